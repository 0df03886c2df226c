/* Stand-in for LitePal's Column annotation (LitePal is not served on Maven Central): a mapped field's constraints. */
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	boolean unique() default false;

	boolean nullable() default true;
}

/* Stand-in for LitePal's DataSupport (LitePal is not served on Maven Central): the base of mapped rows, with no members called here. */
package org.litepal.crud;

/**
 * Lacks LitePal's save and find methods.
 */
public abstract class DataSupport {
}

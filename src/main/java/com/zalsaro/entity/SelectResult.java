/*
 * Immutable id and name pair that SearchActivity puts into a result intent as a parcelable list.
 */
package com.zalsaro.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A search result that the user picked: its id and name. */
public class SelectResult implements Parcelable {

	private final String id;
	private final String name;

	public SelectResult(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
	}

	public static final Creator<SelectResult> CREATOR = new Creator<SelectResult>() {
		@Override
		public SelectResult createFromParcel(Parcel source) {
			// Reads id, then name, the order in which writeToParcel writes them; Java evaluates
			// the two arguments left to right, so swapping either side breaks the round trip.
			return new SelectResult(source.readString(), source.readString());
		}

		@Override
		public SelectResult[] newArray(int size) {
			return new SelectResult[size];
		}
	};
}

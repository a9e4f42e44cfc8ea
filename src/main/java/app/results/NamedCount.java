/*
 * Parcelable pair of a name, empty by default, and an int count, zero by default, written and read
 * back in the same order: name, then count.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

public final class NamedCount implements Parcelable {
	public String name;
	public int count;

	public NamedCount() {
		this.name = "";
		this.count = 0;
	}

	@Override
	public final int describeContents() { return 0; }

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeInt(this.count);
	}

	public NamedCount(Parcel parcel) {
		this.name = parcel.readString();
		this.count = parcel.readInt();
	}

	public static final Creator<NamedCount> CREATOR = new Parcelable.Creator() {
		@Override
		public final NamedCount createFromParcel(Parcel in) { return new NamedCount(in); }
		@Override
		public final NamedCount[] newArray(int size) { return new NamedCount[size]; }
	};
}

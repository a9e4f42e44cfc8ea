/*
 * Carries a map style's title, sort key, type id, value range and visibility through a Parcel. The
 * constructor reads in exactly the order writeToParcel writes, with sortKey between minValue and
 * maxValue and the visibility flag as a one-element boolean array, so both sides must change
 * together.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

public final class MapStyle implements Parcelable
{
	public String title = "";
	public int sortKey = 0;

	public int typeId = 0;
	public int minValue = 0;
	public int maxValue = 0;

	public boolean visible = false;

	public MapStyle() {

	}

	public MapStyle(Parcel in) {
		title = in.readString();

		typeId = in.readInt();
		minValue = in.readInt();
		sortKey = in.readInt();
		maxValue = in.readInt();

		boolean[] binPods = {false};
		in.readBooleanArray(binPods);

		visible = binPods[0];
	}

	public int describeContents() { return 0; }

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);

		out.writeInt(typeId);
		out.writeInt(minValue);
		out.writeInt(sortKey);
		out.writeInt(maxValue);

		out.writeBooleanArray(new boolean[]{visible});
	}

	public static final Parcelable.Creator<MapStyle> CREATOR = new Parcelable.Creator() {
		public MapStyle createFromParcel(Parcel in) {
			return new MapStyle(in);
		}
		
		public MapStyle[] newArray(int size) {
			return new MapStyle[size];
		}
	};
}

/*
 * Parcelable record of a name, a day, and a start and end hour, all defaulting to empty or zero.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

public final class MatchInfo implements Parcelable {
	public static final Parcelable.Creator<MatchInfo> CREATOR = new Parcelable.Creator<MatchInfo>() {
		@Override
		public final MatchInfo createFromParcel(Parcel parcel) {
			return new MatchInfo(parcel);
		}

		@Override
		public final MatchInfo[] newArray(int size) {
			return new MatchInfo[size];
		}
	};
	public int day;
	public int endHour;
	public String name;
	public int startHour;

	public MatchInfo() {
		name = "";
		day = 0;
		startHour = 0;
		endHour = 0;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	/**
	 * Writes name, day, startHour, endHour. The Parcel constructor reads them in this same order,
	 * so both sides must change together.
	 */
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(day);
		dest.writeInt(startHour);
		dest.writeInt(endHour);
	}

	/**
	 * The defaults set first are overwritten by the reads below.
	 */
	public MatchInfo(Parcel input) {
		name = "";
		day = 0;
		startHour = 0;
		endHour = 0;
		name = input.readString();
		day = input.readInt();
		startHour = input.readInt();
		endHour = input.readInt();
	}
}

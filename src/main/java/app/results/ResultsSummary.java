/*
 * Parcelable summary with a name, rank, score, three timestamps, a rating, an enabled flag and a
 * list of Split entries.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class ResultsSummary implements Parcelable {
	public static final Parcelable.Creator<ResultsSummary> CREATOR = new Parcelable.Creator<ResultsSummary>() {
		@Override
		public final ResultsSummary createFromParcel(Parcel parcel) {
			return new ResultsSummary(parcel);
		}

		@Override
		public final ResultsSummary[] newArray(int size) {
			return new ResultsSummary[size];
		}
	};
	public final ArrayList extras;
	public List<Split> entries;
	public boolean enabled;
	public long endTime;
	public int score;
	public double rating;
	public int rank;
	public String name;
	public long startTime;
	public int total;
	public long updatedAt;

	public ResultsSummary() {
		extras = new ArrayList();
		name = "";
		rank = 0;
		score = 0;
		total = 0;
		startTime = 0L;
		endTime = 0L;
		updatedAt = 0L;
		rating = 0;
		enabled = false;
		entries = new ArrayList<Split>();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// The field order here must match the reads in the Parcel constructor exactly.
		dest.writeString(name);
		dest.writeInt(rank);
		dest.writeInt(score);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeLong(updatedAt);
		dest.writeDouble(rating);
		// The flag travels as a one-element boolean array. readBooleanArray in the constructor
		// needs an array of the same length, so both sides use length 1.
		boolean[] flagarray = new boolean[1];
		flagarray[0] = enabled;
		dest.writeBooleanArray(flagarray);
		dest.writeList(entries);
	}

	public ResultsSummary(Parcel input) {
		extras = new ArrayList();
		entries = new ArrayList<Split>();
		name = input.readString();
		rank = input.readInt();
		score = input.readInt();
		startTime = input.readLong();
		endTime = input.readLong();
		updatedAt = input.readLong();
		rating = input.readDouble();
		boolean[] flagarray = new boolean[1];
		input.readBooleanArray(flagarray);
		enabled = flagarray[0];
		// Entries are rebuilt with Split's class loader, so their classes must be reachable from
		// it.
		input.readList(entries, Split.class.getClassLoader());
	}
}

/*
 * Holds a runner's position, lap count, score and label. It parcels them in that order, and the
 * Parcel constructor reads them back in the same order, so the two must change together.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

public final class RunnerStats implements Parcelable {

    public int position;
    public int lapCount;
    public int score;
    /**
     * Starts as the empty string, but the Parcel constructor restores null if null was written.
     */
    public String label = "";

    public RunnerStats() {
    }

    public RunnerStats(final Parcel in) {

        this.position = in.readInt();
        this.lapCount = in.readInt();
        this.score = in.readInt();
        this.label = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {

        out.writeInt(this.position);
        out.writeInt(this.lapCount);
        out.writeInt(this.score);
        out.writeString(this.label);
    }

    public static final Parcelable.Creator<RunnerStats> CREATOR = new Parcelable.Creator<RunnerStats>() {

        @Override
        public RunnerStats createFromParcel(final Parcel in) {
            return new RunnerStats(in);
        }

        @Override
        public RunnerStats[] newArray(final int size) {
            return new RunnerStats[size];
        }
    };
}

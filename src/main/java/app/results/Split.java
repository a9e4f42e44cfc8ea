package app.results;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One split of a result: a timing point passed (a Time of the results feed) or one estimated ahead
 * (EstimatedTime, or RaceTracker's estimates). Times are in seconds, distances in metres, and speed
 * is seconds per km when kind is 1 or km/h when kind is 2.
 */
public final class Split implements Parcelable {

    public String splitIndex = "";
    public String name = "";
    public String splitName = "";
    public int distance = 0;
    public int elapsedTime = 0;
    public int splitElapsed = 0;
    public int timeSegment = 0;
    public int timeOfDay = 0;
    public double speed = 0;
    public double avgSegment = 0;
    public int kind = 0;
    public int rank = 0;
    public int stepCount = 0;
    public int duration = 0;
    public int elevation = 0;
    public boolean estimated = false;

    public Split() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public Split(final Parcel in) {
        this.splitIndex = in.readString();
        this.name = in.readString();
        this.splitName = in.readString();
        this.distance = in.readInt();
        this.elapsedTime = in.readInt();
        this.splitElapsed = in.readInt();
        this.timeSegment = in.readInt();
        this.timeOfDay = in.readInt();
        this.speed = in.readDouble();
        this.avgSegment = in.readDouble();
        this.kind = in.readInt();
        this.rank = in.readInt();
        this.stepCount = in.readInt();
        this.duration = in.readInt();
        this.elevation = in.readInt();
        this.estimated = in.readInt() > 0;
    }

    /**
     * The sticky-header id of the segment this split is in: TrackSession.getSegments groups the
     * splits by name, so splits of one segment share it.
     */
    public int getSectionIndex() {
        return this.name.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.splitIndex);
        out.writeString(this.name);
        out.writeString(this.splitName);
        out.writeInt(this.distance);
        out.writeInt(this.elapsedTime);
        out.writeInt(this.splitElapsed);
        out.writeInt(this.timeSegment);
        out.writeInt(this.timeOfDay);
        out.writeDouble(this.speed);
        out.writeDouble(this.avgSegment);
        out.writeInt(this.kind);
        out.writeInt(this.rank);
        out.writeInt(this.stepCount);
        out.writeInt(this.duration);
        out.writeInt(this.elevation);
        out.writeInt(this.estimated ? 1 : 0);
    }

    public static final Parcelable.Creator<Split> CREATOR = new Parcelable.Creator<Split>() {
        @Override
        public Split createFromParcel(final Parcel in) {
            return new Split(in);
        }

        @Override
        public Split[] newArray(final int size) {
            return new Split[size];
        }
    };
}

package app.results;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A course record of an event (a RaceRecord of the event data). A racer of the record's gender
 * and nation whose total time is below recordTime plus offset seconds is on record pace; for the
 * highlighted leader, highlightCount replaces recordTime, so the leader's window is the record
 * time plus the RRMaxDelayFG delay.
 */
public final class RaceRecord2 implements Parcelable {

    public String title = "";
    public String longTitle = "";
    public String gender = "";
    public String nationText = "";
    public String codes = "";
    public String time = "";
    public int recordTime = 0;
    public int offset = 0;
    public int highlightCount = 0;

    public RaceRecord2() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public RaceRecord2(final Parcel in) {
        this.title = in.readString();
        this.longTitle = in.readString();
        this.gender = in.readString();
        this.nationText = in.readString();
        this.codes = in.readString();
        this.time = in.readString();
        this.recordTime = in.readInt();
        this.offset = in.readInt();
        this.highlightCount = in.readInt();
    }

    /**
     * The leader's delay in seconds. It is counted from recordTime and offset as read so far, so
     * RRTime and RRMAxDelay come before RRMaxDelayFG. A value that is not a number is ignored.
     */
    public final void setMaxDelayFg(final String value) {
        try {
            this.highlightCount = this.recordTime + Integer.parseInt(value.trim()) - this.offset;
        } catch (final NumberFormatException e) {
            // keep the previous value
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.title);
        out.writeString(this.longTitle);
        out.writeString(this.gender);
        out.writeString(this.nationText);
        out.writeString(this.codes);
        out.writeString(this.time);
        out.writeInt(this.recordTime);
        out.writeInt(this.offset);
        out.writeInt(this.highlightCount);
    }

    public static final Parcelable.Creator<RaceRecord2> CREATOR = new Parcelable.Creator<RaceRecord2>() {
        @Override
        public RaceRecord2 createFromParcel(final Parcel in) {
            return new RaceRecord2(in);
        }

        @Override
        public RaceRecord2[] newArray(final int size) {
            return new RaceRecord2[size];
        }
    };
}

/*
 * Holds one timing split: index, time and name as strings plus an integer order. It parcels the
 * four fields in declaration order, and getSplitLabel maps the string index onto a label.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

public final class TimeSplit implements Parcelable {

    public String splitIndex = "";
    public String splitTime = "";
    public String splitName = "";
    public int splitOrder = 0;

    public TimeSplit() {
    }

    /**
     * Reads the four fields in the order writeToParcel writes them.
     */
    public TimeSplit(final Parcel in) {
        this.splitIndex = in.readString();
        this.splitTime = in.readString();
        this.splitName = in.readString();
        this.splitOrder = in.readInt();
    }

    /**
     * Indexes 1 to 30 give "Time1" to "Time30". Anything else gives "Finish", including 0, 31,
     * negative numbers and text that does not parse such as "" or null. For example "7" yields
     * "Time7" and "31" yields "Finish".
     */
    public final String getSplitLabel() {
        int index;
        try {
            index = Integer.parseInt(this.splitIndex);
        }
        catch (final NumberFormatException e) {
            index = 0;
        }
        return index > 0 && index < 31
                ? String.format("Time%d", index) : "Finish";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.splitIndex);
        dest.writeString(this.splitTime);
        dest.writeString(this.splitName);
        dest.writeInt(this.splitOrder);
    }

    public static final Creator<TimeSplit> CREATOR =
            new Creator<TimeSplit>() {
                public TimeSplit createFromParcel(final Parcel in) {
                    return new TimeSplit(in);
                }

                public TimeSplit[] newArray(final int size) {
                    return new TimeSplit[size];
                }
            };
}

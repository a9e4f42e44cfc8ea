/*
 * Holds one tile's values as public fields and carries them between Android components in a
 * Parcel. writeToParcel writes five strings and then three ints, the Parcel constructor reads them
 * back in that same order, and CREATOR builds instances from a Parcel for the framework. Adding or
 * reordering a field means changing both methods the same way, or values land in the wrong fields.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One home screen tile (a Record of the home feed): its type, background image and up to three
 * text lines with their sizes.
 */
public final class RaceRecord implements Parcelable {

    /**
     * Strings start as "" and sizes as 0, so a tile made with the no-argument constructor has no
     * null field until a caller sets one.
     */
    public String type = "";
    public String imageUrl = "";
    public String textLine1 = "";
    public String textLine2 = "";
    public String textLine3 = "";
    public int size1 = 0;
    public int size2 = 0;
    public int size3 = 0;

    public RaceRecord() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public RaceRecord(final Parcel in) {
        this.type = in.readString();
        this.imageUrl = in.readString();
        this.textLine1 = in.readString();
        this.textLine2 = in.readString();
        this.textLine3 = in.readString();
        this.size1 = in.readInt();
        this.size2 = in.readInt();
        this.size3 = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.type);
        out.writeString(this.imageUrl);
        out.writeString(this.textLine1);
        out.writeString(this.textLine2);
        out.writeString(this.textLine3);
        out.writeInt(this.size1);
        out.writeInt(this.size2);
        out.writeInt(this.size3);
    }

    /**
     * Android looks up this field by name when it unparcels a RaceRecord; newArray only allocates
     * an array of nulls.
     */
    public static final Parcelable.Creator<RaceRecord> CREATOR = new Parcelable.Creator<RaceRecord>() {
        @Override
        public RaceRecord createFromParcel(final Parcel in) {
            return new RaceRecord(in);
        }

        @Override
        public RaceRecord[] newArray(final int size) {
            return new RaceRecord[size];
        }
    };
}

/*
 * Holds a named list of DrawerConfig items with code and club strings. It parcels them in the
 * order name, code, club, items, and the Parcel constructor reads that same order.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ResultList implements Parcelable {

    public String name = "";
    public String code = "";
    public String club = "";
    /**
     * The list is final and created empty, so the Parcel constructor fills it in place with
     * readList() instead of replacing it.
     */
    public final ArrayList<DrawerConfig> items = new ArrayList<>();

    public ResultList() {
    }

    public ResultList(final Parcel in) {

        this.name = in.readString();
        this.code = in.readString();
        this.club = in.readString();
        // Each list element is unmarshalled through the class loader given here.
        in.readList(items, EventMenu.class.getClassLoader());
    }

    /**
     * Throws IndexOutOfBoundsException when items is empty, so callers must make sure at least one
     * item exists.
     */
    public final DrawerConfig first() {
        return (DrawerConfig) this.items.get(0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {

        out.writeString(this.name);
        out.writeString(this.code);
        out.writeString(this.club);
        out.writeList(this.items);
    }

    public static final Parcelable.Creator<ResultList> CREATOR = new Parcelable.Creator<ResultList>() {

        @Override
        public ResultList createFromParcel(final Parcel in) {
            return new ResultList(in);
        }

        @Override
        public ResultList[] newArray(final int size) {
            return new ResultList[size];
        }
    };
}

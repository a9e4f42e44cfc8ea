package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One SECTION of a content file, or an event's MenuItems: a titled list of rows.
 */
public final class EventMenu implements Parcelable {

    public String title = "";
    public String config = "";
    public String globalId = "";
    public String tag = "";
    public ArrayList<MenuItem2> items = new ArrayList<>();

    public EventMenu() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public EventMenu(final Parcel in) {
        this.title = in.readString();
        this.config = in.readString();
        this.globalId = in.readString();
        this.tag = in.readString();
        in.readList(this.items, MenuItem2.class.getClassLoader());
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the rows.
     */
    public final MenuItem2 getItem(final int position) {
        return this.items.get(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.title);
        out.writeString(this.config);
        out.writeString(this.globalId);
        out.writeString(this.tag);
        out.writeList(this.items);
    }

    public static final Parcelable.Creator<EventMenu> CREATOR = new Parcelable.Creator<EventMenu>() {
        @Override
        public EventMenu createFromParcel(final Parcel in) {
            return new EventMenu(in);
        }

        @Override
        public EventMenu[] newArray(final int size) {
            return new EventMenu[size];
        }
    };
}

/*
 * Holds one content page and passes it between Android components as a Parcel. writeToParcel
 * writes five fields and then the section list, and the Parcel constructor reads them back in that
 * order. CREATOR sends the system's rebuild to that constructor.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One GROUP of a content file: a named page with a layout and its sections.
 */
public final class DrawerConfig implements Parcelable {

    public String name = "";
    public int layout = 0;
    public String config = "";
    public String globalId = "";
    public String tag = "";
    public ArrayList<EventMenu> sections = new ArrayList<>();

    public DrawerConfig() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public DrawerConfig(final Parcel in) {
        this.name = in.readString();
        this.layout = in.readInt();
        this.config = in.readString();
        this.globalId = in.readString();
        this.tag = in.readString();
        // readList appends to the list that the field initializer has already made, so sections
        // holds exactly the parceled items. EventMenu's class loader is needed to rebuild each
        // element.
        in.readList(this.sections, EventMenu.class.getClassLoader());
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the sections.
     */
    public final EventMenu getSection(final int position) {
        return this.sections.get(position);
    }

    @Override
    public int describeContents() {
        // Zero says the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.name);
        out.writeInt(this.layout);
        out.writeString(this.config);
        out.writeString(this.globalId);
        out.writeString(this.tag);
        out.writeList(this.sections);
    }

    public static final Parcelable.Creator<DrawerConfig> CREATOR = new Parcelable.Creator<DrawerConfig>() {
        @Override
        public DrawerConfig createFromParcel(final Parcel in) {
            return new DrawerConfig(in);
        }

        @Override
        public DrawerConfig[] newArray(final int size) {
            // newArray only allocates space; every slot stays null until it is filled.
            return new DrawerConfig[size];
        }
    };
}

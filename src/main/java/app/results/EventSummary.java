/*
 * Carries one video clip's data between Android components as a Parcel. writeToParcel writes the
 * six strings and then the four ints, and the Parcel constructor reads them back in exactly that
 * order. CREATOR hands the system's rebuild to that constructor. The fields are filled from
 * outside and default to empty text and zero.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video clip of an event (a Record of the videostreams feed). Times are in seconds.
 */
public final class EventSummary implements Parcelable {

    public String id = "";
    public String distanceId = "";
    public String title = "";
    public String resultsField = "";
    public String url = "";
    public String httpServer = "";
    public int timeFrom = 0;
    public int timeTo = 0;
    public int duration = 0;
    public int offset = 0;

    public EventSummary() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public EventSummary(final Parcel in) {
        this.id = in.readString();
        this.distanceId = in.readString();
        this.title = in.readString();
        this.resultsField = in.readString();
        this.url = in.readString();
        this.httpServer = in.readString();
        // The ints come after all the strings. Swapping two writes, such as timeFrom and timeTo,
        // without swapping the matching reads would silently exchange their values. Moving an int
        // across the strings would misread every field after it.
        this.timeFrom = in.readInt();
        this.timeTo = in.readInt();
        this.duration = in.readInt();
        this.offset = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.id);
        out.writeString(this.distanceId);
        out.writeString(this.title);
        out.writeString(this.resultsField);
        out.writeString(this.url);
        out.writeString(this.httpServer);
        out.writeInt(this.timeFrom);
        out.writeInt(this.timeTo);
        out.writeInt(this.duration);
        out.writeInt(this.offset);
    }

    public static final Parcelable.Creator<EventSummary> CREATOR = new Parcelable.Creator<EventSummary>() {
        @Override
        public EventSummary createFromParcel(final Parcel in) {
            return new EventSummary(in);
        }

        @Override
        public EventSummary[] newArray(final int size) {
            return new EventSummary[size];
        }
    };
}

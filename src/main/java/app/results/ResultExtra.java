/*
 * Holds one indexed item with a timestamp, three text fields and a map position, and makes it
 * Parcelable so Android can pass it between components. writeToParcel and the Parcel constructor
 * walk the fields in the same order: index, name, title, code, timestamp, location.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public final class ResultExtra implements Parcelable
{
    public int index;
    public Date timestamp;
    public String name;
    public String title;
    public String code;
    public LatLng location;

    /**
     * Rebuilds instances through the Parcel constructor; newArray only sizes the array, and its
     * slots start as null.
     */
    public static final Parcelable.Creator<ResultExtra> CREATOR = new Creator() {

        public final Object createFromParcel(Parcel parcel) {
            return new ResultExtra(parcel);
        }

        public final Object[] newArray(int size) {
            return new ResultExtra[size];
        }
    };

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(this.index);
        parcel.writeString(this.name);
        parcel.writeString(this.title);
        parcel.writeString(this.code);
        // writeValue records each object's type with it, so a null timestamp or location is
        // written and read back as null.
        parcel.writeValue(this.timestamp);
        parcel.writeValue(this.location);
    }

    public ResultExtra(Parcel parcel) {
        // These defaults are overwritten at once by the reads below, which must keep the write
        // order.
        this.index = 0;
        this.timestamp = null;
        this.name = "";
        this.title = "";
        this.code = "";
        this.location = null;
        this.index = parcel.readInt();
        this.name = parcel.readString();
        this.title = parcel.readString();
        this.code = parcel.readString();
        this.timestamp = (Date)parcel.readValue(Date.class.getClassLoader());
        this.location = (LatLng)parcel.readValue(LatLng.class.getClassLoader());
    }

    public ResultExtra() {
        this.index = 0;
        this.timestamp = null;
        this.name = "";
        this.title = "";
        this.code = "";
        this.location = null;
    }
}

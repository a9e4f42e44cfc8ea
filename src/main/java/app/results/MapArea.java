/*
 * Holds a named map area given by two LatLng points, start and end, and passes it between Android
 * components as a Parcelable.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public final class MapArea implements Parcelable
{
    public String name = "";
    public LatLng start = null;
    public LatLng  end = null;

    public MapArea()
    {

    }

    /**
     * Reads name, start and end in the order writeToParcel writes them; writeValue and readValue
     * let either point be null, which is also their default.
     */
    public MapArea(Parcel in) {
        name = in.readString();
        start = (LatLng)in.readValue(LatLng.class.getClassLoader());
        end = (LatLng)in.readValue(LatLng.class.getClassLoader());
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(name);
        parcel.writeValue(start);
        parcel.writeValue(end);
    }

    public static final Parcelable.Creator<MapArea> CREATOR = new Parcelable.Creator<MapArea>()
    {
        public MapArea createFromParcel(Parcel in)
        {
            return new MapArea(in);
        }

        public MapArea[] newArray(int size)
        {
            return new MapArea[size];
        }
    };
}

/*
 * Holds one numbered map point, built either from a string array or from a Parcel. It writes
 * itself back to a Parcel in the order index, latitude, longitude, and the Parcel constructor
 * reads that same order.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public final class Checkpoint implements Parcelable {

    public int index = 0;
    public LatLng location = null;

    public Checkpoint() {
    }

    public Checkpoint(final String[] coordinates) {

        // At least four elements are needed: element 0 is the latitude, 1 the longitude and 3 the
        // index, and element 2 is never read. A shorter array leaves index 0 and location null.
        if (coordinates.length >= 4) {
            try {
                // The index is assigned before the coordinates are parsed, so a bad coordinate
                // leaves the parsed index in place with location still null.
                index = Integer.parseInt(coordinates[3]);
                location = new LatLng(Double.parseDouble(coordinates[0]), Double.parseDouble(coordinates[1]));

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public Checkpoint(final Parcel in) {

        this.index = in.readInt();
        double lat = in.readDouble();
        double lng = in.readDouble();
        this.location = new LatLng(lat, lng);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {

        out.writeInt(this.index);
        // A null location is written as 0,0, so after a Parcel round trip it comes back as a
        // LatLng at 0,0 rather than as null.
        out.writeDouble(this.location != null ? this.location.latitude : 0);
        out.writeDouble(this.location != null ? this.location.longitude : 0);
    }

    public static final Parcelable.Creator<Checkpoint> CREATOR = new Parcelable.Creator<Checkpoint>() {

        @Override
        public Checkpoint createFromParcel(final Parcel in) {
            return new Checkpoint(in);
        }

        @Override
        public Checkpoint[] newArray(final int size) {
            return new Checkpoint[size];
        }
    };
}

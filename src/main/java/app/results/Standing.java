/*
 * Holds one standings entry, made of a distance, name, team, rank and points, and passes it
 * through an Android Parcel.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

public class Standing implements Parcelable {

    public EventDistance distance = null;
    public String name = "";
    public String team = "";
    public int rank = 0;
    public int points = 0;

    /*
     * Parcelable implementation
     */

    public Standing(Parcel in) {
        // Reads the fields in the same order writeToParcel writes them, so a change on one side
        // must be matched on the other.
        distance = (EventDistance) in.readValue(EventDistance.class.getClassLoader());
        name = in.readString();
        team = in.readString();
        rank = in.readInt();
        points = in.readInt();
    }

    public Standing() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // write your object's data to the passed-in Parcel
    @Override
    public void writeToParcel(Parcel out, int flags) {

        // writeValue lets a null distance pass through, and readValue gives it back as null.
        out.writeValue(distance);
        out.writeString(name);
        out.writeString(team);
        out.writeInt(rank);
        out.writeInt(points);
    }

    public static final Parcelable.Creator<Standing> CREATOR = new Parcelable.Creator<Standing>() {
        public Standing createFromParcel(Parcel in) {
            return new Standing(in);
        }

        public Standing[] newArray(int size) {
            return new Standing[size];
        }
    };
}

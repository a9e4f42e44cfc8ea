/*
 * Holds the RaceRecord list that XmlHandler fills in its kind-0 mode, and passes it between
 * Android components as a Parcelable by writing and reading the whole list in one call.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ProfileList implements Parcelable {

    public final ArrayList<RaceRecord> profiles = new ArrayList<>();

    public ProfileList() {
    }

    public ProfileList(final Parcel in) {
        // The RaceRecord class loader lets Parcel rebuild the elements, which are appended to the
        // list that starts empty.
        in.readList(this.profiles, RaceRecord.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeList(this.profiles);
    }

    public static final Creator<ProfileList> CREATOR =
            new Creator<ProfileList>() {
                public ProfileList createFromParcel(final Parcel in) {
                    return new ProfileList(in);
                }

                public ProfileList[] newArray(final int size) {
                    return new ProfileList[size];
                }
            };
}

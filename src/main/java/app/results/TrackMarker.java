/*
 * Builds map marker data for a racer or from a text record, and carries it between Android
 * components as a Parcelable. Two constructors fill the fields from a Racer and a position, one
 * parses a string array, and the Parcel constructor restores what writeToParcel wrote.
 * getOffsetLocation derives a slightly shifted point from location. Text fields start as empty
 * strings and location as null, so a constructor that stops early leaves empty strings, not nulls,
 * in the fields it never reached.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import dk.jaldedex.common.data.App;

import app.resources.StringIds;

public final class TrackMarker implements Parcelable {
    /**
     * Rebuilds markers through the Parcel constructor, so the field order there must stay in step
     * with writeToParcel.
     */
    public static final Parcelable.Creator<TrackMarker> CREATOR = new Parcelable.Creator<TrackMarker>() {
        @Override // android.os.Parcelable.Creator
        public TrackMarker createFromParcel(Parcel in) {
            return new TrackMarker(in);
        }

        @Override // android.os.Parcelable.Creator
        public TrackMarker[] newArray(int size) {
            return new TrackMarker[size];
        }
    };
    public String name = "";
    public String description = "";
    public String label = "";
    public String details = "";
    public String extra = "";
    public String code = "";
    public LatLng location = null;
    public int type;
    public int distance;
    public int status;

    /**
     * Fixes type at 32 and prefixes the description with the localized distance label. Kind 3
     * results use formatKm; others use formatDistance. A NumberFormatException from any getter is
     * printed and swallowed, keeping whatever fields were assigned before it.
     */
    public TrackMarker(Racer mResult, LatLng mLocation) {
        try {
            this.type = 32;
            this.distance = mResult.result.getDistanceMeters();
            this.label = mResult.getBibText();
            this.status = 0;
            this.location = mLocation;
            this.name = mResult.getFullNameText();
            if (mResult.result.getKind() == 3) {
                this.description = App.getString2(StringIds.tracker_distance_label) + ": " + mResult.result.formatKm(true);
                return;
            }
            this.description = App.getString2(StringIds.tracker_distance_label) + ": " + mResult.result.formatDistance(true);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works like the two-argument form, but the caller chooses the type and the description text
     * is hard-coded. The app_language string picks the finish-time wording: Danish gets Sluttid,
     * any other language Finish Time, and only kind 3 results show it.
     */
    public TrackMarker(int mType, Racer mResult, LatLng mLocation) {
        try {
            this.type = mType;
            this.distance = mResult.result.getDistanceMeters();
            // Type 64 gets a fixed label instead of the bib: M1 when the note is exactly M,
            // otherwise K1 for Danish and W1 for every other language.
            if (this.type == 64) {
                this.label = mResult.note.equals("M") ? "M1" : App.getString2(StringIds.app_language).equals("da") ? "K1" : "W1";
            } else {
                this.label = mResult.getBibText();
            }
            this.status = 0;
            this.location = mLocation;
            this.name = mResult.getFullNameText();
            if (App.getString2(StringIds.app_language).equals("da")) {
                if (mResult.result.getKind() == 3) {
                    this.description = "Distance: " + mResult.result.formatKm(true) + " / Sluttid: " + TrackSession.formatTime(mResult.result.finishTime);
                } else {
                    this.description = "Distance: " + mResult.result.formatDistance(true);
                }
            } else if (mResult.result.getKind() == 3) {
                this.description = "Distance: " + mResult.result.formatKm(true) + " / Finish Time: " + TrackSession.formatTime(mResult.result.finishTime);
            } else {
                this.description = "Distance: " + mResult.result.formatDistance(true);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    public TrackMarker() {
    }

    /**
     * Accepts two layouts: 12 or more fields as a full record, or exactly 3 fields as name, code
     * and a third value. Any other length leaves every field at its default.
     */
    public TrackMarker(String[] mData) {
        if (mData.length > 11) {
            try {
                // Field 0 is a bit position, so 5 becomes type 32 and 6 becomes 64. A parse
                // failure here or below stops the assignments at that point; a bad latitude, for
                // example, leaves location null and name, description and details empty.
                this.type = 1 << Integer.parseInt(mData[0]);
                this.distance = Integer.parseInt(mData[3]);
                this.status = Integer.parseInt(mData[4]);
                this.code = mData[5];
                this.location = new LatLng(Double.parseDouble(mData[1]), Double.parseDouble(mData[2]));
                // Records hold two language columns: English reads indices 6, 8 and 10, and any
                // other language reads 7, 9 and 11.
                if (!App.getString2(StringIds.app_language).equals("en")) {
                    this.name = mData[7];
                    this.description = mData[9];
                    this.details = mData[11];
                } else {
                    this.name = mData[6];
                    this.description = mData[8];
                    this.details = mData[10];
                }
                // Index 12 is optional; without it extra stays empty.
                if (mData.length > 12) {
                    this.extra = mData[12];
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        } else if (mData.length == 3) {
            try {
                this.name = mData[0];
                this.code = mData[1];
                // For example, {"Start","A1","Gate"} gives the description "A1 - Gate".
                this.description = String.format("%s - %s", mData[1], mData[2]);
            } catch (NumberFormatException ex2) {
                ex2.printStackTrace();
            }
        }
    }

    /**
     * Reads in the order writeToParcel writes: six strings, three ints, then the location value. A
     * change to one side must be made to the other.
     */
    public TrackMarker(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.label = in.readString();
        this.details = in.readString();
        this.extra = in.readString();
        this.type = in.readInt();
        this.distance = in.readInt();
        this.status = in.readInt();
        this.location = (LatLng) in.readValue(LatLng.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Moves the point 0.000001 degrees south and west. The float constant is widened to double, so
     * the shift is not exactly 1e-6. Without a location it returns 0,0 rather than null.
     */
    public LatLng getOffsetLocation() {
        LatLng latLng = this.location;
        return latLng != null ? new LatLng(latLng.latitude - 0.000001f, this.location.longitude - 0.000001f) : new LatLng(0.0d, 0.0d);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.code);
        out.writeString(this.name);
        out.writeString(this.description);
        out.writeString(this.label);
        out.writeString(this.details);
        out.writeString(this.extra);
        out.writeInt(this.type);
        out.writeInt(this.distance);
        out.writeInt(this.status);
        // writeValue accepts a null location as well as a LatLng.
        out.writeValue(this.location);
    }

}

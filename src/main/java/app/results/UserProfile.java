/*
 * Holds a user's profile: identity and contact details, workout preference, push registration and
 * a validated flag. XmlHandler fills it from server XML, it is stored as JSON in shared
 * preferences under a remotely configured key, and it is parcelled as fourteen scalar writes
 * followed by a two-element boolean array. loadFromPrefs keeps a stored profile only when its
 * validated flag is true and otherwise falls back to an empty one. The getters build display
 * strings and tags from the fields.
 */
package app.results;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import dk.jaldedex.common.data.App;

import text.StringUtils;
import app.results.util.RemoteConfigHelper;
import com.google.gson.Gson;

public final class UserProfile implements Parcelable {

    public UserProfile() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, and the boolean array length is fixed at
     * two to match.
     */
    public UserProfile(final Parcel in) {
        this.recordId = in.readInt();
        this.identityId = in.readString();
        this.password = in.readString();
        this.profileName = in.readString();
        this.profileType = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.email = in.readString();
        this.cellPhone = in.readString();
        this.memberId = in.readString();
        this.preferredWorkoutName = in.readString();
        this.preferredWorkoutId = in.readInt();
        this.pushDeviceId = in.readString();
        this.pushDeviceToken = in.readString();

        final boolean[] bools = new boolean[]{false, false};
        in.readBooleanArray(bools);
        this.mailPermission = bools[0];
        this.validated = bools[1];
    }

    /**
     * Returns a new empty profile when nothing is stored or the stored one is not validated. Gson
     * fills every field from the JSON, so a saved password comes back too.
     */
    public static UserProfile loadFromPrefs() {
        UserProfile result = null;
        final SharedPreferences prefs = App.getPrefs();
        final String profileKey = RemoteConfigHelper.getString("BL_PROFILE_KEY");
        final String json = prefs.getString(profileKey, null);
        if (json != null) {
            result = new Gson().fromJson(json, UserProfile.class);
            if (!result.validated)
                result = new UserProfile();
        }
        else result = new UserProfile();
        return result;
    }

    /**
     * A null profile removes the stored entry instead of writing one. apply() updates the
     * in-memory preferences at once and writes to disk in the background.
     */
    public static void saveToPrefs(final UserProfile profile) {
        final SharedPreferences prefs = App.getPrefs();
        final String profileKey = RemoteConfigHelper.getString("BL_PROFILE_KEY");
        SharedPreferences.Editor editor;
        if (profile != null) {
            final String json = new Gson().toJson(profile);
            editor = prefs.edit().putString(profileKey, json);
        }
        else editor = prefs.edit().remove(profileKey);
        editor.apply();
    }

    /**
     * These defaults describe an empty profile, which isComplete rejects because recordId is 0.
     */
    public int recordId = 0;
    public String identityId = "";
    public String password = "";
    public String profileName = "";
    public String profileType = "";
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String cellPhone = "";
    public String memberId = "";
    public String preferredWorkoutName = "";
    public int preferredWorkoutId = -1;
    public String pushDeviceId = "";
    public String pushDeviceToken = "";
    public boolean mailPermission = false;
    /**
     * Decides whether loadFromPrefs keeps a stored profile.
     */
    public boolean validated = false;


    /**
     * Joins the names with one space when both are present, so "A" and "B" give "A B". With only
     * one present it returns that name alone, and with neither an empty string.
     */
    public final String getFullName() {
        final boolean haveFirstName = !StringUtils.isEmpty(this.firstName);
        final boolean haveLastName = !StringUtils.isEmpty(this.lastName);
        if (haveFirstName && haveLastName)
            return String.format("%s %s", this.firstName, this.lastName);
        else if (haveFirstName)
            return this.firstName;
        else if (haveLastName)
            return this.lastName;
        else return "";
    }

    /**
     * Splits on '|' and formats exactly two parts, so "45|12345678" becomes "+45 12345678". Any
     * other count is returned unchanged, including a value with no '|' or "45|", because split
     * drops the trailing empty part.
     */
    public final String getFormattedCellPhone() {
        final String[] parts = this.cellPhone.split("\\|");
        if (parts.length == 2)
            return String.format("+%s %s", parts[0], parts[1]);
        else return this.cellPhone;
    }

    public final String getRecordIdString() {
        return String.format("%d", this.recordId);
    }

    /**
     * Requires a non-zero recordId and non-empty identityId, email, memberId, firstName and
     * lastName.
     */
    public final boolean isComplete() {
        if (this.recordId == 0) return false;
        if (StringUtils.isEmpty(this.identityId)) return false;
        if (StringUtils.isEmpty(this.email)) return false;
        if (StringUtils.isEmpty(this.memberId)) return false;
        if (StringUtils.isEmpty(this.firstName)) return false;
        if (StringUtils.isEmpty(this.lastName)) return false;
        return true;
    }

    /**
     * Incomplete profiles get "". Because isComplete already requires memberId, a complete profile
     * always starts with "profile,member", and ",<profileType>" is added when that is set, for
     * example "profile,member,gold".
     */
    public String getProfileTags() {
        String result = "";
        if (!this.isComplete()) return result;
        result = !StringUtils.isEmpty(this.memberId) ? "profile,member" : "profile";
        if (!StringUtils.isEmpty(this.profileType))
            result = new StringBuilder(result).append(",").append(this.profileType).toString();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the Parcel layout. The password is written too, so it travels with every
     * parcelled copy.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.recordId);
        dest.writeString(this.identityId);
        dest.writeString(this.password);
        dest.writeString(this.profileName);
        dest.writeString(this.profileType);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.email);
        dest.writeString(this.cellPhone);
        dest.writeString(this.memberId);
        dest.writeString(this.preferredWorkoutName);
        dest.writeInt(this.preferredWorkoutId);
        dest.writeString(this.pushDeviceId);
        dest.writeString(this.pushDeviceToken);

        dest.writeBooleanArray(new boolean[]{
                this.mailPermission,
                this.validated
        });
    }

    public static final Creator<UserProfile> CREATOR =
            new Creator<UserProfile>() {
                public UserProfile createFromParcel(final Parcel in) {
                    return new UserProfile(in);
                }

                public UserProfile[] newArray(final int size) {
                    return new UserProfile[size];
                }
            };
}

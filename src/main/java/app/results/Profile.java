/*
 * Represents the user's profile for an event, either as a participant built from a Racer or as a
 * bare role with a profile id. load() and save() store it as Gson JSON in the app preferences,
 * under a key read from remote config. buildHomeUrl() fills a remote-config URL template with the
 * profile's event and registration ids. The Parcel form carries the six scalar fields but not
 * entry, so a parcelled copy has entry null.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import app.results.util.RemoteConfigHelper;
import dk.jaldedex.common.data.App;

public final class Profile implements Parcelable {

    public int profileId;
    public int eventId;
    public int regId;
    public int role;
    public String name;
    public String club;

    public Racer entry;

    public Profile(final Racer entry, final int eventId, final int profileId) {

        // Role 2: participant
        this.role = 2;
        this.profileId = profileId;
        this.eventId = eventId;
        // regId is taken from the racer's bibNumber, and buildHomeUrl() later puts it in the
        // [onregid] slot.
        this.regId = entry.bibNumber;
        this.name = entry.getFullNameText();
        this.club = entry.gender;
        this.entry = entry;
    }

    public Profile(final int role, final int profileId) {

        this.role = role;
        this.profileId = profileId;
        // eventId is given the same value as profileId, so a profile built this way reports one id
        // for both.
        this.eventId = profileId;
        this.regId = 0;
        this.name = "";
        this.club = "";
    }

    public Profile(final Parcel in) {

        this.profileId = in.readInt();
        this.eventId = in.readInt();
        this.regId = in.readInt();
        this.role = in.readInt();
        this.name = in.readString();
        this.club = in.readString();
    }

    /**
     * Returns the stored profile only when its profileId matches App.getConfig().eventId. On a
     * mismatch, the default image URL is cleared and a role 0 profile for the config id is saved,
     * yet the returned profile uses defaultProfileId. Missing or unreadable data also yields role
     * 0.
     */
    public static Profile load(int defaultProfileId) {

        // The preference key itself comes from remote config, so load() and save() find the same
        // data only while that config value is unchanged.
        final String key = RemoteConfigHelper.getString("BL_SIMPLE_PROFILE_KEY");
        String data = App.getPrefs().getString(key, null);
        if (data != null) {
            try {
                // Invalid JSON, or a null result that fails on the field access below, is
                // swallowed by the catch and ends in a role 0 profile.
                Profile profile = new Gson().fromJson(data, Profile.class);
                if (profile.profileId == App.getConfig().eventId) {
                    return profile;
                } else {
                    App.setDefaultImageUrl("");
                    save(new Profile(0, App.getConfig().eventId));
                }
            } catch (Exception e) {
            }
        }
        return new Profile(0, defaultProfileId);
    }

    public static void save(Profile profile) {

        String data = new Gson().toJson(profile);
        final String key = RemoteConfigHelper.getString("BL_SIMPLE_PROFILE_KEY");
        // apply() writes to disk asynchronously, while the in-memory preferences are updated at
        // once for a following load().
        App.getPrefs().edit().putString(key, data).apply();
    }

    public final String getRole() {

        // Any role other than 2, including the 0 that load() falls back to, is reported as
        // spectator.
        return this.role == 2 ? "participant" : "spectator";
    }

    public final String buildHomeUrl() {
        // Each placeholder is replaced literally, and one missing from the template is simply
        // skipped. With eventId 12 and regId 345, [eventid] becomes 12 and [onregid] becomes 345.
        return RemoteConfigHelper.getString("UL_HOME_URL")
                .replace("[base]", RemoteConfigHelper.getString("UL_BASE_URL"))
                .replace("[apu]", RemoteConfigHelper.getString("UL_APU"))
                .replace("[apk]", RemoteConfigHelper.decryptString("UL_APK"))
                .replace("[eventid]", String.valueOf(eventId))
                .replace("[onregid]", String.valueOf(regId));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // The write order must match the Parcel constructor: profileId, eventId, regId, role,
        // name, club.
        out.writeInt(this.profileId);
        out.writeInt(this.eventId);
        out.writeInt(this.regId);
        out.writeInt(this.role);
        out.writeString(this.name);
        out.writeString(this.club);
    }

    public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {

        @Override
        public Profile createFromParcel(final Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(final int size) {
            return new Profile[size];
        }
    };
}

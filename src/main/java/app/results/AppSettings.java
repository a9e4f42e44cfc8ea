/*
 * Holds tunable settings for the results screens (timer intervals in milliseconds, paging and
 * search limits, and feature switches) and carries them between Android components as a
 * Parcelable. Integer fields start from fixed defaults and boolean switches from App.getBooleanRes
 * resource lookups. String setters then overwrite single values, parsing numbers and treating
 * "Yes" as true. The Parcel constructor must read exactly what writeToParcel writes: sixteen ints,
 * then one nine-element boolean array. fastMode is not parcelled, so a copy built from a Parcel
 * starts with fastMode false, and getRefreshInterval and getSyncInterval return the slower
 * intervals until it is set again.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import dk.jaldedex.common.data.App;

import app.resources.ConfigKeys;
import app.results.util.RemoteConfigHelper;

public final class AppSettings implements Parcelable {

    /**
     * Keeps every field at its declared default, including the resource-driven boolean switches.
     */
    public AppSettings() {
    }

    /**
     * Field initializers run first, so the resource defaults are replaced by the sender's values.
     * Each read must keep the position of its matching write; syncMode is read before cacheMode,
     * which is the writer's order and not the order the fields are declared in.
     */
    public AppSettings(final Parcel in) {
        this.mode = in.readInt();
        this.syncMode = in.readInt();
        this.cacheMode = in.readInt();
        this.refreshTickMs = in.readInt();
        this.refreshIntervalMs = in.readInt();
        this.refreshIntervalFastMs = in.readInt();
        this.mapRefreshMs = in.readInt();
        this.syncIntervalMs = in.readInt();
        this.syncIntervalFastMs = in.readInt();
        this.pageSize = in.readInt();
        this.maxTopResults = in.readInt();
        this.maxResults = in.readInt();
        this.searchRadius = in.readInt();
        this.retryCount = in.readInt();
        this.offsetLimit = in.readInt();
        this.pageOffset = in.readInt();

        // Parcel.readBooleanArray needs the stored length to equal this array's length, so the
        // nine slots and their order must match the array built in writeToParcel; the false values
        // here are always overwritten.
        final boolean[] bools = new boolean[]{false, false, false, false, false, false, false, false, false};
        in.readBooleanArray(bools);
        this.validateResults = bools[0];
        this.updateTracking = bools[1];
        this.updateRaceTime = bools[2];
        this.enableProfileId = bools[3];
        this.enablePreResults = bools[4];
        this.enableWCSearch = bools[5];
        this.enableLiveWCSearch = bools[6];
        this.enableAutoSearch = bools[7];
        this.enableLiveAutoSearch = bools[8];
    }

    public int mode = 0;
    public int cacheMode = 0;
    public int syncMode = 0;
    /**
     * Timer values are milliseconds: with these defaults 50000 ms is the normal refresh and sync
     * period and 20000 ms the fast one used while fastMode is set.
     */
    public int refreshTickMs = 1000;
    public int refreshIntervalMs = 50000;
    public int refreshIntervalFastMs = 20000;
    public int mapRefreshMs = 1000;
    public int syncIntervalMs = 50000;
    public int syncIntervalFastMs = 20000;
    /**
     * None of these limits is range-checked; the string setters below accept any int that parses,
     * negative values included.
     */
    public int pageSize = 25;
    public int maxTopResults = 1000;
    public int maxResults = 100;
    public int searchRadius = 500;
    public int retryCount = 3;
    public int offsetLimit = 0;
    public int pageOffset = 0;
    /**
     * These lookups run each time an AppSettings is built, before either constructor body.
     */
    public boolean validateResults = App.getBooleanRes(ConfigKeys.config_validateResults);
    public boolean updateTracking = App.getBooleanRes(ConfigKeys.config_updateTracking);
    public boolean updateRaceTime = App.getBooleanRes(ConfigKeys.config_updateRaceTime);
    public boolean enableProfileId = App.getBooleanRes(ConfigKeys.config_enableProfileId);
    public boolean enablePreResults = App.getBooleanRes(ConfigKeys.config_enablePreResults);
    public boolean enableWCSearch = App.getBooleanRes(ConfigKeys.config_enableWCSearch);
    public boolean enableLiveWCSearch = App.getBooleanRes(ConfigKeys.config_enableLiveWCSearch);
    public boolean enableAutoSearch = App.getBooleanRes(ConfigKeys.config_enableAutoSearch);
    public boolean enableLiveAutoSearch = App.getBooleanRes(ConfigKeys.config_enableLiveAutoSearch);

    // flag indicating that a higher level of activity is desired
    public boolean fastMode = false;

    /**
     * Being final and fixed at 40, it is neither parcelled nor settable.
     */
    public final int rowCount = 40;

    /**
     * Appends apiuser and apikey parameters to the configured base URL with '&', so the base must
     * already carry a query string. The user comes from a plain config lookup and the key through
     * RemoteConfigHelper.decryptString, and both are inserted without URL encoding.
     */
    public static String buildApiUrl() {
        final String baseUrl = RemoteConfigHelper.getString("UL_BASE_URL");
        final String apiUser = RemoteConfigHelper.getString("UL_APU");
        final String apiKey = RemoteConfigHelper.decryptString("UL_APK");
        return String.format("%s&apiuser=%s&apikey=%s", baseUrl, apiUser, apiKey);
    }

    /**
     * Same layout and base URL as buildApiUrl, but with the separate map user entry and the
     * decrypted map key.
     */
    public static String buildMapApiUrl() {
        final String baseUrl = RemoteConfigHelper.getString("UL_BASE_URL");
        final String mapUser = RemoteConfigHelper.getString("UL_MAPU");
        final String mapKey = RemoteConfigHelper.decryptString("UL_MAPK");
        return String.format("%s&apiuser=%s&apikey=%s", baseUrl, mapUser, mapKey);
    }

    /**
     * Case-insensitive match: "yes" or "YES" gives true; any other text, "On" and "" included,
     * gives false. The value must not be null.
     */
    public final void setValidateResults(final String value) {
        this.validateResults = value.equalsIgnoreCase("Yes");
    }

    /**
     * Text that does not parse, such as "3x" or "", leaves the previous count in place, while "5"
     * sets 5. Null also lands in the catch, because Integer.parseInt(null) throws
     * NumberFormatException.
     */
    public final void setRetryCount(final String value) {
        try {
            this.retryCount = Integer.parseInt(value);
        } catch (final NumberFormatException e) {
            // ignore invalid values
        }
    }

    /**
     * Same parse-or-keep rule as setRetryCount.
     */
    public final void setSearchRadius(final String value) {
        try {
            this.searchRadius = Integer.parseInt(value);
        } catch (final NumberFormatException e) {
            // ignore invalid values
        }
    }

    /**
     * Same parse-or-keep rule as setRetryCount.
     */
    public final void setOffsetLimit(final String value) {
        try {
            this.offsetLimit = Integer.parseInt(value);
        } catch (final NumberFormatException e) {
            // ignore invalid values
        }
    }

    /**
     * Same parse-or-keep rule as setRetryCount.
     */
    public final void setPageOffset(final String value) {
        try {
            this.pageOffset = Integer.parseInt(value);
        } catch (final NumberFormatException e) {
            // ignore invalid values
        }
    }

    /**
     * This and the following plain flag setters follow setValidateResults: only a case-insensitive
     * "Yes" turns the flag on.
     */
    public final void setUpdateTracking(final String value) {
        this.updateTracking = value.equalsIgnoreCase("Yes");
    }

    public final void setUpdateRaceTime(final String value) {
        this.updateRaceTime = value.equalsIgnoreCase("Yes");
    }

    public final void setEnableProfileId(final String value) {
        this.enableProfileId = value.equalsIgnoreCase("Yes");
    }

    public final void setPreResults(final String value) {
        this.enablePreResults = value.equalsIgnoreCase("Yes");
    }

    public final void setEnableWCSearch(final String value) {
        this.enableWCSearch = value.equalsIgnoreCase("Yes");
    }

    public final void setLiveWCSearch(final String value) {
        this.enableLiveWCSearch = value.equalsIgnoreCase("Yes");
    }

    /**
     * Three-way value: "Yes" enables auto search and leaves the live flag as it was, "On" enables
     * both, and anything else disables both. So "On" followed by "Yes" still leaves live auto
     * search on.
     */
    public final void setAutoSearch(final String value) {
        if (value.equalsIgnoreCase("Yes")) {
            this.enableAutoSearch = true;
        } else if (value.equalsIgnoreCase("On")) {
            this.enableAutoSearch = true;
            this.enableLiveAutoSearch = true;
        } else {
            this.enableAutoSearch = false;
            this.enableLiveAutoSearch = false;
        }
    }

    /**
     * Touches only the live flag; unlike setAutoSearch("On"), it never enables plain auto search.
     */
    public final void setLiveAutoSearch(final String value) {
        this.enableLiveAutoSearch = value.equalsIgnoreCase("Yes");
    }

    /**
     * With the defaults this is 20000 ms in fast mode and 50000 ms otherwise.
     */
    public final int getRefreshInterval() {
        return this.fastMode ? this.refreshIntervalFastMs : this.refreshIntervalMs;
    }

    /**
     * Live sources get a fixed one-day interval whatever fastMode says. Other sources use the same
     * fast/normal choice as getRefreshInterval, for example 20000 ms with fastMode set and default
     * values.
     */
    public final int getSyncInterval(final boolean isLive) {
        // 86400000 ms is one day
        return isLive ? 86400000
                : (this.fastMode ? this.syncIntervalFastMs
                : this.syncIntervalMs);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order defines the Parcel layout the Parcel constructor reads back, so a new field
     * needs the same position in both. fastMode and rowCount are not written.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.mode);
        dest.writeInt(this.syncMode);
        dest.writeInt(this.cacheMode);
        dest.writeInt(this.refreshTickMs);
        dest.writeInt(this.refreshIntervalMs);
        dest.writeInt(this.refreshIntervalFastMs);
        dest.writeInt(this.mapRefreshMs);
        dest.writeInt(this.syncIntervalMs);
        dest.writeInt(this.syncIntervalFastMs);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.maxTopResults);
        dest.writeInt(this.maxResults);
        dest.writeInt(this.searchRadius);
        dest.writeInt(this.retryCount);
        dest.writeInt(this.offsetLimit);
        dest.writeInt(this.pageOffset);

        dest.writeBooleanArray(new boolean[]{
                this.validateResults,
                this.updateTracking,
                this.updateRaceTime,
                this.enableProfileId,
                this.enablePreResults,
                this.enableWCSearch,
                this.enableLiveWCSearch,
                this.enableAutoSearch,
                this.enableLiveAutoSearch
        });
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild AppSettings from a Parcel.
     */
    public static final Creator<AppSettings> CREATOR =
            new Creator<AppSettings>() {
                public AppSettings createFromParcel(final Parcel in) {
                    return new AppSettings(in);
                }

                public AppSettings[] newArray(final int size) {
                    return new AppSettings[size];
                }
            };
}

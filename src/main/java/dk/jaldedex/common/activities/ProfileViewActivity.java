/*
 * Shows the stored user profile and lets the user log out or open the profile-update page. The
 * profile is read from preferences at construction and bound into the views in onCreate. Loader 0
 * is then started to fetch fresh data by identityId. When the fetched profile is complete,
 * selected fields are copied into the stored object, which is saved back and rebound. Logout
 * stores null and returns RESULT_OK to the caller.
 */
package dk.jaldedex.common.activities;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.results.ProfileLoader;
import app.results.UserProfile;

import app.results.util.AnalyticsLogger;
import app.results.util.RemoteConfigHelper;

import app.resources.AnimRes;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

public class ProfileViewActivity extends DrawerActivity implements LoaderManager.LoaderCallbacks {
    public static final int initialValue;

    /**
     * Final and read once at construction. onCreate, the update button and onCreateLoader use it
     * without a null check; ProfileDrawerActivity opens this screen only after finding a complete
     * stored profile.
     */
    public final UserProfile profile;
    public ProfileViewHolder profileViews;

    public ProfileViewActivity() {
	profile = UserProfile.loadFromPrefs();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setupContentView(LayoutRes.profile_view_activity);
	setTitleIfEmpty(StringIds.profile_view_title);

        View contentView = findViewById(ViewIds.content);
	profileViews = new ProfileViewHolder(contentView);
	profileViews.bind(profile);

	profileViews.logoutButton.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View view) {
		// Logout stores null as the profile, returns RESULT_OK with an empty intent, and closes
		// the screen; the analytics event is sent after onBackPressed.
		UserProfile.saveToPrefs(null);
		setResult(RESULT_OK, new Intent());
		onBackPressed();
		AnalyticsLogger.logSelectItem("profile_logout", "profile_logout", ((Button) view).getText().toString());
	    }
	});

	profileViews.updateButton.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View view) {
		String urlString = RemoteConfigHelper.getString("ONREG_PROFILE_UPD_URL");
		urlString = urlString.replace("[onreg_base]", RemoteConfigHelper.getString("ONREG_BASE")).replace("[onreg_id]", RemoteConfigHelper.getString("ONREG_ID"));
		urlString = urlString.replace("[company]", RemoteConfigHelper.getString("ONREG_COMPANY"));
		// The [recordid] and [identityid] values come from the stored profile, and onLoadFinished
		// never overwrites those ids, so they stay as loaded at construction.
		urlString = urlString.replace("[recordid]", profile.getRecordIdString()).replace("[identityid]", profile.identityId);
		urlString = urlString.replace("[lang]", ProfileViewActivity.this.getString(StringIds.app_language_api));
		String title = ((Button) view).getText().toString();

		AnalyticsLogger.logSelectItem("profile_update", "profile_update", title);
		// A URL containing "browserview" opens externally through ACTION_VIEW; any other opens in
		// WebViewActivity with the drawer disabled.
		if (urlString.contains("browserview")) {
		    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urlString));
		    startActivity(intent);
		    BaseActivity.logBrowserEvent("profile_update", title);
		} else {
		    Intent intent = new Intent(ProfileViewActivity.this, WebViewActivity.class);
		    intent.putExtra("dk.jaldedex.title", title);
		    intent.putExtra("dk.jaldedex.url_string", urlString);
		    intent.putExtra("dk.jaldedex.page_id", "profile_update");
		    intent.putExtra("dk.jaldedex.navigation.drawer", false);
		    startActivity(intent);
		    overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
		}
	    }
	});

	// initLoader reuses an existing loader 0, for example after a configuration change, instead of
	// creating a second fetch.
	LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public final void onLoaderReset(Loader loader) {

    }

    /**
     * Shows the progress dialog that onLoadFinished later dismisses, and fetches by the stored
     * identityId.
     */
    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
	showProgressDialog("");
	return new ProfileLoader(this, profile.identityId);
    }

    /**
     * Only a non-null, complete result updates the profile. Fields are copied one by one into the
     * existing object, so ids such as memberId and identityId keep their stored values, and the
     * phone is stored already formatted. The progress dialog is dismissed in every case.
     */
    @Override
    public final void onLoadFinished(Loader loader, Object data) {
	UserProfile result = (UserProfile) data;
	if (result != null && result.isComplete()) {
	    profile.profileName = result.profileName;
	    profile.profileType = result.profileType;
	    profile.firstName = result.firstName;
	    profile.lastName = result.lastName;
	    profile.email = result.email;
	    profile.cellPhone = result.getFormattedCellPhone();
	    profile.preferredWorkoutName = result.preferredWorkoutName;
	    profile.preferredWorkoutId = result.preferredWorkoutId;
	    profile.validated = result.validated;
	    UserProfile.saveToPrefs(profile);
	    profileViews.bind(profile);
	}
	dismissProgressDialog(250);
    }

    /**
     * Caches the profile screen's views once; bind can be called again to refresh them, as
     * onLoadFinished does after a fetch.
     */
    public final class ProfileViewHolder {
	public final TextView nameView;
	public final TextView memberIdView;
	public final TextView memberTypeView;
	public final TextView emailView;
	public final TextView phoneView;
	public final TextView teamView;
	public final Button logoutButton;
	public final Button updateButton;

	public ProfileViewHolder(View view) {
	    nameView = (TextView) view.findViewById(ViewIds.profile_name);
	    memberIdView = (TextView) view.findViewById(ViewIds.profile_member_id);
	    memberTypeView = (TextView) view.findViewById(ViewIds.profile_member_type);
	    emailView = (TextView) view.findViewById(ViewIds.profile_email);
	    phoneView = (TextView) view.findViewById(ViewIds.profile_phone);
	    teamView = (TextView) view.findViewById(ViewIds.profile_team);
	    logoutButton = (Button) view.findViewById(ViewIds.profile_logout_button);
	    updateButton = (Button) view.findViewById(ViewIds.profile_update_button);
	}

	/**
	 * The member-type line shows profileName, and the team line shows preferredWorkoutName.
	 */
	public final void bind(UserProfile profile) {
	    String name = profile.getFullName();
	    nameView.setText(name);
	    String memberId = profile.memberId;
	    memberIdView.setText(memberId);
	    String memberType = profile.profileName;
	    memberTypeView.setText(memberType);
	    String email = profile.email;
	    emailView.setText(email);
	    String phone = profile.getFormattedCellPhone();
	    phoneView.setText(phone);
	    String team = profile.preferredWorkoutName;
	    teamView.setText(team);
	}
    }

    static {
	initialValue = 0;
    }
}

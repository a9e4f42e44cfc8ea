/*
 * Provides the login screen for the user profile. The login button checks the email against a
 * regex and requires a non-empty password, then restarts loader 0. onCreateLoader builds a
 * LoginLoader from the email and a salted double hash of the password, and onLoadFinished turns
 * the result into an error alert, a mail-validation dialog, or a saved profile returned to the
 * caller. The reset button opens an EditTextDialog; its onConfirm repeats the email check and runs
 * ResetPasswordTask, which calls a reset URL in the background. The create and info buttons open
 * remotely configured URLs, either externally or in WebViewActivity.
 */
package dk.jaldedex.common.activities;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import dk.jaldedex.common.objects.BLEditText;

import app.ui.ProfileMailValidationOkListener;

import app.results.LoginLoader;
import app.results.UserProfile;

import app.results.util.AnalyticsLogger;
import app.results.util.RemoteConfigHelper;

import app.resources.AnimRes;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.StyleRes;
import app.resources.ViewIds;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import listeners.DefaultEditTextDismissListener;

import crypto.HashUtils;

public class ProfileLoginActivity extends ProfileBaseActivity implements LoaderManager.LoaderCallbacks, EditTextDialog.Listener {
    public static final int initialValue;
    /**
     * Null until onCreate has set the content view; the button listeners and onCreateLoader read
     * the fields through it, so they rely on onCreate having run.
     */
    public LoginForm loginForm = null;

    @Override
    public final void onConfirm(String txt1, String txt2) {
	AnalyticsLogger.logSelectItem("profile_forgot_pw", "profile_forgot_pw_send", getString(StringIds.app_send));
	if (!txt1.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")) {
	    showAlertDialog(getString(StringIds.profile_validation_error_title), getString(StringIds.profile_validation_error_email), "profile_validation_error");
	} else {
	    ResetPasswordTask passwordTask = new ResetPasswordTask();
	    passwordTask.execute(new String[] { txt1 });
	}
    }

    /**
     * A null result means the loader could not get an answer, so an unknown-error alert is shown.
     * An incomplete profile means the credentials were rejected. A complete one is either held
     * back for mail validation or accepted. The progress dialog opened in onCreateLoader is
     * dismissed on every path.
     */
    @Override
    public final void onLoadFinished(Loader loader, Object result) {
	UserProfile profileData = (UserProfile) result;
	String title, message, logId;
	if (profileData == null) {
	    title = getString(StringIds.app_unknown_error_alert_title);
	    message = getString(StringIds.app_unknown_error_alert_message);
	    logId = "profile_login_error";
	    showAlertDialog(title, message, logId);
	} else {
	    if (profileData.isComplete()) {
		// A complete but unvalidated profile is neither saved nor returned; the dialog's OK
		// listener is given this activity.
		if (!profileData.validated) {
		    AlertDialog.Builder builder = new AlertDialog.Builder(this, StyleRes.AlertDialogStyle);
		    builder.setTitle(getResources().getString(StringIds.profile_mail_validation_error_title))
			    .setMessage(getResources().getString(StringIds.profile_mail_validation_error_message))
			    .setPositiveButton(getResources().getString(StringIds.app_ok), new ProfileMailValidationOkListener(this));
		    builder.show();
		} else {
		    // The profile is saved before the result is set, so ProfileDrawerActivity finds it in
		    // preferences when its onResume runs.
		    UserProfile.saveToPrefs(profileData);
		    // The login event, with method "email", is sent only when AnalyticsLogger reports flag
		    // 256 as enabled.
		    if (AnalyticsLogger.isEnabled(256)) {
			// the formatted log message is discarded
			String.format("Login: %s -> %s", AnalyticsLogger.currentScreen, "email");
			Bundle bundle = new Bundle();
			bundle.putString("method", "email");
			AnalyticsLogger.firebaseAnalytics.logEvent("login", bundle);
		    }
		    logAlert("toast", "profile_login_successful", getString(StringIds.profile_login_successful));
		    Intent intent = new Intent();
		    intent.putExtra("dk.jaldedex.profile", profileData);
		    setResult(RESULT_OK, intent);
		    // Closes this screen so the caller receives RESULT_OK and the profile extra.
		    onBackPressed();
		}
	    } else {
		title = getString(StringIds.profile_login_error_title);
		message = getString(StringIds.profile_login_error_message);
		logId = "profile_login_failed";
		showAlertDialog(title, message, logId);
	    }
	}

	dismissProgressDialog(250);
    }

    /**
     * setupContentView must run before LoginForm is built, because LoginForm looks up its views in
     * this activity's layout.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setupContentView(LayoutRes.profile_login_activity);

	setTitleIfEmpty(StringIds.profile_title);

	loginForm = new LoginForm();
	View.OnClickListener loginListener = new View.OnClickListener() {
	    public void onClick(View view) {
		String logText, toastText;
		logText = ((Button) view).getText().toString();
		AnalyticsLogger.logSelectItem("profile_login", "profile_login", logText);
		// The email is checked before the password, so each tap shows at most one error. On
		// success, restartLoader drops any earlier login loader, and onCreateLoader reads the
		// current field values for a fresh request.
		if (!loginForm.emailField.getText().toString().matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")) {
		    toastText = ProfileLoginActivity.this.getString(StringIds.profile_validation_error_email);
		    loginForm.emailField.setError(ProfileLoginActivity.this.getString(StringIds.profile_validation_error_title));
		    loginForm.emailField.requestFocus();
		    ProfileLoginActivity.this.showAlertDialog(ProfileLoginActivity.this.getString(StringIds.profile_validation_error_title), toastText, "profile_validation_error_email");
		} else if (loginForm.passwordField.getText().length() < 1) {
		    toastText = ProfileLoginActivity.this.getString(StringIds.profile_validation_error_password);
		    loginForm.passwordField.setError(ProfileLoginActivity.this.getString(StringIds.profile_validation_error_title));
		    loginForm.passwordField.requestFocus();
		    ProfileLoginActivity.this.showAlertDialog(ProfileLoginActivity.this.getString(StringIds.profile_validation_error_title), toastText, "profile_validation_error_password");
		} else {
		    LoaderManager.getInstance(ProfileLoginActivity.this).restartLoader(0, null, ProfileLoginActivity.this);
		}
	    }
	};

	loginForm.loginButton.setOnClickListener(loginListener);
	loginForm.resetButton.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View view) {
		// Passes an empty default text and two null arguments; this activity is the listener that
		// receives onConfirm or onCancel.
		EditTextDialog.show(ProfileLoginActivity.this.getSupportFragmentManager(), ProfileLoginActivity.this.getString(StringIds.profile_reset_password_title), ProfileLoginActivity.this.getString(StringIds.profile_reset_password_message),
				    ProfileLoginActivity.this.getString(StringIds.profile_enter_email_label), "", null, null, ProfileLoginActivity.this);
	    }
	});

	loginForm.createButton.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View view) {
		    // Fills the [onreg_base], [onreg_id], [company] and [lang] markers in the signup
		    // template from remote config. For example, "[onreg_base]/s?l=[lang]" with base "B"
		    // and language "da" becomes "B/s?l=da".
		    String urlString = RemoteConfigHelper.getString("ONREG_SIGNUP_URL");
		    urlString = urlString.replace("[onreg_base]", RemoteConfigHelper.getString("ONREG_BASE")).replace("[onreg_id]", RemoteConfigHelper.getString("ONREG_ID"));
		    urlString = urlString.replace("[company]", RemoteConfigHelper.getString("ONREG_COMPANY"));
		    urlString = urlString.replace("[lang]", ProfileLoginActivity.this.getString(StringIds.app_language_api));
		    String title = ((Button) view).getText().toString();


		    AnalyticsLogger.logSelectItem("profile_create", "profile_create", title);
		    // A URL containing "browserview" anywhere opens through ACTION_VIEW in an external
		    // app. Any other URL opens in WebViewActivity, with the button text as title and the
		    // drawer disabled.
		    if (urlString.contains("browserview")) {
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urlString));
			startActivity(intent);
			BaseActivity.logBrowserEvent("profile_create", title);
		    } else {
			Intent intent = new Intent(ProfileLoginActivity.this, WebViewActivity.class);
			intent.putExtra("dk.jaldedex.title", title);
			intent.putExtra("dk.jaldedex.url_string", urlString);
			intent.putExtra("dk.jaldedex.page_id", "profile_create");
			intent.putExtra("dk.jaldedex.navigation.drawer", false);
			startActivity(intent);
			overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
		    }
	    }
	});

	loginForm.infoButton.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View view) {
		// Uses the same routing as the create button, but the info URL is taken exactly as
		// configured, with no marker replacement.
		String urlString = RemoteConfigHelper.getString("ONREG_PROFILE_INFO_URL");
		String title = ((Button) view).getText().toString();
		AnalyticsLogger.logSelectItem("profile_info", "profile_info", title);
		if (urlString.contains("browserview")) {
		    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urlString));
		    startActivity(intent);
		    BaseActivity.logBrowserEvent("profile_info", title);
		} else {
		    Intent intent = new Intent(ProfileLoginActivity.this, WebViewActivity.class);
		    intent.putExtra("dk.jaldedex.title", title);
		    intent.putExtra("dk.jaldedex.url_string", urlString);
		    intent.putExtra("dk.jaldedex.page_id", "profile_info");
		    intent.putExtra("dk.jaldedex.navigation.drawer", false);
		    startActivity(intent);
		    overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
		}
	    }
	});
    }

    @Override
    public final void onResume() {
	super.onResume();
    }

    /**
     * Holds the login layout's views. It must be constructed after the content view is set;
     * otherwise the lookups return null and attaching the dismiss listeners throws.
     */
    public final class LoginForm {
	public final BLEditText emailField;
	public final BLEditText passwordField;
	public final Button loginButton;
	public final Button resetButton;
	public final Button createButton;
	public final Button infoButton;

	public LoginForm() {
	    emailField = (BLEditText) ProfileLoginActivity.this.findViewById(ViewIds.profile_email);
	    passwordField = (BLEditText) ProfileLoginActivity.this.findViewById(ViewIds.profile_password);
	    loginButton = (Button) ProfileLoginActivity.this.findViewById(ViewIds.profile_login_button);
	    resetButton = (Button) ProfileLoginActivity.this.findViewById(ViewIds.profile_reset_button);
	    createButton = (Button) ProfileLoginActivity.this.findViewById(ViewIds.profile_create_button);
	    infoButton = (Button) ProfileLoginActivity.this.findViewById(ViewIds.profile_info_button);
	    emailField.setOnEditTextDismissListener(new DefaultEditTextDismissListener());
	    passwordField.setOnEditTextDismissListener(new DefaultEditTextDismissListener());
	}
    }

    /**
     * Sends the reset request off the main thread and reports the outcome on it. The token is
     * HashUtils.hash of "<id>@<email>" followed by the hash of a fixed string. The template's
     * [onreg_base], [onreg_id], [mail], [token] and [lang] markers are filled, and a GET is
     * issued. Only HTTP 200 counts as success; any exception also gives false.
     */
    public final class ResetPasswordTask extends AsyncTask<String, Void, Boolean> {
	@Override
	protected Boolean doInBackground(String... params) {
	    try {
                String email = params[0];
                String onregId = RemoteConfigHelper.getString("ONREG_ID");

                String keyData = String.format("%s@%s%s", onregId, email, HashUtils.hash("RESET_TOKEN_SECRET_PLACEHOLDER"));
                String token = HashUtils.hash(keyData);

		String urlString = RemoteConfigHelper.getString("ONREG_RESET_URL");
		urlString = urlString.replace("[onreg_base]", RemoteConfigHelper.getString("ONREG_BASE")).replace("[onreg_id]", onregId);
		urlString = urlString.replace("[mail]", URLEncoder.encode(email, "UTF-8")).replace("[token]", token);
		urlString = urlString.replace("[lang]", ProfileLoginActivity.this.getString(StringIds.app_language_api));

		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
		    // A 10 s read timeout and a 15 s connect timeout limit how long the background thread
		    // can wait.
		    conn.setReadTimeout(10000);
		    conn.setConnectTimeout(15000);
		    conn.setRequestMethod("GET");
		    conn.setDoInput(true);
		    conn.setUseCaches(true);

		    conn.connect();
		    int responseCode = conn.getResponseCode();
		    // Any status other than 200, including other 2xx codes, is reported as failure.
		    if (responseCode != HttpURLConnection.HTTP_OK) {
			return Boolean.FALSE;
		    }
		    return Boolean.TRUE;
		} finally {
		    // Runs on both return paths and when connect or getResponseCode throws, before the
		    // outer catch turns the exception into false.
		    conn.disconnect();
		}
	    } catch (Exception e) {
		e.printStackTrace();
		return Boolean.FALSE;
	    }
	}

	@Override
	protected void onPostExecute(Boolean result) {
	    String title, message, logId;
	    if (result.booleanValue()) {
		title = ProfileLoginActivity.this.getString(StringIds.profile_reset_success_title);
		message = ProfileLoginActivity.this.getString(StringIds.profile_reset_success_message);
		logId = "profile_reset_success";
	    } else {
		title = ProfileLoginActivity.this.getString(StringIds.profile_reset_error_title);
		message = ProfileLoginActivity.this.getString(StringIds.profile_reset_error_message);
		logId = "profile_reset_error";
	    }
	    ProfileLoginActivity.this.showAlertDialog(title, message, logId);
	}
    }

    @Override
    public final void onLoaderReset(Loader loader) {

    }

    /**
     * Called when the login button restarts loader 0. The password is hashed, the salt string is
     * put in front, and the whole is hashed again, so the loader receives the email and this
     * digest rather than the typed password.
     */
    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
	showProgressDialog("");
	return new LoginLoader(this, loginForm.emailField.getText().toString(),
			       HashUtils.hash("PASSWORD_SALT_PLACEHOLDER".concat(HashUtils.hash(loginForm.passwordField.getText().toString()))));
    }

    @Override
    public final void onCancel() {
	// Only logs that the reset dialog was cancelled; no request is sent.
	AnalyticsLogger.logSelectItem("profile_forgot_pw", "profile_forgot_pw_cancel", getString(StringIds.app_cancel));
    }

    static {
	initialValue = 0;
    }
}

package app.ui;

import androidx.fragment.app.Fragment;

import dk.jaldedex.common.activities.BaseActivity;

/**
 * Base of the app's fragments: reaches the hosting BaseActivity and shows its progress dialog and
 * alerts.
 */
public class BaseFragment extends Fragment {

    public final BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /** Shows the host's progress dialog with the given message. */
    public final void showMessage(String message) {
        getBaseActivity().showProgressDialog(message);
    }

    /** Dismisses the host's progress dialog after delay milliseconds. */
    public final void showProgress(int delay) {
        getBaseActivity().dismissProgressDialog(delay);
    }

    public final void showAlert(int titleId, int messageId, String alertId) {
        getBaseActivity().showAlertResource(titleId, messageId, alertId);
    }
}

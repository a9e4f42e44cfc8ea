/*
 * Shows a dialog with a title, an optional description and one or two text fields, and reports the
 * entered text to a Listener on OK or a cancel call on Cancel. Callers go through show, which
 * builds the fragment with newInstance. onCreate copies the Bundle arguments back into fields, and
 * onCreateView then picks the one- or two-field layout and wires the buttons. The static current
 * field records the dialog last opened through show, so the next show call can dismiss it; either
 * button clears that record.
 */
package dk.jaldedex.common.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.resources.LayoutRes;
import app.resources.StyleRes;
import app.resources.ViewIds;
import text.StringUtils;

public class EditTextDialog extends DialogFragment
{
    /**
     * Callback for the two buttons; onConfirm gets the field contents, with text2 as an empty
     * string when only one field is shown.
     */
    public interface Listener
    {
        public void onConfirm(String text1, String text2);
        public void onCancel();
    }

    public String title;
    public String description;
    public String text1;
    /**
     * A non-null text2 is what selects the two-field layout and makes OK read the second field; an
     * empty string still counts as two fields.
     */
    public String text2;
    public String hint1;
    public String hint2;
    public EditText editText1;
    public EditText editText2;
    /**
     * Held only in this field and not in the arguments, so a fragment rebuilt from its arguments
     * has no listener and its buttons only dismiss.
     */
    public Listener listener;
    /**
     * The dialog most recently opened through show, or null once OK or Cancel has been pressed on
     * it.
     */
    public static EditTextDialog current;

    public static void show(FragmentManager context, final String title, final String description, final String hint1, final String text1, final String hint2, final String text2, Listener listener)
    {
        // A FragmentManager that has already saved its state throws IllegalStateException on show;
        // the call is then dropped silently and current keeps its previous value.
        try
        {
            EditTextDialog dialog = EditTextDialog.newInstance(title, description, hint1, text1, hint2, text2);

            dialog.listener = listener;

            // The new dialog is shown before the old one is dismissed, and the isAdded check skips
            // a recorded dialog that is no longer attached.
            dialog.show(context, "EditTextDialogFragment");

            if (EditTextDialog.current != null && EditTextDialog.current.isAdded())
            {
                EditTextDialog.current.dismiss();
            }

            EditTextDialog.current = dialog;
        }

        catch (IllegalStateException e) {}
    }

    public static EditTextDialog newInstance(final String title, final String description, final String hint1, final String text1, final String hint2, final String text2)
    {
        EditTextDialog fragment = new EditTextDialog();

        Bundle args = new Bundle();

        // These keys must match the ones read back in onCreate.
        args.putString("dialog_title", title);
        args.putString("dialog_description", description);
        args.putString("dialog_text1", text1);
        args.putString("dialog_text2", text2);
        args.putString("dialog_hint1", hint1);
        args.putString("dialog_hint2", hint2);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // setStyle has to run here, before the dialog is built, for the no-title style and custom
        // theme to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, StyleRes.CustomDialog);

        args.getInt("dialog_id");

        title = args.getString("dialog_title");
        description = args.getString("dialog_description");
        hint1 = args.getString("dialog_hint1");
        hint2 = args.getString("dialog_hint2");
        text1 = args.getString("dialog_text1");
        text2 = args.getString("dialog_text2");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view;

        // Both branches fill the same title and description views and differ only in the layout
        // and in editText2, which stays null in the one-field case.
        if (text2 != null)
        {
            view = inflater.inflate(LayoutRes.dialog_edit_text_2, container);

            ((TextView)view.findViewById(ViewIds.dialog_title)).setText(title);

            // An empty description hides its view entirely instead of leaving a blank line.
            if (StringUtils.isEmpty(description))
            {
                ((TextView)view.findViewById(ViewIds.dialog_description)).setVisibility(View.GONE);
            }

            else
            {
                ((TextView)view.findViewById(ViewIds.dialog_description)).setText(description);
            }

            editText1 = (EditText)view.findViewById(ViewIds.dialog_text1);

            editText1.setHint(hint1);
            editText1.setText(text1);
            editText1.clearFocus();

            editText2 = (EditText)view.findViewById(ViewIds.dialog_text2);

            editText2.setHint(hint2);
            editText2.setText(text2);
            editText2.clearFocus();
        }

        else
        {
            view = inflater.inflate(LayoutRes.dialog_edit_text, container);

            ((TextView)view.findViewById(ViewIds.dialog_title)).setText(title);

            if (StringUtils.isEmpty(description))
            {
                ((TextView)view.findViewById(ViewIds.dialog_description)).setVisibility(View.GONE);
            }

            else
            {
                ((TextView)view.findViewById(ViewIds.dialog_description)).setText(description);
            }

            editText1 = (EditText)view.findViewById(ViewIds.dialog_text1);

            editText1.setHint(hint1);
            editText1.setText(text1);
            editText1.clearFocus();
        }

        final Button okButton = (Button)view.findViewById(ViewIds.ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                final EditTextDialog thiz = EditTextDialog.this;

                if (thiz.listener != null) {
                    String text1 = "";
                    String text2 = "";

                    // The second field is read only when it was inflated; otherwise text2 is
                    // passed on as an empty string.
                    if (thiz.text2 != null) {
                        text1 = thiz.editText1.getText().toString();
                        text2 = thiz.editText2.getText().toString();
                    } else {
                        text1 = thiz.editText1.getText().toString();
                    }

                    thiz.listener.onConfirm(text1, text2);
                }

                // Dismissing and clearing current happen whether or not a listener is set, and the
                // Cancel button does the same.
                thiz.getDialog().dismiss();

                EditTextDialog.current = null;
            }
        });

        final Button cancelButton = (Button)view.findViewById(ViewIds.cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                EditTextDialog thiz = EditTextDialog.this;

                if (thiz.listener != null) {
                    thiz.listener.onCancel();
                }

                thiz.getDialog().dismiss();

                EditTextDialog.current = null;
            }
        });

        return view;
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        if (getDialog() != null)
        {
            // Makes the window span the full width while its height follows the content; the null
            // check covers a fragment that has no dialog.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}

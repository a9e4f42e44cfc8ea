/*
 * Shows a titled list of strings, each with an optional icon, in a dialog, and reports the chosen
 * row to the host activity. The order of calls matters. onAttach takes the listener from the
 * activity, onCreate fills title, items and icons from the arguments bundle, and onCreateView
 * builds the list from those fields through ItemAdapter. Tapping a row calls onItemSelected and
 * closes the dialog. onDestroy then sends onDialogDismissed, so a selection is followed by a
 * dismissal callback.
 */
package dk.jaldedex.common.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.resources.LayoutRes;
import app.resources.StyleRes;
import app.resources.ViewIds;

public class SingleChoiceDialog extends DialogFragment {

    public String title;
    public String[] items;
    public int[] icons;
    /**
     * Row the list scrolls to when the view is built. It defaults to the first row, and onCreate
     * does not read it from the arguments.
     */
    public int selectedPosition = 0;
    public SingleChoiceDialog.Listener listener;

    public interface Listener {
        void onDialogDismissed();
        void onItemSelected(int position);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (SingleChoiceDialog.Listener) activity;
        } catch (ClassCastException e) {
            // The calling activity doesn't implement the listener interface
            listener = null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, StyleRes.CustomDialog);
        // The arguments bundle must have been set, because getArguments() returns null otherwise.
        // "items" must hold an array, since the adapter reads its length; "icons" may be absent.
        String tag = getArguments().getString("tag");
        title = getArguments().getString("title");
        items = getArguments().getStringArray("items");
        icons = getArguments().getIntArray("icons");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.dialog_single_choice, container);
        ((TextView) view.findViewById(ViewIds.dialog_title)).setText(title);
        ListView listView = (ListView) view.findViewById(ViewIds.cashItemsList);
        ItemAdapter adapter = new ItemAdapter(inflater, items, icons);
        listView.setAdapter(adapter);
        // Runs after the adapter is set, so the position refers to the rows just loaded.
        listView.setSelection(selectedPosition);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
                // The listener is called before dismissal, so it sees the position while the
                // dialog still exists.
                getDialog().dismiss();
            }
        });
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Shows items[i] as the text of row i, with icons[i] as its image resource. The icons array,
     * when given, must be at least as long as items.
     */
    public static final class ItemAdapter extends BaseAdapter implements ListAdapter {

        private final String[] items;
        private final int[] icons;
        private final LayoutInflater inflater;

        public ItemAdapter(LayoutInflater inflater, String[] items, int[] icons) {
            super();
            this.items = items;
            this.icons = icons;
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its inflated layout. Only the text and the icon state are
            // rebound below.
            if (convertView == null) {
                convertView = this.inflater.inflate(LayoutRes.dialog_single_choice_item, parent, false);
            }
            final String item = items[position];
            ((TextView) convertView.findViewById(ViewIds.dialog_list_title)).setText(items[position]);
            // A null icons array, or a zero entry, hides the image with GONE. The else branch is
            // needed because a recycled row may still show the previous row's icon.
            if (icons != null && icons[position] != 0) {
                ((ImageView) convertView.findViewById(ViewIds.dialog_list_image)).setImageResource(icons[position]);
                ((ImageView) convertView.findViewById(ViewIds.dialog_list_image)).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) convertView.findViewById(ViewIds.dialog_list_image)).setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }
    }
}

/*
 * Shows a titled list of items, each with an icon and a checkbox, and passes the final checked
 * states to the host activity when OK is pressed. newInstance packs the arrays into arguments and
 * shows the fragment at once; onCreate reads them back, and onCreateView gives the selected array
 * to CheckBoxListAdapter. The adapter flips entries of that same array in place as checkboxes are
 * tapped, so the array passed to onItemsSelected reflects every toggle. The listener is called
 * only from OK.
 */
package dk.jaldedex.common.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.resources.LayoutRes;
import app.resources.StyleRes;
import app.resources.ViewIds;

public class MultipleChoiceDialog extends DialogFragment
{
    public interface Listener
    {
        /**
         * Receives one flag per item, in the same order as items.
         */
        public void onItemsSelected(final boolean[] selected);
    }

    public Listener listener;

    public String title;
    public String[] items;
    public int[] icons;
    /**
     * Shared with the adapter; icons and selected need at least as many entries as items, because
     * both are indexed by list position.
     */
    public boolean[] selected;

    /**
     * Returns nothing: the dialog is shown right away under the given manager, so callers cannot
     * set its listener, which comes from onAttach instead.
     */
    public static void newInstance(final FragmentManager context, final String title, final String[] items, final int[] icons, boolean[] selected)
    {
        MultipleChoiceDialog fragment = new MultipleChoiceDialog();

        Bundle args = new Bundle();

        args.putString("title", title);
        args.putStringArray("items", items);
        args.putIntArray("icons", icons);
        args.putBooleanArray("selected", selected);

        fragment.setArguments(args);

        fragment.show(context, "MultibleChoiceDialogFragment");
    }

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            // The host activity becomes the listener only if it implements Listener; otherwise the
            // field is null and OK only dismisses.
            listener = (Listener)activity;
        }

        catch (ClassCastException e)
        {
            listener = null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        setStyle(DialogFragment.STYLE_NO_TITLE, StyleRes.CustomDialog);

        title = args.getString("title");
        items = args.getStringArray("items");
        icons = args.getIntArray("icons");
        selected = args.getBooleanArray("selected");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LayoutRes.dialog_multible_choice, container);

        ((TextView)view.findViewById(ViewIds.dialog_title)).setText(title);

        ListView listView = (ListView)view.findViewById(ViewIds.cashItemsList);

        listView.setAdapter(new CheckBoxListAdapter(inflater, items, icons, selected));
        // Row clicks do nothing, so the selection changes only through the checkbox itself.
        listView.setOnItemClickListener(new NoOpItemClickListener());

        final Button okButton = (Button)view.findViewById(ViewIds.ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                MultipleChoiceDialog thiz = MultipleChoiceDialog.this;

                if (thiz.listener != null) {
                    thiz.listener.onItemsSelected(thiz.selected);
                }

                thiz.getDialog().dismiss();
            }
        });

        return view;
    }

    public static final class CheckBoxListAdapter extends BaseAdapter implements ListAdapter {
        public final String[] items;
        public final int[] icons;
        public final boolean[] selected;
        public final LayoutInflater inflater;

        /**
         * Keeps the array references as given, so toggles write straight back into the dialog's
         * selected array.
         */
        public CheckBoxListAdapter(final LayoutInflater inflater, final String[] items, final int[] icons, final boolean[] selected) {
            this.items = items;
            this.icons = icons;
            this.selected = selected;

            this.inflater = inflater;
        }

        @Override
        public final int getCount() {
            return this.items.length;
        }

        @Override
        public final Object getItem(int position) {
            return this.items[position];
        }

        @Override
        public final long getItemId(int position) {
            // The position doubles as the id, since the rows have no other key.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is rebound in full below, including a new tag and click listener, so
            // a reused view never toggles the item it showed before.
            if (convertView == null) {
                convertView = this.inflater.inflate(LayoutRes.dialog_multible_choice_item, parent, false);
            }

            ((TextView)convertView.findViewById(ViewIds.dialog_list_title)).setText(this.items[position]);

            ((ImageView)convertView.findViewById(ViewIds.dialog_list_image)).setImageResource(this.icons[position]);

            ((CheckBox)convertView.findViewById(ViewIds.dialog_list_checkBox)).setChecked(selected[position]);
            ((CheckBox)convertView.findViewById(ViewIds.dialog_list_checkBox)).setTag(Integer.toString(position));

            final CheckBox checkBox = (CheckBox) convertView.findViewById(ViewIds.dialog_list_checkBox);

            checkBox.setChecked(selected[position]);

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The position comes from the tag, which holds the row index last bound to
                    // this view; a tag of "3" flips selected[3], for example from false to true.
                    int position = Integer.parseInt((String) view.getTag());

                    selected[position] = !selected[position];
                }
            });

            return convertView;
        }
    }
}

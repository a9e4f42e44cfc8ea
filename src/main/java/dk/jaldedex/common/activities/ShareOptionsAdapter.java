/*
 * Fills the share dialog with one platform select_dialog_item row per option, showing the row's
 * text and adding the matching option's icon at the start of the text, padded by 8 converted to
 * pixels.
 */
package dk.jaldedex.common.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import e7.ShareOption;
import format.DistanceFormat;

public final class ShareOptionsAdapter extends ArrayAdapter<ShareOption> {

    private final ShareOption[] options;

    public ShareOptionsAdapter(Context context, ShareOption[] feeds, ShareOption[] options) {
        // ArrayAdapter puts each feeds entry's toString into text1.
        super(context, android.R.layout.select_dialog_item, android.R.id.text1, feeds);

        this.options = options;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        TextView textView = (TextView)view.findViewById(android.R.id.text1);

        // The icon is taken from options at the same position, so options must be at least as long
        // as feeds.
        ShareOption option = options[position];

        textView.setCompoundDrawablesWithIntrinsicBounds(option.iconRes, 0, 0, 0);
        textView.setCompoundDrawablePadding(DistanceFormat.toPixels(8));

        return view;
    }
}

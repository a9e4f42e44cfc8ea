/*
 * Lists the events of an AppConfig as bar buttons labelled with each event's name. The event whose
 * index equals App.getSelectedEventId() is drawn in the selected colors. The selected id is read
 * on every bind, so rows change color only when they are redrawn.
 */
package dk.jaldedex.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dk.jaldedex.common.data.App;

import app.results.AppConfig;
import app.results.ResultExtra;

import app.resources.ColorResources;
import app.resources.LayoutRes;
import app.resources.ViewIds;

public class EventSelectListAdapter extends BaseAdapter {

    private Context mContext;
    private AppConfig mConfigData;

    private final LayoutInflater mInflater;

    public EventSelectListAdapter(Context context, AppConfig data) {
        this.mContext = context;
        this.mConfigData = data;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // mConfigData and its events list must not be null.
        return mConfigData.events.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null instead of throwing.
        if (position < mConfigData.events.size()) {
            return mConfigData.events.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        TextView title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Uses the same row layout and title view as the event bar list.
            convertView = mInflater.inflate(LayoutRes.event_bar_list_item, parent, false);

            holder.title = (TextView) convertView.findViewById(ViewIds.bar_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ResultExtra item = (ResultExtra) getItem(position);

        holder.title.setText(item.name);

        // highlight the currently selected event
        if (item.index == App.getSelectedEventId()) {
            holder.title.setBackgroundColor(mContext.getResources().getColor(ColorResources.barButtonSelectedColor));
            holder.title.setTextColor(mContext.getResources().getColor(ColorResources.barButtonSelectedTextColor));
        } else {
            // Recycled rows may still carry the selected colors, so unselected rows reset both
            // background and text color.
            holder.title.setBackgroundColor(mContext.getResources().getColor(ColorResources.barButtonColor));
            holder.title.setTextColor(mContext.getResources().getColor(ColorResources.barButtonTextColor));
        }

        return convertView;
    }

}

/*
 * Shows a flat list of racers under one sticky search header, each row giving the racer's full
 * name and name with club. reload replaces the list and event and notifies the list, invalidating
 * it when the list is null. Rows are striped by position and their text views are looked up on
 * every bind.
 */
package dk.jaldedex.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.results.Racer;
import app.results.Event;

import java.util.List;

import app.resources.ColorResources;
import app.resources.ViewIds;
import app.resources.LayoutRes;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SearchParticipantListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	protected List<Racer> mData = null;
	protected Context mContext;
	protected final LayoutInflater mInflater;
	protected Event mEvent;

	public SearchParticipantListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public long getHeaderId(int position) {
		// A constant id keeps every row under a single header.
		return 1;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The header layout has no per-position content, so a recycled view is returned as is.
			convertView = mInflater.inflate(LayoutRes.search_header, parent, false);
		} 
		return convertView;
	}
	
	@Override
	public Object getItem(int position) {
		// Assumes a non-null list; getCount reports 0 when it is null, so no position is requested
		// then.
		return mData.get( position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView =  mInflater.inflate(LayoutRes.search_result_item, parent, false);
		} 

		// Odd positions get cellBack1 and even positions cellBack2.
		if (position % 2 > 0){
			convertView.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack1));
		}else{
			convertView.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack2));
		}

		Racer r = (Racer) getItem( position);

		((TextView) convertView.findViewById(ViewIds.name)).setText( r.getFullNameText());
		((TextView) convertView.findViewById(ViewIds.team)).setText( r.getNameWithClub());
		
		return convertView;
	}

	public void reload(List<Racer> newData, Event e) {
		// Stored before notifying so the list reads the new data.
		mData = newData;
		mEvent = e;
		if (mData != null) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
	}
}

/*
 * Extends the drawer list with a profile row at position 1, after the header row at position 0,
 * and defers the remaining positions to the base adapter. The header row picks an event logo by
 * the config event's title, falling back to a default logo when there is no config event. The
 * profile row shows either the participant's name with a sign-off action or spectator text with a
 * sign-on action. reload stores the new profile before passing the config and settings to the base
 * reload.
 */
package dk.jaldedex.common.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dk.jaldedex.common.data.App;

import app.results.ResultExtra;
import app.results.DrawerConfig;
import app.results.Profile;

import app.resources.DrawableRes;
import app.resources.ViewIds;
import app.resources.StringIds;
import app.resources.LayoutRes;

public class SimpleProfileDrawerListAdapter extends DrawerListAdapter {
	/**
	 * Must stay below getViewTypeCount, which adds one type to the base count.
	 */
	protected static final int TYPE_DRAWER_PROFILE = 3;
	private Profile mProfileData;

	public SimpleProfileDrawerListAdapter(Context context, DrawerConfig config, Profile profileData) {
		super(context, config);
		mProfileData = profileData;
	}
	
	@Override
	public int getCount() { 
		// One extra row for the profile entry.
		int count = super.getCount()+1;
		
		return count;
	}
	
	@Override
	public long getItemId(int position) {
		// Header and profile rows sit before the list entries, so position 2 gets id 0.
		int listPos = position-2;
		return listPos;
	}
	
	@Override
	public int getItemViewType(int position) {
		switch (position) {
		case 0:
			return 0;
		case 1:
			return TYPE_DRAWER_PROFILE;
		default:
			return super.getItemViewType(position); 
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		HeaderViewHolder holder;
		
		switch (viewType) {
		case 0:
			if (convertView == null) {
				holder = new HeaderViewHolder();
				convertView = mInflater.inflate(LayoutRes.drawer_list_header_right, parent, false);
				holder.icon = (ImageView) convertView.findViewById( ViewIds.drawer_logo);
				
				convertView.setTag( holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}
			// A title with no matching drawable, or any other exception in the lookup, hides the
			// icon.
			if (mConfigEvent != null) {
				try {
					holder.icon.setVisibility( View.VISIBLE);
					int id = App.getDrawableId( mConfigEvent.title);
					holder.icon.setImageResource( id);
				} catch (Exception e) {
					holder.icon.setVisibility( View.GONE);
				}
			} else {
				holder.icon.setImageResource( DrawableRes.event_logo);
			}
			// After the logo is set, the base getView receives the view, and its return value is
			// the row shown.
			convertView = super.getView(position, convertView, parent);
			break;
		case TYPE_DRAWER_PROFILE:
			ProfileViewHolder phold;
			
			if (convertView == null) {
				phold = new ProfileViewHolder();
				convertView = mInflater.inflate(LayoutRes.drawer_list_simple_profile_item, parent, false);
				phold.profileImage = (ImageView) convertView.findViewById( ViewIds.profile_icon);
				phold.profileName = (TextView) convertView.findViewById( ViewIds.profile_name);
				phold.profileChangeLabel = (TextView) convertView.findViewById( ViewIds.profile_change_label);
				phold.profileChangeAction = (TextView) convertView.findViewById( ViewIds.profile_change_action);
				
				convertView.setTag( phold);
			} else {
				phold = (ProfileViewHolder) convertView.getTag();
			}
			// Role 2 shows the participant's name and substitutes it for "[NAME]" in the label;
			// any other role shows the spectator texts.
			if (mProfileData.role == 2) {
				phold.profileName.setText(mProfileData.name);
				phold.profileChangeLabel.setText(App.getString2(StringIds.profile_not_participant_label).replace("[NAME]", mProfileData.name));
				phold.profileChangeAction.setText(StringIds.profile_signoff_button);
				phold.profileImage.setImageResource(DrawableRes.ic_profile);
			} else {
				phold.profileName.setText(StringIds.profile_type_label);
				phold.profileChangeLabel.setText(StringIds.profile_not_spectator_label);
				phold.profileChangeAction.setText(StringIds.profile_signon_button);
				phold.profileImage.setImageResource(DrawableRes.ic_spectator);
			}
			
			break;
		// Types 1 and 2 are rendered entirely by the base adapter; any other type returns
		// convertView unchanged.
		case 1:
		case 2:
			convertView = super.getView(position, convertView, parent);
			break;
		}
		
		return convertView;
	}
	
	@Override
	public int getViewTypeCount() {
	    return super.getViewTypeCount()+1;
	}
	
	public void reload(DrawerConfig config, ResultExtra settingSet, Profile profileData) {
		// Set before the base reload so later binds of the profile row use the new profile.
		mProfileData = profileData;
		super.reload(config, settingSet);
	}
	
	public class ProfileViewHolder {
		ImageView profileImage;
		TextView profileName;
		TextView profileChangeLabel;
		TextView profileChangeAction;
	}
}

/*
 * Extends the drawer list with one extra profile row at position 1, after the header row at
 * position 0. getCount and getViewTypeCount each add one to the parent's values. getItemViewType
 * maps position 0 to type 0 and position 1 to TYPE_DRAWER_PROFILE, and defers every other position
 * to the parent. getView builds the profile row itself and prepares the header's logo before
 * passing header rows and the remaining types to the parent's getView. reload stores the new
 * profile and then runs the parent's reload.
 */
package dk.jaldedex.common.adapters;

import text.StringUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dk.jaldedex.common.data.App;

import app.results.ResultExtra;
import app.results.DrawerConfig;
import app.results.UserProfile;

import app.resources.DrawableRes;
import app.resources.ViewIds;
import app.resources.LayoutRes;
import app.resources.StringIds;

public class ProfileDrawerListAdapter extends DrawerListAdapter {

    public ProfileDrawerListAdapter(Context c, DrawerConfig data, UserProfile userProfile) {
        super(c, data);

        mProfile = userProfile;
    }

    private UserProfile mProfile;
    /**
     * View type for the profile row. getViewTypeCount adds one to the parent's count to declare
     * room for this extra type.
     */
    protected static final int TYPE_DRAWER_PROFILE = 3;

    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    /**
     * Position 2, the first menu row, gets id 0; the header and profile rows get -2 and -1.
     */
    @Override
    public long getItemId(int position) {
        // The header and profile rows come before the menu items
        return position - 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first two positions are claimed here; every later position is typed by the
        // parent.
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return TYPE_DRAWER_PROFILE;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        switch (getItemViewType(position)) {
            case 0:
                HeaderViewHolder holder1;
                if (v == null) {
                    holder1 = new HeaderViewHolder();

                    v = mInflater.inflate(LayoutRes.drawer_list_header_right, parent, false);
                    holder1.icon = (ImageView) v.findViewById(ViewIds.drawer_logo);

                    v.setTag(holder1);
                } else {
                    holder1 = (HeaderViewHolder) v.getTag();
                }

                // With a config event, the logo is looked up from the event's title, and any
                // exception hides the logo instead of breaking the row. Without an event, the
                // default event logo is shown.
                if (mConfigEvent != null) {
                    try {
                        holder1.icon.setVisibility(View.VISIBLE);
                        int drawable = App.getDrawableId(mConfigEvent.title);
                        holder1.icon.setImageResource(drawable);
                    } catch (Exception e) {
                        holder1.icon.setVisibility(View.GONE);
                    }
                } else {
                    holder1.icon.setImageResource(DrawableRes.event_logo);
                }

                // The view inflated and tagged above is passed to the parent's getView, and
                // whatever that returns becomes the header row.
                v = super.getView(position, v, parent);
                break;
            case TYPE_DRAWER_PROFILE:
                ProfileViewHolder holder2;
                if (v == null) {
                    holder2 = new ProfileViewHolder();

                    v = mInflater.inflate(LayoutRes.drawer_list_profile_item, parent, false);
                    holder2.profileImage = (ImageView) v.findViewById(ViewIds.profile_image);
                    holder2.profileName = (TextView) v.findViewById(ViewIds.profile_name);
                    holder2.profileInitials = (TextView) v.findViewById(ViewIds.profile_initials);
                    holder2.profileLabel = (TextView) v.findViewById(ViewIds.profile_label);

                    v.setTag(holder2);
                } else {
                    holder2 = (ProfileViewHolder) v.getTag();
                }

                // A complete profile shows the view label, full name and initials. Otherwise the
                // row shows the login and my-profile labels and hides the initials.
                if (mProfile.isComplete()) {
                    holder2.profileLabel.setText(StringIds.profile_view_label);

                    holder2.profileName.setText(mProfile.getFullName());

                    String initials = "";
                    if (!StringUtils.isEmpty(mProfile.firstName) &&
                            !StringUtils.isEmpty(mProfile.lastName)) {
                        // Initials take the first character of each non-empty name. For example,
                        // first name "Xa" and last name "Yb" give "XY", and only "Xa" gives "X";
                        // with neither name set the initials are empty.
                        initials = String.format("%s%s", mProfile.firstName.substring(0, 1), mProfile.lastName.substring(0, 1));
                    } else if (!StringUtils.isEmpty(mProfile.firstName)) {
                        initials = mProfile.firstName.substring(0,1);
                    } else if (!StringUtils.isEmpty(mProfile.lastName)) {
                        initials = mProfile.lastName.substring(0,1);
                    }
                    holder2.profileInitials.setText(initials);
                    holder2.profileInitials.setVisibility(View.VISIBLE);

                } else {
                    holder2.profileLabel.setText(StringIds.profile_login_label);

                    holder2.profileName.setText(StringIds.profile_my_profile_label);

                    holder2.profileInitials.setVisibility(View.GONE);
                }

                // The profile image is the same generic icon whether or not the profile is
                // complete.
                holder2.profileImage.setImageResource(DrawableRes.ic_profile);
                break;
            // Types 1 and 2 are drawn entirely by the parent adapter.
            case 1:
            case 2:
                v = super.getView(position, v, parent);
                break;
        }
        return v;
    }

    public class ProfileViewHolder {
        ImageView profileImage;
        TextView profileName;
        TextView profileInitials;
        TextView profileLabel;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    /**
     * The profile is stored before delegating, so the profile row, which getView reads from
     * mProfile, shows the new user once the parent has taken in the new data and event.
     */
    public void reload(DrawerConfig data, ResultExtra event, UserProfile userProfile) {
        mProfile = userProfile;
        super.reload(data, event);
    }
}

/*
 * Shows one social stream of a group in a sticky-header list, while the host SocialActivity does
 * the loading. Swipe-to-refresh restarts loaders on the activity's LoaderManager with the
 * activity's own callbacks, so results go to the activity rather than to this fragment. Tapping a
 * post opens either the photo-set screen or the post's link in an external viewer, and logs the
 * choice.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import text.StringUtils;

import app.resources.AnimRes;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.results.DrawerConfig;
import app.results.SocialFeed;
import app.results.SocialPost;
import app.results.util.AnalyticsLogger;

import dk.jaldedex.common.activities.PhotoSetActivity;
import dk.jaldedex.common.activities.SocialActivity;
import dk.jaldedex.common.adapters.SocialListAdapter;

import androidx.loader.app.LoaderManager;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SocialFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	public SocialListAdapter adapter;

	public StickyListHeadersListView listView;
	public SwipeRefreshLayout refreshLayout;

	public SocialActivity activity;
	public DrawerConfig group;
	public SocialFeed stream;

		@Override
		public final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			final Bundle bundle = getArguments();
			// The host activity must be a SocialActivity. The group and stream arrive as
			// parcelable arguments and are needed by the adapter, the refresh handler and the
			// click handler.
			activity = (SocialActivity) getActivity();
			group = bundle.getParcelable("social_group");
			stream = bundle.getParcelable("social_stream");
		}

		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// Inflate the layout
			View view = inflater.inflate(LayoutRes.ptr_sticky_header_list, container, false);

			listView = (StickyListHeadersListView) view.findViewById(ViewIds.list);

			// Show the empty view when the list has no items
			listView.setEmptyView(view.findViewById(ViewIds.empty));

			refreshLayout = (SwipeRefreshLayout) view.findViewById(ViewIds.swiperefresh);
			if (refreshLayout != null) {
				refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				    @Override
				    public void onRefresh() {
						final int type = stream.kind;
						if (activity.isNetworkConnected()) {
							final LoaderManager.LoaderCallbacks callbacks = activity.groupLoaderCallbacks;
							// Type 6 reloads the first feed of every social group
							if (type == 6) {
								// Each group's loader id comes from the type of the first item in
								// its first section, mapped through networkIdOf. Other kinds use
								// the stream kind itself as the loader id.
								for (DrawerConfig socialGroup : (ArrayList<DrawerConfig>) activity.socialData.items) {
									LoaderManager.getInstance(activity).restartLoader(SocialActivity.networkIdOf(socialGroup.getSection(0).getItem(0).type), null, callbacks);
								}
							}
							else {
								LoaderManager.getInstance(activity).restartLoader(type, null, callbacks);
							}
						}
						else {
							activity.showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
						}
						// When online, the spinner keeps running for the activity's load handling
						// to stop; when offline, it is stopped right away.
						if (!activity.isNetworkConnected()) {
							refreshLayout.setRefreshing(false);
						}
				    }
				});
			}

			return view;
		}

		@Override
		public final void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Give the list view an adapter
			adapter = new SocialListAdapter(getActivity(), group, stream);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}

		@Override
		public final void setUserVisibleHint(boolean isVisibleToUser) {
			super.setUserVisibleHint(isVisibleToUser);
			// Scrolls back to the first row each time the page becomes visible while resumed;
			// listView is null until the view exists.
			if (isVisibleToUser) {
				if (isResumed()) {
					// Scroll to top when visible
					if (listView != null) listView.setSelection(0);
				}
			}
		}

	   	@Override
		public final void onItemClick(AdapterView<?> l, View v, int position, long id) {
			// Find the item
			SocialPost post = (SocialPost) adapter.getItem(position);

			// Photo sets open in the photo set screen, everything else as a link
			if (post.sourceType == 4 && group.layout == 1) {
				// The photo-set screen receives the post, the third item of the group's first
				// section as config, and no navigation drawer.
				final Intent i3 = new Intent(getActivity().getApplicationContext(), PhotoSetActivity.class)
					.putExtra("dk.jaldedex.photoset_info", post)
					.putExtra("dk.jaldedex.photoset_config", group.getSection(0).getItem(2))
					.putExtra("dk.jaldedex.navigation.drawer", false);
				startActivity(i3);

				getActivity().overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
				AnalyticsLogger.logSelectContent("social_photo_set", String.format("social_photo_set_%s", post.getIdWithoutPrefix()), StringUtils.combine(post.location, post.getSourceName()));
			}
			else {
				// Open the post's link
				String.format("onItemClick: %s", post.author);
				// The post's author field holds the link, which is opened with ACTION_VIEW.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(post.author)));

				getActivity().overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
				// Both analytics calls key the event by source name and the post id without its
				// prefix.
				AnalyticsLogger.logSelectContent(String.format("social_item_%s", post.getSourceName()), String.format("%s_%s", post.getSourceName(), post.getIdWithoutPrefix()), StringUtils.combine(post.location, post.getSourceName()));
				getBaseActivity().logBrowserEvent(String.format("%s_%s", post.getSourceName(), post.getIdWithoutPrefix()), StringUtils.combine(post.location, post.getSourceName()));
			}
		}

}

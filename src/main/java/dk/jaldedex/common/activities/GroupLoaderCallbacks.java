/*
 * Merges each network's loaded feed into the activity's shared socialStream, keeps posts ordered
 * newest first, and then refreshes the pager. onCreateLoader builds a FeedLoader for the menu
 * group that matches the loader id. onLoadFinished replaces that network's posts in the stream.
 * For photoset feeds (kind 4) that contain a post not already in the stream, it starts one
 * PhotosetInfoTask per post instead of refreshing at once. The progress dialog is shown only while
 * the stream is empty. It is dismissed when the feed for the selected network arrives, or any feed
 * when the mixed view (6) is selected.
 */
package dk.jaldedex.common.activities;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import android.os.AsyncTask;
import android.os.Bundle;

import app.results.EventMenu;
import app.results.FeedLoader;
import app.results.MenuItem2;
import app.results.SocialFeed;
import app.results.SocialPost;

import app.resources.StringIds;

import java.util.Iterator;

public final class GroupLoaderCallbacks
  implements LoaderManager.LoaderCallbacks
{
  public final SocialActivity socialActivity;
  
  public GroupLoaderCallbacks(SocialActivity paramSocialActivity)
  {
    this.socialActivity = paramSocialActivity;
  }
  
  public Loader onCreateLoader(int paramInt, Bundle args)
  {
    // The dialog only appears on a first load; reloads while posts are already shown run without
    // it.
    if ((this.socialActivity.socialStream == null) || (this.socialActivity.socialStream.items.size() == 0)) {
      this.socialActivity.showProgressDialog(this.socialActivity.getString(StringIds.app_loading_message));
    }
    EventMenu localEventMenu = this.socialActivity.getGroupByNetwork(paramInt);
    // Loader ids are network ids from networkIdOf; when the data has no group for that network,
    // null is returned and no loader is created.
    if (localEventMenu != null) {
      return new FeedLoader(this.socialActivity, localEventMenu);
    }
    return null;
  }
  
  public void onLoadFinished(Loader paramLoader, Object paramObject)
  {
    SocialFeed localSocialFeed = (SocialFeed)paramObject;
    int i = 0;
    // i records whether this result may close the progress dialog: the mixed view (6) is selected,
    // or this loader's id is the selected network.
    if ((this.socialActivity.selectedNetwork == 6) || (paramLoader.getId() == this.socialActivity.selectedNetwork)) {
      i = 1;
    } else {
      i = 0;
    }
    int j = 0;
    // Null or empty results, and a result that is the stream object itself, are skipped, so an
    // empty reload never wipes the posts already shown.
    if ((localSocialFeed != null) && (localSocialFeed != this.socialActivity.socialStream) && (localSocialFeed.items.size() > 0))
    {
      // Flickr photosets already in the stream are reused; any new one needs its details fetched
      if (localSocialFeed.kind == 4)
      {
        for (int k = 0; k < localSocialFeed.items.size(); k++)
        {
          SocialPost localSocialPost = (SocialPost)localSocialFeed.items.get(k);
          int n = 0;
          Iterator localIterator = this.socialActivity.socialStream.items.iterator();
          while (localIterator.hasNext())
          {
            SocialPost localSocialPost2 = (SocialPost)localIterator.next();
            // Ids are compared without their prefix; the post already in the stream, which may
            // hold fetched details, takes the new post's place at index k, so the list length
            // stays the same during the loop.
            if (localSocialPost2.getIdWithoutPrefix().equals(localSocialPost.getIdWithoutPrefix()))
            {
              if (k < localSocialFeed.items.size()) {
                localSocialFeed.items.remove(k);
              }
              localSocialFeed.items.add(k, localSocialPost2);
              n = 1;
              break;
            }
          }
          // One unmatched photoset is enough to set j, and then details are fetched for every post
          // in this feed, not only the new ones.
          if (n == 0) {
            j = 1;
          }
        }
      }
      // Posts of other networks are kept in their old order and every post of this feed's kind is
      // dropped, so reloading a network replaces its posts instead of duplicating them.
      SocialFeed localSocialFeed2 = new SocialFeed(6);
      Iterator localIterator = this.socialActivity.socialStream.items.iterator();
      while (localIterator.hasNext())
      {
        SocialPost localSocialPost1 = (SocialPost)localIterator.next();
        if (localSocialPost1.sourceType != localSocialFeed.kind) {
          localSocialFeed2.addItem(localSocialPost1);
        }
      }
      // Insert the loaded posts newest first
      localIterator = localSocialFeed.items.iterator();
      while (localIterator.hasNext())
      {
        SocialPost localSocialPost3 = (SocialPost)localIterator.next();
        int m = 0;
        for (int n = 0; n < localSocialFeed2.items.size(); n++) {
          // A new post goes before the first kept post it is strictly newer than; e.g. date 5 into
          // dates [9, 4, 2] lands at index 1, giving [9, 5, 4, 2]; a post older than all, or tied
          // with each later-dated one, is appended.
          if (localSocialPost3.date.after(((SocialPost)localSocialFeed2.items.get(n)).date))
          {
            localSocialFeed2.items.add(n, localSocialPost3);
            m = 1;
            break;
          }
        }
        if (m == 0) {
          localSocialFeed2.addItem(localSocialPost3);
        }
      }
      this.socialActivity.socialStream = localSocialFeed2;
    }
    if (j != 0)
    {
      // The dialog stays up while details are fetched; PhotosetInfoTask.onPostExecute dismisses it
      // when network 4 is selected.
      i = 0;
      // The second item of the network-4 group supplies the URL template and text encoding each
      // task uses.
      MenuItem2 localMenuItem2 = this.socialActivity.getGroupByNetwork(4).getItem(1);
      // loadedCount restarts at 0 so onPostExecute counts the completions of this batch.
      this.socialActivity.loadedCount = 0;
      for (int k = 0; k < localSocialFeed.items.size(); k++) {
        this.socialActivity.new PhotosetInfoTask((SocialPost)localSocialFeed.items.get(k), localMenuItem2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
      }
    }
    else
    {
      // notifyDataSetChanged leads SocialPagerAdapter.getItemPosition to push the new stream into
      // each resumed fragment.
      this.socialActivity.pagerAdapter.notifyDataSetChanged();
    }
    if (i != 0) {
      this.socialActivity.dismissProgressDialog(250);
    }
  }
  
  public void onLoaderReset(Loader paramLoader)
  {
    // Pages are refreshed with whatever stream the activity still holds.
    this.socialActivity.pagerAdapter.notifyDataSetChanged();
  }
}

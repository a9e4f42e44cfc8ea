package app.results;

import java.util.ArrayList;

/**
 * One RSS channel as NewsFeedHandler reads it: its items in feed order.
 */
public final class NewsFeed {

    public final ArrayList<NewsEntry> items = new ArrayList<>();

    /**
     * One RSS item. Image URLs and text are "" when the feed has none.
     */
    public final class NewsEntry {
        public String title = "";
        public String url = "";
        public String guid = "";
        public String thumbUrl = "";
        public String imageUrl = "";
        public String creator = "";
        public String date = "";
        public String description = "";
        public String content = "";

        public final void setLink(final String link) {
            this.url = link;
        }

        /**
         * The item's guid, which names it in the analytics log.
         */
        public final String getId() {
            return this.guid;
        }
    }
}

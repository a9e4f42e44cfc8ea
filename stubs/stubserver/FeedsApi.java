// Stand-in server (stand-in for the content/config download host, the news RSS host and the
// social networks' web APIs: Facebook Graph, Instagram Graph, YouTube Data, Flickr REST and the
// Twitter search twitter4j calls with app-only OAuth2). Files come from stubs/server/files/ and
// the app's own content files.
package stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.w3c.dom.Element;

import stubserver.StubServer.Reply;

final class FeedsApi {

    static final DateTimeFormatter RFC822 = DateTimeFormatter.ofPattern("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
    static final DateTimeFormatter GRAPH = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
    static final DateTimeFormatter TWITTER = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);

    private final Data data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** The bearer token handed out by the Twitter token endpoint. */
    private volatile String twitterToken;

    FeedsApi(Data data) {
        this.data = data;
    }

    // ---- files ----

    /**
     * A file of stubs/server/files/; else event_data.xml as every event in full; else the content
     * or route file of that name the app ships in src/main/res/raw or src/main/assets (the current
     * content).
     */
    Reply file(String name, ResultsApi results) throws IOException {
        if (name.contains("..") || name.contains("/"))
            return Reply.text(404, "No file " + name);
        Path path = data.dir.toPath().resolve("files").resolve(name);
        if (!Files.isRegularFile(path) && name.equals("event_data.xml"))
            return Reply.xml(results.eventList(data.events, true, false));
        if (!Files.isRegularFile(path))
            path = data.dir.toPath().resolve("../../src/main/res/raw").resolve(name);
        if (!Files.isRegularFile(path))
            path = data.dir.toPath().resolve("../../src/main/assets").resolve(name);
        if (!Files.isRegularFile(path))
            return Reply.text(404, "No file " + name);
        String type = name.endsWith(".csv") ? "text/csv; charset=utf-8" : Files.probeContentType(path);
        return new Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(path));
    }

    // ---- RSS ----

    /** /rss/<feed>[?q=text][&count=n] as an RSS 2.0 channel, or /rss/<feed>/<item>.html as a page. */
    Reply rss(String path, Map<String, String> q) {
        String[] parts = path.split("/");
        for (Element feed : data.feeds) {
            if (!feed.getAttribute("name").equals(parts[0]))
                continue;
            List<Element> items = Data.children(feed, "Item");
            items.sort(Comparator.comparing((Element i) -> data.when(i.getAttribute("date"))).reversed());
            String base = StubServer.baseUrl() + "/rss/" + parts[0] + "/";
            if (parts.length > 1) {
                for (Element item : items)
                    if ((item.getAttribute("id") + ".html").equals(parts[1]))
                        return Reply.html("<html><body><h1>" + Xml.escape(item.getAttribute("title").replace("[NT]", ""))
                                + "</h1>" + Data.text(item, "Body") + "</body></html>");
                return Reply.text(404, "No article " + parts[1]);
            }
            String text = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
            int count = ResultsApi.number(q.get("count"));
            Xml x = new Xml().open("rss", "version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"")
                    .open("channel").el("title", feed.getAttribute("title")).el("link", base);
            int n = 0;
            for (Element item : items) {
                String title = item.getAttribute("title");
                if (!title.toLowerCase(Locale.ROOT).contains(text) && !Data.text(item, "Summary").toLowerCase(Locale.ROOT).contains(text))
                    continue;
                if (count > 0 && n++ >= count)
                    break;
                x.open("item").el("title", title).el("link", base + item.getAttribute("id") + ".html")
                        .el("guid", base + item.getAttribute("id")).el("pubDate", data.when(item.getAttribute("date")).format(RFC822))
                        .el("dc:creator", feed.getAttribute("author")).el("description", Data.text(item, "Summary"));
                if (!item.getAttribute("image").isEmpty())
                    x.el("image", item.getAttribute("image")).el("image_medium", item.getAttribute("image"));
                x.el("content:encoded", Data.text(item, "Body")).close("item");
            }
            return new Reply(200, "application/rss+xml; charset=utf-8", x.close("channel").close("rss").toString());
        }
        return Reply.text(404, "No feed " + parts[0]);
    }

    // ---- social networks ----

    Reply social(String path, Map<String, String> q, String authorization) {
        String[] parts = path.split("/");
        switch (parts[0]) {
            case "facebook":
                return parts.length == 3 && parts[2].equals("posts") ? facebook(parts[1], q) : notFound(path);
            case "instagram":
                return parts.length == 3 && parts[2].equals("media") ? instagram(parts[1]) : notFound(path);
            case "youtube":
                return parts.length == 2 && parts[1].equals("search") ? youtube(q) : notFound(path);
            case "flickr":
                return flickr(q);
            case "twitter":
                if (path.equals("twitter/oauth2/token"))
                    return twitterToken(q, authorization);
                return path.equals("twitter/1.1/search/tweets.json") ? twitterSearch(q, authorization) : notFound(path);
            default:
                return notFound(path);
        }
    }

    private Element page(String network, String id) {
        for (Element page : data.pages)
            if (page.getAttribute("network").equals(network) && page.getAttribute("id").equals(id))
                return page;
        return null;
    }

    private Reply notFound(String what) {
        return new Reply(404, "application/json; charset=utf-8", gson.toJson(Map.of("error", Map.of("message", "Unknown " + what, "code", 100))));
    }

    private String graphDate(Element e) {
        return data.when(e.getAttribute("date")).format(GRAPH);
    }

    private Reply facebook(String pageId, Map<String, String> q) {
        Element page = page("facebook", pageId);
        if (page == null)
            return notFound("page " + pageId);
        // Only limit is read in this stub, while the Facebook Graph API refuses a request for a
        // page's posts that has no valid access_token.
        int limit = ResultsApi.number(q.get("limit"));
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Element p : Data.children(page, "Post")) {
            if (limit > 0 && posts.size() >= limit)
                break;
            Map<String, Object> post = new LinkedHashMap<>();
            post.put("id", p.getAttribute("id"));
            post.put("message", p.getTextContent().trim());
            post.put("created_time", graphDate(p));
            post.put("from", Map.of("name", page.getAttribute("name"), "id", page.getAttribute("userId")));
            if (!p.getAttribute("picture").isEmpty())
                post.put("full_picture", p.getAttribute("picture"));
            posts.add(post);
        }
        return Reply.json(gson.toJson(Map.of("data", posts)));
    }

    private Reply instagram(String user) {
        Element page = page("instagram", user);
        if (page == null)
            return notFound("user " + user);
        // No access_token is checked in this stub, whereas the Instagram Graph API refuses a media
        // request without one.
        List<Map<String, Object>> media = new ArrayList<>();
        for (Element p : Data.children(page, "Post")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", p.getAttribute("id"));
            item.put("caption", p.getTextContent().trim());
            item.put("media_type", p.getAttribute("type"));
            item.put("media_url", p.getAttribute("media"));
            item.put("permalink", StubServer.baseUrl() + "/social/instagram/p/" + p.getAttribute("id"));
            item.put("timestamp", graphDate(p));
            media.add(item);
        }
        return Reply.json(gson.toJson(Map.of("data", media)));
    }

    /** search?channelId=..[&q=words]: the channel's videos whose title or description hold every word. */
    private Reply youtube(Map<String, String> q) {
        // The key parameter and maxResults are ignored in this stub, which returns every matching
        // video. The YouTube Data API refuses a search without an API key or OAuth token, and
        // returns at most maxResults items, five by default.
        Element page = page("youtube", q.getOrDefault("channelId", ""));
        if (page == null)
            return notFound("channel " + q.get("channelId"));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Element p : Data.children(page, "Post")) {
            String text = (p.getAttribute("title") + " " + p.getTextContent()).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : q.getOrDefault("q", "").toLowerCase(Locale.ROOT).split("\\s+"))
                all &= text.contains(word);
            if (!all)
                continue;
            Map<String, Object> thumbs = Map.of("medium", Map.of("url", p.getAttribute("thumb")), "standard", Map.of("url", p.getAttribute("thumb")));
            Map<String, Object> snippet = new LinkedHashMap<>();
            snippet.put("publishedAt", data.when(p.getAttribute("date")).format(DateTimeFormatter.ISO_INSTANT));
            snippet.put("channelId", page.getAttribute("id"));
            snippet.put("title", p.getAttribute("title"));
            snippet.put("description", p.getTextContent().trim());
            snippet.put("thumbnails", thumbs);
            snippet.put("channelTitle", page.getAttribute("name"));
            items.add(Map.of("kind", "youtube#searchResult", "id", Map.of("kind", "youtube#video", "videoId", p.getAttribute("id")), "snippet", snippet));
        }
        return Reply.json(gson.toJson(Map.of("kind", "youtube#searchListResponse", "items", items)));
    }

    /** rest?method=flickr.collections.getTree | flickr.photosets.getInfo | flickr.photosets.getPhotos. */
    private Reply flickr(Map<String, String> q) {
        // api_key is never read in this stub, whereas Flickr's REST API answers stat fail for a
        // missing or invalid key.
        String method = q.getOrDefault("method", "");
        if (method.equals("flickr.collections.getTree")) {
            Element page = page("flickr", q.getOrDefault("user_id", ""));
            if (page == null)
                return Reply.json(gson.toJson(Map.of("stat", "fail", "code", 1, "message", "User not found")));
            List<Map<String, Object>> sets = new ArrayList<>();
            for (Element set : Data.children(page, "Set"))
                sets.add(Map.of("id", set.getAttribute("id"), "title", set.getAttribute("title"), "description", Data.text(set, "Description")));
            Map<String, Object> collection = Map.of("id", page.getAttribute("userId"), "title", page.getAttribute("name"), "set", sets);
            return Reply.json(gson.toJson(Map.of("collections", Map.of("collection", List.of(collection)), "stat", "ok")));
        }
        for (Element page : data.pages)
            for (Element set : Data.children(page, "Set"))
                if (set.getAttribute("id").equals(q.get("photoset_id"))) {
                    List<Element> photos = Data.children(set, "Photo");
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("id", set.getAttribute("id"));
                    info.put("owner", page.getAttribute("userId"));
                    info.put("username", page.getAttribute("name"));
                    info.put("ownername", page.getAttribute("name"));
                    info.put("primary", photos.get(0).getAttribute("id"));
                    info.put("secret", set.getAttribute("secret"));
                    info.put("server", set.getAttribute("server"));
                    info.put("farm", set.getAttribute("farm"));
                    info.put("count_photos", photos.size());
                    info.put("count_views", Data.num(set, "views"));
                    info.put("date_create", data.when(set.getAttribute("date")).toEpochSecond());
                    info.put("title", set.getAttribute("title"));
                    if (method.equals("flickr.photosets.getPhotos")) {
                        List<Map<String, Object>> list = new ArrayList<>();
                        for (Element photo : photos)
                            list.add(Map.of("id", photo.getAttribute("id"), "title", photo.getAttribute("title"), "url_m", photo.getAttribute("url"),
                                    "views", Data.num(photo, "views"), "ownername", page.getAttribute("name")));
                        info.put("photo", list);
                    } else if (!method.equals("flickr.photosets.getInfo"))
                        break;
                    return Reply.json(gson.toJson(Map.of("photoset", info, "stat", "ok")));
                }
        return Reply.json(gson.toJson(Map.of("stat", "fail", "code", 1, "message", "Photoset not found")));
    }

    /** The app-only OAuth2 token: needs Basic client credentials and grant_type=client_credentials. */
    private Reply twitterToken(Map<String, String> q, String authorization) {
        // Any Basic header passes in this stub, and the token is derived from that header.
        // Twitter's token endpoint accepts only a valid consumer key and secret.
        if (authorization == null || !authorization.startsWith("Basic ") || !"client_credentials".equals(q.get("grant_type")))
            return new Reply(403, "application/json; charset=utf-8", gson.toJson(Map.of("errors", List.of(Map.of("code", 99, "message", "Unable to verify your credentials")))));
        twitterToken = "stub-" + Base64.getUrlEncoder().withoutPadding().encodeToString(authorization.getBytes());
        return Reply.json(gson.toJson(Map.of("token_type", "bearer", "access_token", twitterToken)));
    }

    /**
     * Tweets holding every word of q; "-word" leaves out tweets holding that word ("-RT" drops
     * retweets). Needs the bearer token handed out before.
     */
    private Reply twitterSearch(Map<String, String> q, String authorization) {
        if (twitterToken == null || !("Bearer " + twitterToken).equals(authorization))
            return new Reply(401, "application/json; charset=utf-8", gson.toJson(Map.of("errors", List.of(Map.of("code", 89, "message", "Invalid or expired token.")))));
        // count, since_id and max_id are ignored in this stub, which returns every matching tweet
        // in one reply. Twitter's standard search returns 15 tweets by default and at most 100.
        String query = q.getOrDefault("q", "");
        List<Map<String, Object>> statuses = new ArrayList<>();
        long maxId = 0;
        for (Element page : data.pages) {
            if (!page.getAttribute("network").equals("twitter"))
                continue;
            for (Element p : Data.children(page, "Post")) {
                String text = p.getTextContent().trim();
                if (!tweetMatches(text, page.getAttribute("id"), query))
                    continue;
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("id", Long.parseLong(page.getAttribute("userId")));
                user.put("name", page.getAttribute("name"));
                user.put("screen_name", page.getAttribute("id"));
                user.put("profile_image_url", page.getAttribute("avatar"));
                user.put("profile_image_url_https", page.getAttribute("avatar"));
                Map<String, Object> status = new LinkedHashMap<>();
                status.put("created_at", data.when(p.getAttribute("date")).format(TWITTER));
                status.put("id", Long.parseLong(p.getAttribute("id")));
                status.put("id_str", p.getAttribute("id"));
                status.put("text", text);
                status.put("user", user);
                List<Object> media = new ArrayList<>();
                if (!p.getAttribute("media").isEmpty()) {
                    // Every size is fixed at 64 by 48 in this stub, whereas Twitter reports each
                    // size's real width and height.
                    Map<String, Object> size = Map.of("w", 64, "h", 48, "resize", "fit");
                    Map<String, Object> photo = new LinkedHashMap<>();
                    photo.put("id", Long.parseLong(p.getAttribute("mediaId")));
                    photo.put("type", "photo");
                    for (String key : new String[]{"media_url", "media_url_https", "url", "display_url", "expanded_url"})
                        photo.put(key, p.getAttribute("media"));
                    photo.put("sizes", Map.of("thumb", size, "small", size, "medium", size, "large", size));
                    photo.put("indices", List.of(0, 0));
                    media.add(photo);
                }
                status.put("entities", Map.of("hashtags", List.of(), "urls", List.of(), "user_mentions", List.of(), "media", media));
                status.put("extended_entities", Map.of("media", media));
                statuses.add(status);
                maxId = Math.max(maxId, Long.parseLong(p.getAttribute("id")));
            }
        }
        Map<String, Object> meta = new LinkedHashMap<>();
        // This is a fixed value in this stub, whereas Twitter reports the time the search actually
        // took.
        meta.put("completed_in", 0.01);
        meta.put("max_id", maxId);
        meta.put("max_id_str", String.valueOf(maxId));
        meta.put("query", query);
        meta.put("refresh_url", "?q=" + query);
        meta.put("count", statuses.size());
        meta.put("since_id", 0);
        meta.put("since_id_str", "0");
        return Reply.json(gson.toJson(Map.of("statuses", statuses, "search_metadata", meta)));
    }

    static boolean tweetMatches(String text, String screenName, String query) {
        String lower = (text + " @" + screenName).toLowerCase(Locale.ROOT);
        List<String> words = List.of(lower.split("[^\\p{L}\\p{N}#@_]+"));
        for (String term : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (term.isEmpty())
                continue;
            boolean not = term.startsWith("-");
            if (words.contains(not ? term.substring(1) : term) == not)
                return false;
        }
        return true;
    }
}

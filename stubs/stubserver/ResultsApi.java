// Stand-in server (stand-in for the results/timing web API): /ul/api?...&method=... answers in
// the XML the app's ResultsXmlHandler, EventXmlHandler, XmlHandler and ResultsXmlHandler2 read,
// and the workouts JSON EventListLoader reads. The API user and key are not checked.
package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import com.google.gson.GsonBuilder;

import org.w3c.dom.Element;

import stubserver.Data.Dist;
import stubserver.Data.Ev;
import stubserver.Data.Racer;
import stubserver.StubServer.Reply;

final class ResultsApi {

    static final DateTimeFormatter DAY_FIRST = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    private final Data data;

    ResultsApi(Data data) {
        this.data = data;
    }

    Reply handle(Map<String, String> q) {
        String method = q.getOrDefault("method", "");
        Ev ev = data.event(number(q.get("eventid")));
        switch (method) {
            case "eventinfo":
                return Reply.xml(eventList(ev == null ? List.of() : List.of(ev), "true".equals(q.get("fullinfo")), false));
            case "eventlist_onlineentries":
            case "eventlist_all":
                return Reply.xml(eventList(companyEvents(q.get("company"), method.endsWith("onlineentries")), false, true));
            case "search":
            case "resultsinfo":
            case "lateststandings":
            case "timingpointstandings":
                return Reply.xml(records(ev, q));
            case "videostreams":
                return Reply.xml(videoStreams(ev));
            case "hometiles":
                return Reply.xml(homeTiles(ev, number(q.get("onregid"))));
            case "myresults":
                return Reply.xml(myEvents(data.userByIdentity(q.getOrDefault("identityid", "")), false));
            case "workouts":
                return Reply.json(workouts());
            default:
                return Reply.xml(new Xml().open("Result").el("Error", "Unknown method: " + method).close("Result").toString());
        }
    }

    static int number(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String hms(int seconds) {
        return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    static String dayFirst(ZonedDateTime t) {
        return t == null ? "" : t.format(DAY_FIRST);
    }

    /** 1 before the start, 2 while it runs, 3 after it. */
    static int status(Ev ev) {
        return ev.finished() ? 3 : ev.started() ? 2 : 1;
    }

    List<Ev> companyEvents(String company, boolean entryOpenOnly) {
        List<Ev> list = new ArrayList<>();
        if (company == null || company.isEmpty() || company.equals(data.company))
            for (Ev ev : data.events)
                if (!entryOpenOnly || ev.entryOpen())
                    list.add(ev);
        return list;
    }

    // ---- events (EventXmlHandler) ----

    String eventList(List<Ev> events, boolean full, boolean list) {
        Xml x = new Xml().open("EventInfo").open("Data");
        int main = 0;
        for (Ev ev : data.events)
            if (main == 0 && ev.started() && !ev.finished())
                main = ev.id;
        x.el("MainEventId", main).el("CacheKey", data.now.toEpochSecond() / 60);
        copy(x, Data.children(data.settings, "*"));
        for (Ev ev : events)
            event(x, ev, full, list);
        return x.close("Data").close("EventInfo").toString();
    }

    /**
     * An event as its own answer, or as a row of a list, which leaves out the groups and Status: the
     * results screen loads the event, and then opens a linked entry, only for an event without groups.
     */
    private void event(Xml x, Ev ev, boolean full, boolean list) {
        String base = StubServer.baseUrl();
        x.open("Record").el("EventId", ev.id).el("Title", ev.title).el("ShortTitle", ev.a("short"))
                .el("Location", ev.a("location")).el("GPS", ev.a("gps")).el("Nation", ev.a("nation"))
                .el("NationName", ev.a("nationName")).el("NationCode", ev.a("nationCode"))
                .el("TimeZoneInternet", ev.date.getOffset().getTotalSeconds() / 60)
                .el("Date", dayFirst(ev.date)).el("EndDate", dayFirst(ev.end)).el("Sport", ev.a("sport"));
        if (!list)
            x.el("Status", status(ev));
        x.el("AppCertificate", ev.finished() ? "yes" : "no").el("BibsVisible", "yes")
                .el("VideoConfigUrl", base + "/ul/video?eventid=[eventid]&bib=[bib]").el("TrackerID", ev.a("tracker"))
                .el("UseAppTracker", ev.started() && !ev.finished() ? 1 : 0).el("EventText", Data.text(ev.el, "Description"))
                .el("EventWebUrl", ev.a("web")).el("EventEntryUrl", base + "/onreg/signup?event=" + ev.id)
                .el("EventSplashUrl", ev.a("image")).el("EventSplashTime", 2).el("MenuLogo", ev.a("image"))
                .el("Description", Data.text(ev.el, "Description")).el("DescriptionEN", Data.text(ev.el, "Description"))
                .el("GenderID", "M").el("GenderID", "W").el("NCGenderID", "M").el("NCGenderID", "W");
        for (Dist d : list ? List.<Dist>of() : ev.dists) {
            x.open("Distance").el("DistanceID", d.id).el("DistanceTitle", d.title).el("DistanceLength", d.length)
                    .el("DistanceStartDate", dayFirst(d.start)).el("DistanceEndDate", dayFirst(d.end));
            for (Element t : d.timings)
                x.open("Time").el("Id", t.getAttribute("id")).el("Segment", "Run").el("Title", t.getAttribute("title"))
                        .el("Length", t.getAttribute("length")).close("Time");
            for (Element c : d.categories)
                x.open("Category").el("Id", c.getAttribute("id")).el("WebTitle", c.getAttribute("title"))
                        .el("Sex", c.getAttribute("sex")).el("MinAge", c.getAttribute("min")).el("MaxAge", c.getAttribute("max"))
                        .close("Category");
            for (Element c : d.categories)
                x.open("NCCategory").el("Id", c.getAttribute("id")).el("WebTitle", c.getAttribute("title") + " (national)")
                        .close("NCCategory");
            if (full)
                route(x, d);
            x.close("Distance");
        }
        // The event's menu goes with every list; the other extras only with fullinfo.
        for (Element extra : Data.children(ev.el, "Extra"))
            copy(x, full ? Data.children(extra, "*") : Data.children(extra, "MenuItems"));
        x.close("Record");
    }

    /** The course as one segment, with a marker at every timing point placed along the track. */
    private void route(Xml x, Dist d) {
        Element route = Data.children(d.el, "Route").get(0);
        String[] points = route.getTextContent().trim().split("\\s+");
        double[][] ll = new double[points.length][];
        double[] along = new double[points.length];
        for (int i = 0; i < points.length; i++) {
            String[] p = points[i].split(",");
            ll[i] = new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])};
            if (i > 0)
                along[i] = along[i - 1] + metres(ll[i - 1], ll[i]);
        }
        // StartPoint and EndPoint are the ids of the timing points the segment runs between (no
        // timing point at the start).
        x.open("Segment").el("Id", d.id).el("Title", d.title)
                .el("StartPoint", "Start").el("EndPoint", d.timings.get(d.timings.size() - 1).getAttribute("id"))
                .el("MobileAlias", d.title).el("AvgType", "pace")
                .el("GPSTrack", String.join(" ", points));
        for (Element t : d.timings) {
            double target = along[points.length - 1] * Data.num(t, "length") / d.length;
            int i = 1;
            while (i < points.length - 1 && along[i] < target)
                i++;
            double f = along[i] == along[i - 1] ? 0 : (target - along[i - 1]) / (along[i] - along[i - 1]);
            String gps = String.format(Locale.ROOT, "%.5f,%.5f", ll[i - 1][0] + f * (ll[i][0] - ll[i - 1][0]),
                    ll[i - 1][1] + f * (ll[i][1] - ll[i - 1][1]));
            x.open("GPSObject").el("Title", t.getAttribute("title")).el("Distance", t.getAttribute("length"))
                    .el("Type", 2).el("GPS", gps).close("GPSObject");
        }
        x.close("Segment");
    }

    private static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Writes data-file elements as they stand (settings, map, menu and layout blocks). */
    static void copy(Xml x, List<Element> elements) {
        for (Element e : elements) {
            List<Element> kids = Data.children(e, "*");
            if (kids.isEmpty()) {
                x.el(e.getTagName(), e.getTextContent().trim());
            } else {
                x.open(e.getTagName());
                copy(x, kids);
                x.close(e.getTagName());
            }
        }
    }

    // ---- racers (ResultsXmlHandler) ----

    String records(Ev ev, Map<String, String> q) {
        if (ev == null)
            return new Xml().open("Result").el("Error", "Unknown event").close("Result").toString();
        String method = q.get("method");
        String timeLabel = "timingpointstandings".equals(method) ? q.getOrDefault("time", "Finish") : null;
        List<Racer> list = new ArrayList<>();
        for (Racer r : ev.racers)
            if (matches(ev, r, q) && (timeLabel == null || r.dist.timingIndex(timeLabel) >= 0 && r.lastPassed() >= r.dist.timingIndex(timeLabel)))
                list.add(r);
        if ("resultsinfo".equals(method) && "leaders".equals(q.get("search_entryid")))
            list = leaders(ev, q.getOrDefault("leaders", ""));
        else if (timeLabel != null)
            list.sort(Comparator.comparingInt((Racer r) -> ev.dists.indexOf(r.dist)).thenComparingInt(r -> r.splits[r.dist.timingIndex(timeLabel)]));
        else if ("lateststandings".equals(method)) {
            list.removeIf(r -> r.splits.length == 0);
            list.sort(Comparator.comparingInt((Racer r) -> ev.dists.indexOf(r.dist)).thenComparing(ResultsApi::leaderOrder));
        } else if ("e.Pid ASC".equals(q.get("sortby")))
            list.sort(Comparator.comparingInt(r -> r.entry));
        int limit = number(q.get("records"));
        if (limit > 0 && list.size() > limit)
            list = list.subList(0, limit);
        Xml x = new Xml().open("Result").open("Data");
        x.open("Info").el("Event", ev.title).el("Method", method).el("Records", list.size()).close("Info");
        for (Racer r : list)
            record(x, r, timeLabel == null ? r.lastPassed() : r.dist.timingIndex(timeLabel));
        return x.close("Data").close("Result").toString();
    }

    /** Further on first, then faster there; racers out of the race last. */
    private static int leaderOrder(Racer a, Racer b) {
        if (a.status.isEmpty() != b.status.isEmpty())
            return a.status.isEmpty() ? -1 : 1;
        if (a.splits.length != b.splits.length)
            return b.splits.length - a.splits.length;
        return a.splits.length == 0 ? 0 : a.splits[a.lastPassed()] - b.splits[b.lastPassed()];
    }

    /** The filters a request names: ids, bib or name patterns, distance, sex and categories. */
    private static boolean matches(Ev ev, Racer r, Map<String, String> q) {
        if (q.containsKey("search_onregid") && !inList(q.get("search_onregid"), String.valueOf(r.onreg)))
            return false;
        if (q.containsKey("search_entryid") && !"leaders".equals(q.get("search_entryid")) && !inList(q.get("search_entryid"), String.valueOf(r.entry)))
            return false;
        if (q.containsKey("search_bib")) {
            String bib = q.get("search_bib");
            if (bib.contains("%") ? !like(r.bib, bib) : !inList(bib, r.bib))
                return false;
        }
        if (q.containsKey("search_bibnameclub")) {
            String pattern = q.get("search_bibnameclub");
            if (!like(r.bib, pattern) && !like(r.first, pattern) && !like(r.last, pattern) && !like(r.fullName(), pattern)
                    && !like(r.last + " " + r.first, pattern) && !like(r.club, pattern))
                return false;
        }
        if (q.containsKey("distance") && !r.dist.id.equalsIgnoreCase(q.get("distance")))
            return false;
        if (q.containsKey("sex") && !r.sex.equalsIgnoreCase(q.get("sex")))
            return false;
        if (q.containsKey("category") && !r.category.equalsIgnoreCase(q.get("category")))
            return false;
        if (q.containsKey("nccategory") && !r.category.equalsIgnoreCase(q.get("nccategory")))
            return false;
        // national championship lists hold only racers of the event's own nation
        return !(q.containsKey("ncall") || q.containsKey("nccategory")) || r.a("nation").equals(ev.a("nation"));
    }

    private static boolean inList(String list, String value) {
        return Arrays.asList(list.split("\\s*,\\s*")).contains(value);
    }

    /** SQL-style match ignoring case, '%' standing for any text: "%%ann%%", "ber%%" or "103". */
    static boolean like(String value, String pattern) {
        if (pattern.replace("%", "").isEmpty())
            return pattern.contains("%");
        StringBuilder regex = new StringBuilder();
        String[] parts = pattern.toLowerCase(Locale.ROOT).split("%", -1);
        for (int i = 0; i < parts.length; i++)
            regex.append(i > 0 ? ".*" : "").append(parts[i].isEmpty() ? "" : Pattern.quote(parts[i]));
        return value.toLowerCase(Locale.ROOT).matches(regex.toString());
    }

    /**
     * The leaders a "count[:distance]|S_sex*count|S_sex" list asks for, e.g. "1:1|S_M*1|S_W": the
     * first man and the first woman of the first distance.
     */
    private List<Racer> leaders(Ev ev, String spec) {
        List<Racer> list = new ArrayList<>();
        int distance = 1;
        for (String group : spec.split("\\*")) {
            String[] parts = group.split("\\|");
            String[] head = parts[0].split(":");
            int count = number(head[0]);
            if (head.length > 1)
                distance = number(head[1]);
            if (distance < 1 || distance > ev.dists.size())
                continue;
            Dist d = ev.dists.get(distance - 1);
            List<Racer> candidates = new ArrayList<>();
            for (Racer r : d.racers)
                if (r.status.isEmpty() && r.splits.length > 0 && (parts.length < 2 || !parts[1].startsWith("S_") || r.sex.equalsIgnoreCase(parts[1].substring(2))))
                    candidates.add(r);
            candidates.sort(ResultsApi::leaderOrder);
            list.addAll(candidates.subList(0, Math.min(count, candidates.size())));
        }
        return list;
    }

    /** One racer, with ranks and times at timing point at (the last one passed for most lists). */
    private static void record(Xml x, Racer r, int at) {
        Dist d = r.dist;
        x.open("Record").el("EntryID", r.entry).el("OnRegId", r.onreg).el("AllowPublic", 1).el("AllowPictures", 1)
                .el("AllowVideo", 1).el("FirstName", r.first).el("LastName", r.last).el("Bib", r.bib).el("Gender", r.sex)
                .el("BirthYear", r.a("born")).el("Club", r.club).el("City", r.a("city")).el("Nation", r.a("nation"))
                .el("Distance", d.id).el("DistanceTitle", d.title).el("Category", r.category)
                .el("CategoryTitle", d.categoryTitle(r.category)).el("StartGroup", r.group)
                .el("StartGroupTitle", "Wave " + r.group).el("Status", r.status);
        // a racer's own page and photos, from the racer's profile and photos attributes
        if (!r.a("profile").isEmpty())
            x.el("ProfileUrl", StubServer.baseUrl() + "/files/" + r.a("profile"));
        if (!r.a("photos").isEmpty()) {
            x.open("Pictures");
            for (String photo : r.a("photos").split(" "))
                x.el("PictureUrl", StubServer.baseUrl() + "/files/" + photo);
            x.close("Pictures");
        }
        x.el("StartersAll", d.starters(r, v -> "")).el("StartersSex", d.starters(r, v -> v.sex))
                .el("StartersCat", d.starters(r, v -> v.category)).el("StartersStgr", d.starters(r, v -> v.group));
        x.el("DistanceStartDate", dayFirst(d.start)).el("DistanceEndDate", dayFirst(d.end)).el("ClockGun", hms(r.gunOfDay()));
        if (at >= 0) {
            Element timing = d.timings.get(at);
            x.el("TimingPoint", timing.getAttribute("title")).el("Rank", r.ranks[at][0]).el("RankAll", r.ranks[at][0])
                    .el("RankSex", r.ranks[at][1]).el("RankCat", r.ranks[at][2]).el("RankStgr", r.ranks[at][3])
                    .el("ClockStart", hms(r.gunOfDay() + r.chipDelay)).el("DistanceCompleted", timing.getAttribute("length"));
            if (r.finished())
                x.el("TimeFinish", hms(r.splits[at])).el("TimeFinishNet", hms(r.splits[at]))
                        .el("TimeFinishGross", hms(r.splits[at] + r.chipDelay));
            x.open("Times");
            for (int i = 0; i <= r.lastPassed(); i++) {
                Element t = d.timings.get(i);
                int leg = r.splits[i] - (i > 0 ? r.splits[i - 1] : 0);
                int legLength = Data.num(t, "length") - (i > 0 ? Data.num(d.timings.get(i - 1), "length") : 0);
                int pace = legLength > 0 ? leg * 1000 / legLength : 0;
                x.open("Time").el("Id", t.getAttribute("id")).el("DistanceLength", t.getAttribute("length"))
                        .el("DistanceTitle", t.getAttribute("title")).el("Segment", "Run")
                        .el("TimeRace", hms(r.splits[i])).el("TimeSplit", hms(leg)).el("TimeOfDay", hms(r.timeOfDay(i)))
                        .el("AvgSplit", String.format(Locale.ROOT, "%d:%02d", pace / 60, pace % 60))
                        .el("TimeRaceRankDistance", r.ranks[i][0]).el("TimeRaceRankDistanceSex", r.ranks[i][1])
                        .el("TimeRaceRankDistanceCategory", r.ranks[i][2]).el("TimeRaceRankDistanceStartGroup", r.ranks[i][3])
                        .close("Time");
            }
            x.close("Times").el("Time", hms(r.splits[at]));
        }
        x.close("Record");
    }

    // ---- video clips (XmlHandler kind 2), the clip page and the diploma ----

    String videoStreams(Ev ev) {
        Xml x = new Xml().open("records");
        if (ev != null)
            for (Element s : ev.streams) {
                ZonedDateTime from = data.when(s.getAttribute("from")), to = data.when(s.getAttribute("to"));
                int fromOfDay = from.toLocalTime().toSecondOfDay();
                int length = (int) ChronoUnit.SECONDS.between(from, to);
                Dist d = ev.dist(s.getAttribute("distance"));
                x.open("Record").el("Id", s.getAttribute("id")).el("DistanceId", d.id).el("Title", s.getAttribute("title"))
                        .el("ResultsField", timingLabel(d, d.timingIndex(s.getAttribute("timing"))))
                        .el("Url", s.getAttribute("file")).el("HttpServer", StubServer.baseUrl() + "/files/")
                        .el("TimeFrom", hms(fromOfDay)).el("TimeTo", hms(fromOfDay + length)).el("Duration", hms(length))
                        .el("Offset", hms(0)).close("Record");
            }
        return x.close("records").toString();
    }

    static String timingLabel(Dist d, int index) {
        String id = d.timings.get(index).getAttribute("id");
        return id.matches("\\d+") ? "Time" + id : "Finish";
    }

    /** The clip URL of a racer's finish, for the page the event's VideoConfigUrl names. */
    Reply video(Map<String, String> q) {
        Ev ev = data.event(number(q.get("eventid")));
        if (ev != null)
            for (Racer r : ev.racers)
                if (r.bib.equals(q.get("bib")) && r.finished())
                    for (Element s : ev.streams)
                        if (s.getAttribute("distance").equals(r.dist.id)) {
                            int from = data.when(s.getAttribute("from")).toLocalTime().toSecondOfDay();
                            int finish = r.timeOfDay(r.lastPassed());
                            return Reply.text(200, StubServer.baseUrl() + "/files/" + s.getAttribute("file") + "#t=" + (finish - from));
                        }
        return Reply.text(404, "No clip");
    }

    Reply certificate(Map<String, String> q) {
        Ev ev = data.event(number(q.get("eventid")));
        if (ev != null)
            for (Racer r : ev.racers)
                if (String.valueOf(r.entry).equals(q.get("pid")) && r.finished())
                    return Reply.html("<html><body><h1>" + Xml.escape(ev.title) + "</h1><p>" + Xml.escape(r.fullName())
                            + " finished the " + Xml.escape(r.dist.title) + " in " + hms(r.splits[r.lastPassed()])
                            + ", place " + r.ranks[r.lastPassed()][0] + ".</p></body></html>");
        return Reply.text(404, "No certificate");
    }

    // ---- home tiles (XmlHandler kind 0) ----

    String homeTiles(Ev ev, int onregId) {
        Xml x = new Xml().open("Result").open("Data");
        if (ev != null) {
            for (Racer r : ev.racers)
                if (r.onreg == onregId) {
                    String progress;
                    if (!r.status.isEmpty())
                        progress = r.status;
                    else if (r.finished())
                        progress = "Finished in " + hms(r.splits[r.lastPassed()]) + ", place " + r.ranks[r.lastPassed()][0];
                    else if (r.splits.length > 0)
                        progress = r.dist.timings.get(r.lastPassed()).getAttribute("title") + " in " + hms(r.splits[r.lastPassed()]);
                    else
                        progress = "Start " + r.dist.start.format(DateTimeFormatter.ofPattern("d MMM HH:mm", Locale.ENGLISH));
                    tile(x, "ENTRY", ev.a("image"), r.fullName(), "Bib " + r.bib + " - " + r.dist.title, progress);
                }
            long days = ChronoUnit.DAYS.between(data.now.toLocalDate(), ev.date.toLocalDate());
            tile(x, "EVENT", ev.a("image"), ev.title, ev.a("location"),
                    ev.finished() ? "Results are online" : ev.started() ? "Live now" : days == 1 ? "Tomorrow" : "In " + days + " days");
        }
        return x.close("Data").close("Result").toString();
    }

    private static void tile(Xml x, String type, String image, String line1, String line2, String line3) {
        x.open("Record").el("RecordType", type).el("BackgroundPath", image).el("TextLine1", line1).el("TextSize1", 28)
                .el("TextLine2", line2).el("TextSize2", 18).el("TextLine3", line3).el("TextSize3", 18).close("Record");
    }

    // ---- a user's events (ResultsXmlHandler2) ----

    /** The user's entries; with discounts, every event with a member discount instead. */
    String myEvents(Data.User user, boolean discounts) {
        DateTimeFormatter local = DAY_FIRST.withZone(ZoneId.of(TimeZone.getDefault().getID()));
        Xml x = new Xml().open("ReportData").open("Records");
        for (Ev ev : data.events) {
            Element entry = user == null ? null : user.entry(ev);
            if (discounts ? Data.num(ev.el, "discount") <= 0 || ev.finished() : entry == null)
                continue;
            Racer r = user == null ? null : user.racer(ev);
            x.open("Record").el("EventId", ev.id).el("EventName", ev.title).el("EventDate", local.format(ev.date))
                    .el("EventEndDate", local.format(ev.end)).el("SignupStatus", entry != null ? "SUBSCRIBED" : "NOT-SUBSCRIBED")
                    .el("SignupUrl", StubServer.baseUrl() + "/onreg/signup?event=" + ev.id)
                    .el("EventDiscountPct", discounts || !user.a("member").isEmpty() ? ev.a("discount") : "0");
            if (discounts)
                for (Dist d : ev.dists)
                    x.el("Distance", d.title);
            else if (r != null) {
                x.el("EntryId", r.entry).el("OnRegId", r.onreg).el("Distance", r.dist.title)
                        .el("Category", r.dist.categoryTitle(r.category));
                if (r.finished())
                    x.el("TimeRace", hms(r.splits[r.lastPassed()])).el("PosAll", r.ranks[r.lastPassed()][0])
                            .el("PosSex", r.ranks[r.lastPassed()][1]).el("PosCat", r.ranks[r.lastPassed()][2]);
            }
            x.close("Record");
        }
        return x.close("Records").close("ReportData").toString();
    }

    // ---- workouts (JSON) ----

    /** Every team with its sessions of the coming weeks, from the time asked on. */
    String workouts() {
        ZonedDateTime now = ZonedDateTime.now(data.zone);
        int weeks = Data.num(data.workoutsRoot, "weeks");
        List<Map<String, Object>> teams = new ArrayList<>();
        for (Element w : data.workouts) {
            List<Map<String, Object>> sessions = new ArrayList<>();
            for (int week = 0; week < weeks; week++)
                for (Element s : Data.children(w, "Session")) {
                    LocalDate day = now.toLocalDate().with(TemporalAdjusters.nextOrSame(DayOfWeek.valueOf(s.getAttribute("day")))).plusWeeks(week);
                    LocalTime time = LocalTime.parse(s.getAttribute("time"));
                    if (day.atTime(time).atZone(data.zone).isBefore(now))
                        continue;
                    Map<String, Object> session = new LinkedHashMap<>();
                    session.put("TrainingDate", day.toString());
                    session.put("TrainingTime", time.toString());
                    session.put("TrainingEvent", s.getAttribute("event"));
                    session.put("TrainingType", s.getAttribute("type"));
                    session.put("TrainingPlace", s.getAttribute("place"));
                    session.put("TrainingIntensity", s.getAttribute("intensity"));
                    session.put("TrainingDescription", s.getAttribute("description"));
                    session.put("TrainingDistance", s.getAttribute("distance"));
                    session.put("TrainingRemark", s.getAttribute("remark").isEmpty() ? null : s.getAttribute("remark"));
                    session.put("URL", w.getAttribute("web"));
                    sessions.add(session);
                }
            sessions.sort(Comparator.comparing(m -> m.get("TrainingDate") + " " + m.get("TrainingTime")));
            Map<String, Object> team = new LinkedHashMap<>();
            team.put("ID", Data.num(w, "id"));
            team.put("Available", Data.num(w, "available"));
            team.put("Team", w.getAttribute("team"));
            team.put("Presentation", w.getAttribute("presentation"));
            team.put("TeamWebURL", w.getAttribute("web"));
            team.put("PresentationImageURL", w.getAttribute("image"));
            team.put("ExtraInfo", w.getAttribute("info"));
            team.put("details", sessions);
            teams.add(team);
        }
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(Map.of("workouts", teams));
    }
}

// Stand-in server (stand-in for the app's remote web services): the events, racers, users,
// workouts, news and social posts it serves, read from the XML files in stubs/server/. Dates in
// those files are absolute ("2026-10-04 10:00") or relative to the server's start ("now-2h",
// "today+90 10:00"), so the live event stays live. Ranks and starter counts are worked out here.
package stubserver;

import java.io.File;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Data {

    final File dir;
    final ZoneId zone;
    final ZonedDateTime now;
    final String company;
    final String passwordSalt;
    final List<Ev> events = new ArrayList<>();
    final List<User> users = new ArrayList<>();
    final Element settings;
    final Element workoutsRoot;
    final List<Element> workouts;
    final List<Element> feeds;
    final List<Element> pages;

    Data(File dir) throws Exception {
        this.dir = dir;
        Element root = read("events.xml");
        zone = ZoneId.of(root.getAttribute("zone"));
        // now is read once, when the data loads, and never moves on. Every start, finish and
        // entry-window test and every relative date in the files therefore uses the server's start
        // time, whereas a live service's clock keeps running and its events open, start and end as
        // time passes.
        now = ZonedDateTime.now(zone).truncatedTo(ChronoUnit.MINUTES);
        company = root.getAttribute("company");
        settings = children(root, "Settings").get(0);
        for (Element e : children(root, "Event"))
            events.add(new Ev(e));
        Element userRoot = read("users.xml");
        passwordSalt = userRoot.getAttribute("passwordSalt");
        for (Element e : children(userRoot, "User"))
            users.add(new User(e));
        workoutsRoot = read("workouts.xml");
        workouts = children(workoutsRoot, "Workout");
        feeds = children(read("news.xml"), "Feed");
        pages = children(read("social.xml"), "Page");
    }

    private Element read(String name) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The whole tree is built at parse time: a deferred DOM is not safe across the server's threads.
        factory.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
        return factory.newDocumentBuilder().parse(new File(dir, name)).getDocumentElement();
    }

    static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (tag.equals("*") || ((Element) n).getTagName().equals(tag)))
                list.add((Element) n);
        return list;
    }

    static String text(Element parent, String tag) {
        List<Element> list = children(parent, tag);
        return list.isEmpty() ? "" : list.get(0).getTextContent().trim();
    }

    static int num(Element e, String attribute) {
        String s = e.getAttribute(attribute);
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    /** "2026-10-04 10:00", "today-3 18:30" or "now-2h", in the data's zone. */
    ZonedDateTime when(String s) {
        s = s.trim();
        if (s.isEmpty())
            return null;
        if (s.startsWith("now"))
            return now.plusHours(s.length() > 3 ? Long.parseLong(s.substring(3, s.length() - 1)) : 0);
        if (s.startsWith("today")) {
            String[] parts = s.split(" ");
            int days = parts[0].length() > 5 ? Integer.parseInt(parts[0].substring(5)) : 0;
            LocalTime time = parts.length > 1 ? LocalTime.parse(parts[1]) : LocalTime.MIDNIGHT;
            return now.toLocalDate().plusDays(days).atTime(time).atZone(zone);
        }
        return LocalDateTime.parse(s.replace(' ', 'T')).atZone(zone);
    }

    /** "1:02:05" as 3725 seconds. */
    static int seconds(String hms) {
        int total = 0;
        for (String part : hms.split(":"))
            total = total * 60 + Integer.parseInt(part);
        return total;
    }

    Ev event(int id) {
        for (Ev e : events)
            if (e.id == id)
                return e;
        return null;
    }

    User userByIdentity(String identity) {
        for (User u : users)
            if (u.identity.equals(identity))
                return u;
        return null;
    }

    User userByEmail(String email) {
        for (User u : users)
            if (u.email.equalsIgnoreCase(email))
                return u;
        return null;
    }

    final class Ev {
        final Element el;
        final int id;
        final String title;
        final ZonedDateTime date, end, entryOpens, entryCloses;
        final List<Dist> dists = new ArrayList<>();
        final List<Racer> racers = new ArrayList<>();
        final List<Element> streams;

        Ev(Element el) {
            this.el = el;
            id = num(el, "id");
            title = el.getAttribute("title");
            date = when(el.getAttribute("date"));
            end = when(el.getAttribute("end"));
            entryOpens = when(el.getAttribute("entryOpens"));
            entryCloses = when(el.getAttribute("entryCloses"));
            for (Element d : children(el, "Distance"))
                dists.add(new Dist(d));
            for (Element r : children(el, "Racer"))
                racers.add(new Racer(this, r));
            streams = children(el, "Stream");
            // Ranks are worked out once, here at load, from the fixed splits in the file, so
            // standings never change while the server runs, unlike live timing, where they change
            // as racers pass each timing point.
            for (Dist d : dists)
                d.rank(racers);
        }

        String a(String name) {
            return el.getAttribute(name);
        }

        Dist dist(String id) {
            for (Dist d : dists)
                if (d.id.equals(id))
                    return d;
            return null;
        }

        boolean started() {
            return !date.isAfter(now);
        }

        boolean finished() {
            return end.isBefore(now);
        }

        boolean entryOpen() {
            return entryOpens != null && !entryOpens.isAfter(now) && entryCloses.isAfter(now);
        }
    }

    final class Dist {
        final Element el;
        final String id, title;
        final int length;
        final ZonedDateTime start, end;
        final List<Element> timings, categories;
        final List<Racer> racers = new ArrayList<>();

        Dist(Element el) {
            this.el = el;
            id = el.getAttribute("id");
            title = el.getAttribute("title");
            length = num(el, "length");
            start = when(el.getAttribute("start"));
            end = when(el.getAttribute("end"));
            timings = children(el, "Timing");
            categories = children(el, "Category");
        }

        /** Index of the timing point a TimeN / Finish label names, or -1. */
        int timingIndex(String label) {
            for (int i = 0; i < timings.size(); i++) {
                String id = timings.get(i).getAttribute("id");
                if (label.equalsIgnoreCase("Time" + id) || label.equalsIgnoreCase(id))
                    return i;
            }
            return -1;
        }

        String categoryTitle(String id) {
            for (Element c : categories)
                if (c.getAttribute("id").equals(id))
                    return c.getAttribute("title");
            return id;
        }

        /** Ranks at every timing point: overall, by sex, by category and by start group. */
        void rank(List<Racer> all) {
            for (Racer r : all)
                if (r.dist == this)
                    racers.add(r);
            for (int t = 0; t < timings.size(); t++) {
                final int at = t;
                List<Racer> passed = new ArrayList<>();
                for (Racer r : racers)
                    if (r.splits.length > at)
                        passed.add(r);
                passed.sort(Comparator.comparingInt(r -> r.splits[at]));
                for (Racer r : passed) {
                    r.ranks[at][0] = 1 + count(passed, r, at, x -> "");
                    r.ranks[at][1] = 1 + count(passed, r, at, x -> x.sex);
                    r.ranks[at][2] = 1 + count(passed, r, at, x -> x.category);
                    r.ranks[at][3] = 1 + count(passed, r, at, x -> x.group);
                }
            }
        }

        private int count(List<Racer> passed, Racer racer, int at, Function<Racer, String> key) {
            int ahead = 0;
            for (Racer r : passed)
                if (r.splits[at] < racer.splits[at] && key.apply(r).equals(key.apply(racer)))
                    ahead++;
            return ahead;
        }

        int starters(Racer racer, Function<Racer, String> key) {
            int n = 0;
            for (Racer r : racers)
                if (key.apply(r).equals(key.apply(racer)))
                    n++;
            return n;
        }
    }

    final class Racer {
        final Element el;
        final Ev ev;
        final Dist dist;
        final String bib, first, last, sex, club, category, group, status;
        final int onreg, entry, chipDelay;
        final int[] splits;
        final int[][] ranks;

        Racer(Ev ev, Element el) {
            this.el = el;
            this.ev = ev;
            dist = ev.dist(el.getAttribute("distance"));
            bib = el.getAttribute("bib");
            first = el.getAttribute("first");
            last = el.getAttribute("last");
            sex = el.getAttribute("sex");
            club = el.getAttribute("club");
            category = el.getAttribute("category");
            group = el.getAttribute("group");
            status = el.getAttribute("status");
            onreg = num(el, "onreg");
            entry = num(el, "entry");
            chipDelay = el.getAttribute("start").isEmpty() ? 0 : seconds(el.getAttribute("start"));
            String[] times = el.getAttribute("splits").trim().split("\\s+");
            splits = new int[times[0].isEmpty() ? 0 : times.length];
            for (int i = 0; i < splits.length; i++)
                splits[i] = seconds(times[i]);
            ranks = new int[dist.timings.size()][4];
        }

        String a(String name) {
            return el.getAttribute(name);
        }

        /** Index of the last timing point passed, -1 before the first. */
        int lastPassed() {
            return splits.length - 1;
        }

        boolean finished() {
            return status.isEmpty() && splits.length == dist.timings.size();
        }

        /** Seconds from the gun's midnight to the gun, to the chip start and to a timing point. */
        int gunOfDay() {
            return dist.start.toLocalTime().toSecondOfDay();
        }

        int timeOfDay(int timing) {
            return gunOfDay() + chipDelay + splits[timing];
        }

        String fullName() {
            return first + " " + last;
        }
    }

    final class User {
        final Element el;
        final int record;
        final String identity, email, password;
        final List<Element> entries;
        volatile int workout;

        User(Element el) {
            this.el = el;
            record = num(el, "record");
            identity = el.getAttribute("identity");
            email = el.getAttribute("email");
            password = el.getAttribute("password");
            workout = num(el, "workout");
            entries = children(el, "Entry");
        }

        String a(String name) {
            return el.getAttribute(name);
        }

        Racer racer(Ev ev) {
            for (Element e : entries)
                if (num(e, "event") == ev.id)
                    for (Racer r : ev.racers)
                        if (r.bib.equals(e.getAttribute("bib")))
                            return r;
            return null;
        }

        Element entry(Ev ev) {
            for (Element e : entries)
                if (num(e, "event") == ev.id)
                    return e;
            return null;
        }
    }
}

// Stand-in server (stand-in for the registration web service and the push service): /onreg/...
// answers login and profile in the XML XmlHandler reads, registrations and discounts in the XML
// ResultsXmlHandler2 reads, the event calendar in the XML EventListHandler reads, and small pages.
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.w3c.dom.Element;

import stubserver.Data.Dist;
import stubserver.Data.Ev;
import stubserver.Data.Racer;
import stubserver.Data.User;
import stubserver.StubServer.Reply;

final class OnRegApi {

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Data data;
    private final ResultsApi results;

    OnRegApi(Data data, ResultsApi results) {
        this.data = data;
        this.results = results;
    }

    Reply handle(String path, Map<String, String> q) {
        String onreg = q.getOrDefault("onreg", data.company);
        if (!onreg.equals(data.company))
            return Reply.text(404, "Unknown organiser: " + onreg);
        User user = data.userByIdentity(q.getOrDefault("identityid", ""));
        switch (path) {
            case "users/login":
                User found = data.userByEmail(q.getOrDefault("email", ""));
                return Reply.xml(profile(found != null && passwordMatches(found, q.getOrDefault("pwd", "")) ? found : null));
            case "users/profile":
                return Reply.xml(profile(user));
            case "users/registrations":
                return Reply.xml(results.myEvents(user, false));
            case "users/discounts":
                return Reply.xml(results.myEvents(user, true));
            case "eventlist":
                return Reply.xml(eventList(q));
            case "reset":
                // Here no mail goes out and the stored password is left as it is; only the reply
                // says that a new one was sent.
                return data.userByEmail(q.getOrDefault("mail", "")) != null && !q.getOrDefault("token", "").isEmpty()
                        ? Reply.text(200, "A new password has been sent.") : Reply.text(404, "Unknown e-mail");
            case "setteam":
                return setTeam(q);
            case "signup":
                return q.containsKey("event") ? page(data.event(ResultsApi.number(q.get("event"))), false) : openEvents();
            case "startlist":
                return page(data.event(ResultsApi.number(q.get("event"))), true);
            case "profile/edit":
                return user == null ? Reply.text(404, "Unknown profile")
                        : Reply.html("<html><body><h1>Your profile</h1><p>" + Xml.escape(user.a("first") + " " + user.a("last"))
                        + "<br>" + Xml.escape(user.email) + "<br>" + Xml.escape(user.a("phone")) + "</p></body></html>");
            default:
                return Reply.text(404, "Not found: /onreg/" + path);
        }
    }

    /**
     * The password as stored, or as the app sends it: the MD5 hex of the salt in users.xml followed
     * by the MD5 hex of the password.
     */
    private boolean passwordMatches(User user, String pwd) {
        return !pwd.isEmpty() && (pwd.equals(user.password) || pwd.equalsIgnoreCase(md5(data.passwordSalt + md5(user.password))));
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A report with one Record for a known user, none otherwise. */
    private String profile(User user) {
        Xml x = new Xml().open("Report").open("ReportInfo").el("Title", "Profile").el("Count", user == null ? 0 : 1)
                .close("ReportInfo").open("Records");
        if (user != null) {
            Element team = null;
            for (Element w : data.workouts)
                if (Data.num(w, "id") == user.workout)
                    team = w;
            x.open("Record").el("RecordID", user.record).el("IdentityID", user.identity).el("ProfileType", user.a("type"))
                    .el("ProfileName", user.a("typeName")).el("FirstName", user.a("first"))
                    .el("LastName", user.a("last")).el("CellPhone", user.a("phone")).el("MemberID", user.a("member"))
                    .el("EMail", user.email).el("MailPermission", user.a("mailPermission")).el("Validated", user.a("validated"))
                    .el("PushDeviceID", "").el("PushDeviceToken", "")
                    .el("PreferredWorkoutID", team == null ? -1 : user.workout)
                    .el("PreferredWorkoutName", team == null ? "" : team.getAttribute("team")).close("Record");
        }
        return x.close("Records").close("Report").toString();
    }

    /** Events of the organiser's company that have not ended by the date asked (Unix seconds). */
    private String eventList(Map<String, String> q) {
        String company = q.getOrDefault("company", data.company);
        long date = q.containsKey("date") ? Long.parseLong(q.get("date")) : 0;
        Xml x = new Xml().open("EventList");
        for (Ev ev : data.events) {
            if (!company.equals(data.company) || ev.end.toEpochSecond() < date)
                continue;
            String base = StubServer.baseUrl();
            x.open("Event").el("EventId", ev.id).el("eventStatus", ev.entryOpens.isAfter(data.now) ? 1 : ev.entryOpen() ? 2 : 4)
                    .el("EventVisible", "yes").el("EventName", ev.title).el("EventLocation", ev.a("location"))
                    .el("EventAddress", ev.a("location") + ", " + ev.a("nationName")).el("EventGPS", ev.a("gps"))
                    .el("EventSport", ev.a("sport")).el("EventCurrency", ev.a("currency"))
                    .el("EventDate", iso(ev.date)).el("EventEndDate", iso(ev.end))
                    .el("EventInfoShort", Data.text(ev.el, "Description")).el("EventInfoLong", Data.text(ev.el, "Description"))
                    .el("EventImageShare", ev.a("image")).el("evententryopens", iso(ev.entryOpens))
                    .el("evententrycloses", iso(ev.entryCloses)).el("EventEntryUrl", base + "/onreg/signup?event=" + ev.id)
                    .el("eventstartlisturl", base + "/onreg/startlist?event=" + ev.id).el("EventOrganiserUrl", ev.a("organiser"));
            for (String tag : ev.a("hashtag").split(","))
                x.el("EventHashTag", tag);
            for (Dist d : ev.dists)
                x.open("EventDistance").el("EventDistanceId", d.id).el("EventDistanceShortName", d.title)
                        .el("EventDistanceStartDateTime", iso(d.start)).open("EventDistanceEntryFee")
                        .el("EventDistanceEntryFeeStart", iso(ev.entryOpens)).el("EventDistanceEntryFeeEnd", iso(ev.entryCloses))
                        .el("EventDistanceEntryFeeAmount", d.el.getAttribute("fee")).el("EventDistanceEntryFeeServiceFee", "10.00")
                        .el("EventDistanceEntryFeeMaxEntries", d.el.getAttribute("maxEntries"))
                        .close("EventDistanceEntryFee").close("EventDistance");
            x.close("Event");
        }
        return x.close("EventList").toString();
    }

    private static String iso(ZonedDateTime t) {
        return t.format(ISO);
    }

    /** Stores the user's favourite team; the record key is only checked for presence. */
    private Reply setTeam(Map<String, String> q) {
        for (User user : data.users)
            if (String.valueOf(user.record).equals(q.get("recordid")) && !q.getOrDefault("recordkey", "").isEmpty())
                for (Element w : data.workouts)
                    if (w.getAttribute("id").equals(q.get("value"))) {
                        // The choice is kept only in memory and users.xml is not rewritten. Later
                        // profile calls on this server read it back, but it is lost when the
                        // server restarts.
                        user.workout = Data.num(w, "id");
                        return Reply.text(200, "OK");
                    }
        return Reply.text(404, "Unknown record or team");
    }

    /** The sign-up page (distances and fees) or the start list of an event. */
    private Reply page(Ev ev, boolean startList) {
        if (ev == null)
            return Reply.text(404, "Unknown event");
        StringBuilder html = new StringBuilder("<html><body><h1>").append(Xml.escape(ev.title)).append("</h1><ul>");
        if (startList)
            for (Racer r : ev.racers)
                html.append("<li>").append(r.bib).append(' ').append(Xml.escape(r.fullName())).append(" - ")
                        .append(Xml.escape(r.dist.title)).append("</li>");
        else
            for (Dist d : ev.dists)
                html.append("<li>").append(Xml.escape(d.title)).append(": ").append(d.el.getAttribute("fee")).append(' ')
                        .append(ev.a("currency")).append(ev.entryOpen() ? "" : " (entry closed)").append("</li>");
        return Reply.html(html.append("</ul></body></html>").toString());
    }

    /** The events open for entry, each linking to its sign-up page. */
    private Reply openEvents() {
        StringBuilder html = new StringBuilder("<html><body><h1>Sign up</h1><ul>");
        for (Ev ev : data.events)
            if (ev.entryOpen())
                html.append("<li><a href=\"").append(StubServer.baseUrl()).append("/onreg/signup?event=").append(ev.id).append("\">")
                        .append(Xml.escape(ev.title)).append("</a></li>");
        return Reply.html(html.append("</ul></body></html>").toString());
    }

    /** The push service: (un)subscribes a device to a racer of an event. */
    Reply push(Map<String, String> q) {
        Ev ev = data.event(ResultsApi.number(q.get("eventid")));
        if (ev != null && q.containsKey("deviceid") && !q.getOrDefault("checksum", "").isEmpty())
            for (Racer r : ev.racers)
                if (String.valueOf(r.onreg).equals(q.get("onregid")))
                    return Reply.text(200, "subscribe".equals(q.get("method")) ? "subscribed" : "unsubscribed");
        return Reply.text(404, "Unknown event or racer");
    }
}

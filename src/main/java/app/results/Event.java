/*
 * A Parcelable record of one event: many public text, number, flag and date fields, a time zone,
 * lists of distance groups and labels, and nested parcelable objects. Every constructor starts
 * from the same defaults; the Parcel constructor then reads values in the exact order
 * writeToParcel writes them and relinks each section to its distance. The other methods derive
 * values from those fields: a registration status code, whether a distance's start and end window
 * is active, encoded URLs, per-event file names and display text for dates, discounts and names.
 * They also build label lists for filters from gender codes and per-group lists, using App string
 * resources, and expandGenderTags turns bracketed tags into localized words.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import dk.jaldedex.common.data.App;

import app.resources.ConfigKeys;
import app.resources.StringIds;
import app.results.util.DateUtils;

import text.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.SimpleTimeZone;

/**
 * Plain mutable holder: callers read and write the public fields directly, and the helper methods
 * only read them, except the setters, parseLocation and addExtra.
 */
public final class Event implements Parcelable {

    /**
     * Default state: strings empty, numbers zero, lists empty, isOpen and isVisible true, nested
     * objects null. location, timeZone and the dates are left at null by Java's field defaults.
     * settings stays null, so isOpenNow needs it assigned before use.
     */
    public Event()
    {
        eventId = 0;
        ticketMode = 0;
        type = 0;

        title = "";
        subtitle = "";
        region = "";
        venueName = "";
        organizer = "";
        sponsor = "";
        code = "";
        website = "";
        startLabel = "";
        ownerId = "";
        ownerName = "";
        contact = "";
        email = "";
        phone = "";
        fallbackUrl = "";
        address = "";
        zipCode = "";
        country = "";
        summary = "";
        description = "";
        note = "";

        url = "";

        statusCode = 0;
        discountPercent = 0;
        timestamp = 0L;
        timeOffset = 0L;
        overallGenders = new ArrayList();
        categoryGenders = new ArrayList();
        groups = new ArrayList();
        extras = new ArrayList();
        labels = new ArrayList();

        isPaid = false;
        isFeatured = false;
        isOnline = false;
        isOpen = true;
        isVisible = true;

        venue = null;
        timing = null;
        source = null;
        results = null;
        standings = null;
        settings = null;
    }

    /**
     * Same defaults as the no-argument constructor, then the id and start date are stored and a
     * new AppSettings is created. The earlier eventId = 0 is overwritten by id.
     */
    public Event(int id, Date startDate)
    {
        eventId = 0;
        ticketMode = 0;
        type = 0;

        title = "";
        subtitle = "";
        region = "";
        venueName = "";
        organizer = "";
        sponsor = "";
        code = "";
        website = "";
        startLabel = "";
        ownerId = "";
        ownerName = "";
        contact = "";
        email = "";
        phone = "";
        fallbackUrl = "";
        address = "";
        zipCode = "";
        country = "";
        summary = "";
        description = "";
        note = "";

        url = "";

        statusCode = 0;
        discountPercent = 0;
        timestamp = 0L;
        timeOffset = 0L;
        overallGenders = new ArrayList();
        categoryGenders = new ArrayList();
        groups = new ArrayList();
        extras = new ArrayList();
        labels = new ArrayList();

        isPaid = false;
        isFeatured = false;
        isOnline = false;
        isOpen = true;
        isVisible = true;

        venue = null;
        timing = null;
        source = null;
        results = null;
        standings = null;
        settings = null;

        eventId = id;
        this.date = startDate;
        settings = new AppSettings();
    }

    public Event(AppSettings settings) {
        eventId = 0;
        ticketMode = 0;
        type = 0;

        title = "";
        subtitle = "";
        region = "";
        venueName = "";
        organizer = "";
        sponsor = "";
        code = "";
        website = "";
        startLabel = "";
        ownerId = "";
        ownerName = "";
        contact = "";
        email = "";
        phone = "";
        fallbackUrl = "";
        address = "";
        zipCode = "";
        country = "";
        summary = "";
        description = "";
        note = "";

        url = "";

        statusCode = 0;
        discountPercent = 0;
        timestamp = 0L;
        timeOffset = 0L;
        overallGenders = new ArrayList();
        categoryGenders = new ArrayList();
        groups = new ArrayList();
        extras = new ArrayList();
        labels = new ArrayList();

        isPaid = false;
        isFeatured = false;
        isOnline = false;
        isOpen = true;
        isVisible = true;

        venue = null;
        timing = null;
        source = null;
        results = null;
        standings = null;

        // settings is kept as given, and date stays null.
        this.settings = settings;
    }

    /**
     * Rebuilds an event from a Parcel. Each read must match writeToParcel in type and position,
     * because a Parcel carries no field names; one read out of place shifts every later value. The
     * defaults set first only matter for fields this constructor never reads, such as location.
     */
    public Event(Parcel parcel) {
        eventId = 0;
        ticketMode = 0;
        type = 0;
        title = "";
        subtitle = "";
        region = "";
        venueName = "";
        organizer = "";
        sponsor = "";
        code = "";
        website = "";
        startLabel = "";
        ownerId = "";
        ownerName = "";
        contact = "";
        email = "";
        phone = "";
        fallbackUrl = "";
        description = "";
        summary = "";
        note = "";
        address = "";
        zipCode = "";
        country = "";
        url = "";
        statusCode = 0;
        discountPercent = 0;
        timestamp = 0L;
        isPaid = false;
        isFeatured = false;
        isOnline = false;
        isOpen = true;
        isVisible = true;
        timeOffset = 0L;
        overallGenders = new ArrayList();
        categoryGenders = new ArrayList();
        groups = new ArrayList();
        extras = new ArrayList();
        labels = new ArrayList();
        venue = null;
        timing = null;
        source = null;
        results = null;
        standings = null;
        settings = null;
        eventId = parcel.readInt();
        ticketMode = parcel.readInt();
        type = parcel.readInt();
        title = parcel.readString();
        subtitle = parcel.readString();
        region = parcel.readString();
        venueName = parcel.readString();
        organizer = parcel.readString();
        sponsor = parcel.readString();
        code = parcel.readString();
        website = parcel.readString();
        startLabel = parcel.readString();
        ownerId = parcel.readString();
        ownerName = parcel.readString();
        contact = parcel.readString();
        email = parcel.readString();
        phone = parcel.readString();
        fallbackUrl = parcel.readString();
        description = parcel.readString();
        summary = parcel.readString();
        note = parcel.readString();
        address = parcel.readString();
        zipCode = parcel.readString();
        country = parcel.readString();
        url = parcel.readString();
        statusCode = parcel.readInt();
        discountPercent = parcel.readInt();
        timestamp = parcel.readLong();

        // Flags travel as ints. writeToParcel writes 1 or 0, and any positive value reads back as
        // true.
        int flag = parcel.readInt();
        isPaid = flag > 0;
        flag = parcel.readInt();
        isFeatured = flag > 0;
        flag = parcel.readInt();
        isOnline = flag > 0;
        flag = parcel.readInt();
        isOpen = flag > 0;
        flag = parcel.readInt();
        isVisible = flag > 0;
        // readValue returns null when writeValue wrote null, so these dates and timeZone may come
        // back null.
        date = (Date) parcel.readValue(Date.class.getClassLoader());
        endDate = (Date) parcel.readValue(Date.class.getClassLoader());
        registrationOpen = (Date) parcel.readValue(Date.class.getClassLoader());
        registrationClose = (Date) parcel.readValue(Date.class.getClassLoader());
        timeZone = (SimpleTimeZone) parcel.readValue(SimpleTimeZone.class.getClassLoader());
        timeOffset = parcel.readLong();
        // readList appends into the final lists that were just created empty, so their contents
        // come only from the parcel.
        parcel.readList(overallGenders, String.class.getClassLoader());
        parcel.readList(categoryGenders, String.class.getClassLoader());
        parcel.readList(groups, EventDistance.class.getClassLoader());
        parcel.readList(extras, RaceRecord2.class.getClassLoader());
        parcel.readList(labels, String.class.getClassLoader());
        // Nested parcelables are read in write order (venue, results, standings, settings, timing,
        // source), which is not the order in which the fields are declared.
        venue = (EventMenu) parcel.readParcelable(EventMenu.class.getClassLoader());
        results = (MapData) parcel.readParcelable(MapData.class.getClassLoader());
        standings = (EventGroup) parcel.readParcelable(EventGroup.class.getClassLoader());
        settings = (AppSettings) parcel.readParcelable(AppSettings.class.getClassLoader());
        timing = (Racer) parcel.readParcelable(Racer.class.getClassLoader());
        source = (EventSource) parcel.readParcelable(EventSource.class.getClassLoader());
        // These four fields are read last, matching the tail of writeToParcel.
        nationName = parcel.readString();
        descriptionEn = parcel.readString();
        splashTime = parcel.readInt();
        raceStart = (Date) parcel.readValue(Date.class.getClassLoader());
        // Restore the back references from each section to its distance
        for(Iterator it = groups.iterator(); it.hasNext();)
        {
            EventDistance distance = (EventDistance)it.next();
            Venue section;
            // The assignment sits in the loop's update clause, so it runs after next() has fetched
            // the section. Every section of every group therefore ends up with cityIndex set to
            // the distance that holds it.
            for(Iterator it1 = distance.sections.iterator(); it1.hasNext(); section.cityIndex = distance)
                section = (Venue)it1.next();

        }

    }

    /**
     * Builds an event from a workout. ticketMode becomes 1 when workout.available is positive and
     * 0 otherwise. The event gets the label "Training" and exactly one EventDistance, whose start
     * date and short name come from eventSource. Example: workout.id 42 gives eventId 999042.
     */
    public Event(Workout workout, EventSource eventSource) {
        eventId = 0;
        ticketMode = 0;
        type = 0;
        title = "";
        subtitle = "";
        region = "";
        venueName = "";
        organizer = "";
        sponsor = "";
        code = "";
        website = "";
        startLabel = "";
        ownerId = "";
        ownerName = "";
        contact = "";
        email = "";
        phone = "";
        fallbackUrl = "";
        description = "";
        summary = "";
        note = "";
        address = "";
        zipCode = "";
        country = "";
        url = "";
        statusCode = 0;
        discountPercent = 0;
        timestamp = 0L;
        isPaid = false;
        isFeatured = false;
        isOnline = false;
        isOpen = true;
        isVisible = true;
        timeOffset = 0L;
        overallGenders = new ArrayList();
        categoryGenders = new ArrayList();
        groups = new ArrayList();
        extras = new ArrayList();
        labels = new ArrayList();
        venue = null;
        timing = null;
        source = null;
        results = null;
        standings = null;
        settings = null;
        settings = new AppSettings();
        ticketMode = workout.available <= 0 ? 0 : 1;
        // Training events get their ids offset by 999000
        eventId = workout.id + 999000;
        source = eventSource;
        title = workout.name;
        labels.add("Training");
        startLabel = workout.presentation;
        summary = workout.teamWebUrl;
        description = workout.presentationImageUrl;
        sponsor = eventSource.sponsor;
        // Both owner fields take the same eventSource.owner value.
        ownerName = ownerId = eventSource.owner;
        date = eventSource.getDate();
        EventDistance distance = new EventDistance(0);
        distance.startDate = date;
        distance.shortName = eventSource.name;
        groups.add(distance);
    }

    public int eventId;
    public int ticketMode;
    public int type;
    public String title;
    public String subtitle;
    public String region;
    public String venueName;
    public String organizer;
    public String sponsor;
    public String code;
    public String website;
    public String startLabel;
    public String ownerId;
    public String ownerName;
    public String contact;
    public String email;
    public String phone;
    public String fallbackUrl;
    public String description;
    public String summary;
    public String note;
    public String address;
    public String zipCode;
    public String country;
    public String url;
    public int statusCode;
    public int discountPercent;
    public long timestamp;
    public boolean isPaid;
    public boolean isFeatured;
    public boolean isOnline;
    public boolean isOpen;
    public boolean isVisible;
    /**
     * Gender codes for the overall filter. getOverallLabels only turns "M", "W" and "X" into
     * labels and skips any other code.
     */
    public final ArrayList overallGenders;
    /**
     * Gender codes for the category filter, handled by getNcFilterLabels the same way as
     * overallGenders.
     */
    public final ArrayList categoryGenders;
    /**
     * Distance groups. findGroup, isActiveOn, hasResults, the label builders and the name joiners
     * all iterate this list in its order.
     */
    public final ArrayList<EventDistance> groups;
    public final ArrayList extras;
    public final ArrayList labels;
    /**
     * Set only by parseLocation. writeToParcel does not write it, so a copy rebuilt from a parcel
     * has location null.
     */
    public LatLng location;
    public EventMenu venue;
    public Racer timing;
    public EventSource source;
    public MapData results;
    public EventGroup standings;
    public AppSettings settings;
    /**
     * Built by setTimeOffset. getTimeZone falls back to a fixed zone while this is null.
     */
    public SimpleTimeZone timeZone;
    /**
     * Added directly to DateUtils.secondsUntil results in isActiveOn. setTimeOffset does not
     * change it.
     */
    public long timeOffset;
    public Date date;
    public Date endDate;
    public Date registrationOpen;
    public Date registrationClose;
    /**
     * These initializers run before every constructor body, so the four fields start with these
     * values even when a constructor never mentions them.
     */
    public String nationName = "";
    public String descriptionEn = "";
    public int splashTime = 0;
    public Date raceStart = null;

    /**
     * Only spaces are encoded: "a b c" becomes "a%20b%20c". When StringUtils.isEmpty reports url
     * empty, fallbackUrl is returned unchanged.
     */
    public final String getEncodedUrl()
    {
        if(!StringUtils.isEmpty(url))
            return url.replace(" ", "%20");
        else
            return fallbackUrl;
    }

    /**
     * Status codes: 3 when statusCode is 1. Otherwise, when ticketMode is positive, the encoded
     * URL is non-empty and registrationOpen is set, the result is 1 before opening, 4 after
     * closing and 2 in between. Every other case gives 0. On that path registrationClose is
     * dereferenced, so it must be set whenever registrationOpen is.
     */
    public final int getStatus()
    {
        if(statusCode == 1)
            return 3;
        if(ticketMode > 0 && !StringUtils.isEmpty(getEncodedUrl()) && registrationOpen != null)
        {
            Date now = new Date();
            if(registrationOpen.after(now))
                return 1;
            // At exactly the closing instant, before(now) is false, so the result is 2.
            return registrationClose.before(now) ? 4 : 2;
        } else
        {
            return 0;
        }
    }

    /**
     * Builds a fixed-offset zone from a minute count. Example: -90 gives the name "GMT-01:30" and
     * a raw offset of -5400000 ms; 330 gives "GMT+05:30" and 19800000 ms; 0 gives "GMT". The
     * negative branch negates first, so both the hour and minute parts print without a sign.
     */
    public final void setTimeOffset(int minutes) {
        String timeZoneName = "";
        if(minutes < 0)
            timeZoneName = String.format("GMT-%02d:%02d", new Object[] {
                    Integer.valueOf(-minutes / 60), Integer.valueOf(-minutes % 60)
            });
        else
        if(minutes > 0)
            timeZoneName = String.format("GMT+%02d:%02d", new Object[] {
                    Integer.valueOf(minutes / 60), Integer.valueOf(minutes % 60)
            });
        else
            timeZoneName = "GMT";
        timeZone = new SimpleTimeZone(minutes * 60000, timeZoneName);
        timeZone.getDisplayName();
    }

    /**
     * Never returns null: without a stored zone it uses DateUtils.getCentralEuropeZone().
     */
    public final SimpleTimeZone getTimeZone()
    {
        if(timeZone != null)
            return timeZone;
        else
            return DateUtils.getCentralEuropeZone();
    }

    /**
     * An empty filter makes isActiveOn test every group. The result selects one of two settings
     * flags, so settings must be non-null.
     */
    public final boolean isOpenNow()
    {
        if(isActiveOn(""))
            return settings.enableLiveAutoSearch;
        else
            return settings.enableAutoSearch;
    }

    /**
     * A non-empty filterId tests only the group with that id, and findGroup must find it because
     * its result is dereferenced. An empty filterId returns true if any group's window is active.
     * Example with timeOffset 0: a start value of -100 and an end value of 500 is active; with
     * timeOffset 200 the start becomes 100, so it is not.
     */
    public final boolean isActiveOn(String filterId)
    {
        if(filterId.length() > 0)
        {
            EventDistance distance = findGroup(filterId);
            long startTime = DateUtils.secondsUntil(distance.startDate) + timeOffset;
            long endTime = DateUtils.secondsUntil(distance.endDate) + timeOffset;
            // Active means the shifted start is at or below zero and the shifted end is at or
            // above zero. timeOffset is added straight to the secondsUntil value, so it must be
            // in that unit.
            return startTime <= 0L && endTime >= 0L;
        }
        for(Iterator it = groups.iterator(); it.hasNext();)
        {
            EventDistance distance = (EventDistance)it.next();
            long startTime = DateUtils.secondsUntil(distance.startDate) + timeOffset;
            long endTime = DateUtils.secondsUntil(distance.endDate) + timeOffset;
            if(startTime <= 0L && endTime >= 0L)
                return true;
        }

        return false;
    }

    /**
     * Returns true at the first section in any group whose outline exists and holds at least one
     * point. Sections with a null outline are skipped.
     */
    public final boolean hasResults()
    {
        EventDistance group;
        for(Iterator it = groups.iterator(); it.hasNext();)
        {
            group = (EventDistance)it.next();
            Venue section;
            for(Iterator it1 = group.sections.iterator(); it1.hasNext();)
            {
                section = (Venue)it1.next();
                if(section.outline != null && section.outline.points.size() > 0)
                    return true;
            }

        }

        return false;
    }

    /**
     * Example: "3" sets true, while "0" and "-1" set false. Integer.parseInt throws
     * NumberFormatException for null and for non-numeric text alike, so both leave isPaid as it
     * was.
     */
    public final void setPaid(String value)
    {
        try
        {
            isPaid = Integer.parseInt(value) > 0;
        }
        catch(NumberFormatException e)
        {
            // Non-numeric input keeps the current value
        }
    }

    public final void addExtra(RaceRecord2 record)
    {
        extras.add(record);
    }

    /**
     * Per-event file name: eventId 12 gives "favorites12.txt". getChannelsFileName follows the
     * same pattern.
     */
    public final String getFavoritesFileName()
    {
        return String.format("favorites%d.txt", new Object[] {
                Integer.valueOf(eventId)
        });
    }

    public final String getChannelsFileName()
    {
        return String.format("channels%d.txt", new Object[] {
                Integer.valueOf(eventId)
        });
    }

    /**
     * Expects "lat,lng": "55.6,12.5" gives LatLng(55.6, 12.5). Any other number of comma-separated
     * parts leaves location unchanged. A part that is not a number makes Double.parseDouble throw.
     */
    public final void parseLocation(String location)
    {
        String latLng[] = location.split(",");
        if(latLng.length == 2)
            this.location = new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
    }

    /**
     * Returns the first group whose id equals groupId exactly, case-sensitive, or null when none
     * matches. Each group's id must be non-null.
     */
    public final EventDistance findGroup(String groupId)
    {
        for(Iterator it = groups.iterator(); it.hasNext();)
        {
            EventDistance distance = (EventDistance)it.next();
            if(distance.id.equals(groupId))
                return distance;
        }

        return null;
    }

    /**
     * One shortName per group, in order, with duplicates kept. A lone "-" is added when there are
     * no groups, so the list is never empty.
     */
    public final ArrayList getGroupNames()
    {
        ArrayList names = new ArrayList();
        String name;
        for(Iterator it = groups.iterator(); it.hasNext(); names.add(name))
            name = ((EventDistance)it.next()).shortName;

        if(names.size() == 0)
            names.add("-");
        return names;
    }

    /**
     * Starts with the overall labels (a fixed first entry plus one entry per known gender code).
     * It then appends each price entry's team text after expandGenderTags. An index at or past
     * groups.size() returns only those base labels, while a negative index makes get throw. While
     * the config flag is false, three fixed substrings are also swapped for localized strings.
     */
    public final ArrayList getRaceLabels(int groupIndex)
    {
        ArrayList labels = getOverallLabels(false);
        if(groupIndex < groups.size())
        {
            for(Iterator it = ((EventDistance)groups.get(groupIndex)).prices.iterator(); it.hasNext();)
            {
                Standing info = (Standing)it.next();
                String label = expandGenderTags(info.team);
                if(!App.getBooleanRes(ConfigKeys.config_enableDynamicFieldConfig))
                {
                    label = label.replace("M\uFFFDnd", App.getString2(StringIds.app_gender_men));
                    label = label.replace("Kvinder", App.getString2(StringIds.app_gender_women));
                    label = label.replace("\uFFFDr", App.getString2(StringIds.app_years));
                }
                labels.add(label);
            }

        }
        return labels;
    }

    /**
     * Same construction as getRaceLabels, but it starts from the category filter labels and reads
     * the group's extras list instead of prices.
     */
    public final ArrayList getNcLabels(int groupIndex)
    {
        ArrayList labels = getNcFilterLabels(false);
        if(groupIndex < groups.size())
        {
            for(Iterator it = ((EventDistance)groups.get(groupIndex)).extras.iterator(); it.hasNext();)
            {
                Standing info = (Standing)it.next();
                String label = expandGenderTags(info.team);
                if(!App.getBooleanRes(ConfigKeys.config_enableDynamicFieldConfig))
                {
                    label = label.replace("M\uFFFDnd", App.getString2(StringIds.app_gender_men));
                    label = label.replace("Kvinder", App.getString2(StringIds.app_gender_women));
                    label = label.replace("\uFFFDr", App.getString2(StringIds.app_years));
                }
                labels.add(label);
            }

        }
        return labels;
    }

    /**
     * A fixed first label followed by each timing's splitName for the chosen group. An index out
     * of range leaves just the first label.
     */
    public final ArrayList getStandingsLabels(int groupIndex)
    {
        ArrayList labels = new ArrayList();
        labels.add(App.getString2(StringIds.results_current_standings_label));
        if(groupIndex < groups.size())
        {
            for(Iterator it = ((EventDistance)groups.get(groupIndex)).timings.iterator(); it.hasNext();)
            {
                TimeSplit info = (TimeSplit)it.next();
                labels.add(info.splitName);
            }

        }
        return labels;
    }

    /**
     * participants chooses which resource supplies the first label. Example: codes ["M", "W", "Q"]
     * give [overall, men, women], because unknown codes add nothing.
     */
    public final ArrayList getOverallLabels(boolean participants)
    {
        ArrayList labels = new ArrayList();
        labels.add(App.getString2(participants ? StringIds.app_overall : StringIds.results_overall_label));
        if(overallGenders != null)
        {
            for(Iterator iterator = overallGenders.iterator(); iterator.hasNext();)
            {
                String code = (String)iterator.next();
                if(code.equals("M"))
                    labels.add(App.getString2(StringIds.app_gender_men));
                else
                if(code.equals("W"))
                    labels.add(App.getString2(StringIds.app_gender_women));
                else
                if(code.equals("X"))
                    labels.add(App.getString2(StringIds.app_gender_mix));
            }

        }
        return labels;
    }

    /**
     * all chooses the first label's resource. Codes are mapped exactly as in getOverallLabels, but
     * from categoryGenders.
     */
    public final ArrayList getNcFilterLabels(boolean all)
    {
        ArrayList labels = new ArrayList();
        labels.add(App.getString2(all ? StringIds.app_all : StringIds.results_ncc_all_label));
        if(categoryGenders != null)
        {
            for(Iterator iterator = categoryGenders.iterator(); iterator.hasNext();)
            {
                String code = (String)iterator.next();
                if(code.equals("M"))
                    labels.add(App.getString2(StringIds.app_gender_men));
                else
                if(code.equals("W"))
                    labels.add(App.getString2(StringIds.app_gender_women));
                else
                if(code.equals("X"))
                    labels.add(App.getString2(StringIds.app_gender_mix));
            }

        }
        return labels;
    }

    /**
     * Example: 0 gives "", 100 gives the free text in parentheses, and 25 gives "(25% " plus the
     * discount text and ")". The %% in the format yields a literal percent sign.
     */
    public final String formatDiscount()
    {
        if(discountPercent == 0)
            return "";
        if(discountPercent == 100)
            return String.format("(%s)", new Object[] {
                    App.getString2(StringIds.events_member_free)
            });
        return String.format("(%d%% %s)", new Object[] {
                Integer.valueOf(discountPercent), App.getString2(StringIds.events_member_discount)
        });
    }

    /**
     * Returns "" without a start date. If endDate is set and its day-and-month text differs from
     * the start's, the result is a "dd.MM.yyyy - dd.MM.yyyy" range. Otherwise it shows only the
     * start, with day, month name, year and time. Because only day and month are compared, an end
     * date on the same day and month still takes the single-date branch.
     */
    public final String formatDates()
    {
        if(date == null)
            return "";
        String startDateText;
        if(endDate != null && !(new SimpleDateFormat("d. MMMM", App.getLocale())).format(endDate).equals((new SimpleDateFormat("d. MMMM", App.getLocale())).format(date)))
        {
            DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", App.getLocale());
            startDateText = dateFormat.format(date);
            String endDateText = dateFormat.format(endDate);
            if(!endDateText.equals(startDateText))
                startDateText = String.format("%s - %s", new Object[] {
                        startDateText, endDateText
                });
        } else
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("d. MMMM yyyy 'at' HH.mm", App.getLocale());
            // The quoted 'at' is emitted literally and then replaced with the localized time
            // prefix.
            startDateText = dateFormat.format(date).replace("at", App.getString2(StringIds.app_time_prefix));
        }
        return startDateText;
    }

    /**
     * Both parts set gives "venue (region)". Only a venue gives the venue alone. Otherwise region
     * is returned, which may be empty.
     */
    public final String getDisplayName()
    {
        if(venueName.length() > 0 && region.length() > 0)
            return String.format("%s (%s)", new Object[] {
                    venueName, region
            });
        if(venueName.length() > 0)
            return venueName;
        else
            return region;
    }

    /**
     * Skips empty names and keeps the first spelling of names that match case-insensitively, then
     * joins them with ", ". Example: ["5K", "5k", "10K", ""] gives "5K, 10K". With no usable names
     * it returns "-".
     */
    public final String joinDistinctNames()
    {
        ArrayList names = new ArrayList();
        boolean isDuplicate;
        for(Iterator it = groups.iterator(); it.hasNext();)
        {
            String name = ((EventDistance)it.next()).shortName;
            if(!StringUtils.isEmpty(name))
            {
                isDuplicate = false;
                String existingName;
                for(Iterator it1 = names.iterator(); it1.hasNext();)
                {
                    existingName = (String)it1.next();
                    if(!name.equalsIgnoreCase(existingName))
                        continue;
                    isDuplicate = true;
                    break;
                }

                if(!isDuplicate)
                    names.add(name);
            }
        }

        if(names.size() == 0)
            return "-";
        String names2 = "";
        for(Iterator it = names.iterator(); it.hasNext();)
        {
            String name = (String)it.next();
            if(StringUtils.isEmpty(names2))
                names2 = name;
            else
                names2 = String.format("%s, %s", new Object[] {
                        names2, name
                });
        }

        return names2;
    }

    @Override
    public final int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * The write order is the contract with the Parcel constructor. A new field must be written and
     * read at the same position on both sides, and location is not written at all.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(eventId);
        parcel.writeInt(ticketMode);
        parcel.writeInt(type);
        parcel.writeString(title);
        parcel.writeString(subtitle);
        parcel.writeString(region);
        parcel.writeString(venueName);
        parcel.writeString(organizer);
        parcel.writeString(sponsor);
        parcel.writeString(code);
        parcel.writeString(website);
        parcel.writeString(startLabel);
        parcel.writeString(ownerId);
        parcel.writeString(ownerName);
        parcel.writeString(contact);
        parcel.writeString(email);
        parcel.writeString(phone);
        parcel.writeString(fallbackUrl);
        parcel.writeString(description);
        parcel.writeString(summary);
        parcel.writeString(note);
        parcel.writeString(address);
        parcel.writeString(zipCode);
        parcel.writeString(country);
        parcel.writeString(url);
        parcel.writeInt(statusCode);
        parcel.writeInt(discountPercent);
        parcel.writeLong(timestamp);
        // Flags become 1 or 0 and are read back as true for any positive value.
        parcel.writeInt(isPaid ? 1 : 0);
        parcel.writeInt(isFeatured ? 1 : 0);
        parcel.writeInt(isOnline ? 1 : 0);
        parcel.writeInt(isOpen ? 1 : 0);
        parcel.writeInt(isVisible ? 1 : 0);
        parcel.writeValue(date);
        parcel.writeValue(endDate);
        parcel.writeValue(registrationOpen);
        parcel.writeValue(registrationClose);
        parcel.writeValue(timeZone);
        parcel.writeLong(timeOffset);
        parcel.writeList(overallGenders);
        parcel.writeList(categoryGenders);
        parcel.writeList(groups);
        parcel.writeList(extras);
        parcel.writeList(labels);
        parcel.writeParcelable(venue, 0);
        parcel.writeParcelable(results, 0);
        parcel.writeParcelable(standings, 0);
        parcel.writeParcelable(settings, 0);
        parcel.writeParcelable(timing, 0);
        parcel.writeParcelable(source, 0);
        parcel.writeString(nationName);
        parcel.writeString(descriptionEn);
        parcel.writeInt(splashTime);
        parcel.writeValue(raceStart);
    }

    /**
     * The Parcel framework calls this to rebuild events, and each one goes through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator() {

        @Override
        public final Object createFromParcel(Parcel source)
        {
            return new Event(source);
        }

        @Override
        public final Object[] newArray(int size)
        {
            return new Event[size];
        }

    };

    // Replaces tags such as [M], [W], [B], [G], [X] and [Y] with localized labels
    public static String expandGenderTags(String result)
    {
        int len = result.length();
        String sFilter = "";
        if(len > 0)
        {
            int pos = 0;
            int foffs;
            // The loop ends when no '[' remains or no ']' follows it, because indexOf returns -1
            // and fails the ioffs < foffs test.
            for(int ioffs = result.indexOf('['); ioffs >= 0 && ioffs < (foffs = result.indexOf(']', ioffs)); ioffs = result.indexOf('[', pos))
            {
                // When the tag starts right at pos, there is no plain text to copy before it.
                sFilter = (new StringBuilder()).append(sFilter).append(ioffs <= pos ? "" : result.substring(pos, ioffs)).toString();
                String sType = result.substring(ioffs + 1, foffs).toUpperCase();
                if(sType.equals("M"))
                    sType = App.getString2(StringIds.app_gender_men);
                else
                if(sType.equals("W"))
                    sType = App.getString2(StringIds.app_gender_women);
                else
                if(sType.equals("B"))
                    sType = App.getString2(StringIds.app_gender_boys);
                else
                if(sType.equals("G"))
                    sType = App.getString2(StringIds.app_gender_girls);
                else
                if(sType.equals("X"))
                    sType = App.getString2(StringIds.app_gender_mix);
                else
                if(sType.equals("Y"))
                    sType = App.getString2(StringIds.app_years);
                sFilter = (new StringBuilder()).append(sFilter).append(sType).toString();
                pos = foffs + 1;
            }

            // Text after the last closed tag is appended, including any unmatched '['.
            int length = result.length();
            if(pos < length)
                sFilter = (new StringBuilder()).append(sFilter).append(result.substring(pos, result.length())).toString();
        }
        return sFilter;
    }
}

/*
 * Builds a list of Racer objects from a results XML document as SAX callbacks arrive. startElement
 * creates the object for a record or a repeated entry and raises a flag for the section that
 * opened. endElement reads the text collected by the inherited helpers and stores it in whichever
 * object is current, appending a finished split, lap, pre-race time or GPS point to the racer's
 * lists when its element closes. A closing Record moves the racer into competitors, and
 * buildResult turns the outcome into a StateHolder with a status code. All progress lives in
 * fields, so one instance serves one document parsed from start to end.
 */
package app.results;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.xml.sax.Attributes;

import text.StringUtils;
import app.results.util.DateUtils;

final public class ResultsXmlHandler extends XmlValueHandler
{
    //current results that are being parsed
    public Racer competitor = null;
    /**
     * Shared by the Times and TimesEstimated sections: Time and EstimatedTime both open a fresh
     * Split here, and the raised section flag decides which list it joins.
     */
    public Split splitTime = null;
    public NamedCount preRaceTime = null;
    public MapStyle lapTime = null;
    public Checkpoint gpsPoint = null;
    /**
     * Filled from Info/Event and copied into every Racer opened afterwards; records that open
     * before Info closes keep the empty name.
     */
    public String eventName = "";

    //state booleans
    public Boolean inInfo = false;
    public Boolean inTimes = false;
    public Boolean inPreTimes = false;
    public Boolean inLapTimes = false;
    public Boolean inTracking = false;
    public Boolean inTimesEstimated = false;
    public Boolean inGpsEstimated = false;

    //collections for returning found items
    public ArrayList competitors = null;
    /**
     * Non-null only while a Pictures element is open; it gathers URLs until the closing tag hands
     * the list to the racer.
     */
    public ArrayList pictureUrls = null;

    /**
     * Supplies the open flag copied to each racer, the time zone for dates and the fallback race
     * date.
     */
    final public Event context;

    /**
     * The context is kept for the whole parse and is read each time a Record opens and when dates
     * are resolved.
     */
    public ResultsXmlHandler(final Event newContext)
    {
        super();
        this.context = newContext;
    }

    /**
     * Apart from the inherited call, it only creates objects and raises flags; every value is read
     * later in endElement, once the element's text is complete.
     */
    @Override
    public final void startElement(String uri, String localName, String name, Attributes attributes) {

        super.startElement(uri, localName, name, attributes);

        if(localName.equalsIgnoreCase("Data"))
        {
            // A second Data element would replace the list and drop racers parsed before it.
            this.competitors = new ArrayList();
        }
        else if(localName.equalsIgnoreCase("Info"))
        {
            this.inInfo = true;
        }
        else if(localName.equalsIgnoreCase("Record"))
        {
            // Takes the event name read so far, so the Info block must close before the first
            // Record for the name to apply.
            this.competitor = new Racer();
            competitor.event = this.eventName;
            competitor.showBib = this.context.isOpen;
        }
        else if(localName.equalsIgnoreCase("Times"))
        {
            this.inTimes = true;
        }
        else if(localName.equalsIgnoreCase("Time"))
        {
            // A Time outside a Times section still creates a Split here, but its closing tag is
            // then read as the racer's elapsed time instead.
            this.splitTime = new Split();
        }
        else if(localName.equalsIgnoreCase("PreTimes"))
        {
            this.inPreTimes = true;
        }
        else if(localName.equalsIgnoreCase("PreTime"))
        {
            this.preRaceTime = new NamedCount();
        }
        else if(localName.equalsIgnoreCase("LapTimes"))
        {
            this.inLapTimes = true;
        }
        else if(localName.equalsIgnoreCase("LapTime"))
        {
            this.lapTime = new MapStyle();
        }
        else if(localName.equalsIgnoreCase("Tracking"))
        {
            this.inTracking = true;
        }
        else if(localName.equalsIgnoreCase("TimesEstimated"))
        {
            this.inTimesEstimated = true;
        }
        else if(localName.equalsIgnoreCase("EstimatedTime"))
        {
            this.splitTime = new Split();
            // The estimated flag is the only difference from a Split opened by Time.
            this.splitTime.estimated = true;
        }
        else if(localName.equalsIgnoreCase("GPSEstimated"))
        {
            this.inGpsEstimated = true;
        }
        else if(localName.equalsIgnoreCase("Pictures"))
        {
            this.pictureUrls = new ArrayList<>();
        }
    }

    /**
     * Dispatches on where the parser stands: before Data, between records, inside one of the
     * sections, or on a plain racer field. The first matching case assigns or returns and the rest
     * are skipped.
     */
    @Override
    public final void endElement(String uri, String localName, String name) {

        this.collecting = false;

        // The text of an Error element is kept in currentElement, which buildResult treats as a
        // failed result.
        if(this.competitors == null)
        {
            if(localName.equalsIgnoreCase("Error"))
                this.currentElement = this.asString();
            return;
        }
        // Between records only the Info block matters; any other tag closing here is dropped.
        if(competitor == null)
        {
            if(this.inInfo)
            {
                if(localName.equalsIgnoreCase("Event"))
                {
                    this.eventName = this.asString();
                }
                else if(localName.equalsIgnoreCase("Info"))
                {
                    this.inInfo = false;
                }
            }
            return;
        }

        if(this.inTimesEstimated)
        {
            if(localName.equalsIgnoreCase("TimesEstimated"))
            {
                this.inTimesEstimated = false;
                // Closing the section drops any unfinished split, and tags that close while
                // splitTime is null are ignored.
                this.splitTime = null;
            }
            else if(this.splitTime == null)
                return;

            else if(localName.equalsIgnoreCase("DistanceLength"))
                this.splitTime.distance = this.asInt();

            else if(localName.equalsIgnoreCase("DistanceTitle"))
                this.splitTime.splitName = this.asString();

            else if(localName.equalsIgnoreCase("Segment"))
                this.splitTime.name = this.asString();

            else if(localName.equalsIgnoreCase("TimeRace"))
                this.splitTime.elapsedTime = this.asDuration();

            else if(localName.equalsIgnoreCase("TimeSplit"))
                this.splitTime.splitElapsed = this.asDuration();

            else if(localName.equalsIgnoreCase("TimeTrans"))
                this.asDuration(); //the transition time is read but not stored

            else if(localName.equalsIgnoreCase("TimeSegment"))
                this.splitTime.timeSegment = this.asDuration();

            else if(localName.equalsIgnoreCase("TimeOfDay"))
                this.splitTime.timeOfDay = this.asDuration();

            else if(localName.equalsIgnoreCase("AvgSplit"))
            {
                // A dot means a decimal value and kind 2; otherwise the text is read as a duration
                // and kind 1. For example "12.5" gives speed 12.5 and kind 2. AvgSplit and
                // AvgSegment both write kind, so whichever closes later decides it.
                if(this.asString().contains("."))
                {
                    this.splitTime.speed = this.asDouble();
                    this.splitTime.kind = 2;
                }
                else
                {
                    this.splitTime.speed = this.asDuration();
                    this.splitTime.kind = 1;
                }
            }
            else if(localName.equalsIgnoreCase("AvgSegment"))
            {
                if(this.asString().contains("."))
                {
                    this.splitTime.avgSegment = this.asDouble();
                    this.splitTime.kind = 2;
                }
                else
                {
                    this.splitTime.avgSegment = this.asDuration();
                    this.splitTime.kind = 1;
                }
            }
            else if(localName.equalsIgnoreCase("EstimatedTime"))
            {
                // A finished estimated split goes to route.entries, not to laps.
                if(this.splitTime != null)
                    this.competitor.result.route.entries.add(this.splitTime);
                this.splitTime = null;
            }
        }
        else if(this.inGpsEstimated)
        {
            // Text that is not a whole number leaves the point's index unchanged.
            if(localName.equalsIgnoreCase("GPSDistance"))
            {
                String distance = this.asString();
                try
                {
                    this.gpsPoint.index = Integer.parseInt(distance);
                }
                catch(NumberFormatException e)
                {
                    //a distance that is not a number is ignored
                }
            }
            else if(localName.equalsIgnoreCase("GPSEstimate"))
            {
                // Expects "lat,lng": "1.5,2.5" yields LatLng(1.5, 2.5), while text with no comma
                // or extra commas is skipped. A part that is not a number throws
                // NumberFormatException.
                String[] latLng = this.asString().split(",");
                if(latLng.length == 2)
                    this.gpsPoint.location = new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
            }
            else if(localName.equalsIgnoreCase("GPSSequence"))
            {
                if(this.gpsPoint != null && this.competitor.result.route.extras != null)
                    this.competitor.result.route.extras.add(this.gpsPoint);
                // Closing GPSSequence stores the point built so far and starts an empty one, so
                // the tags that follow fill the next point. The first close only starts a point,
                // since gpsPoint is still null.
                this.gpsPoint = new Checkpoint();
            }
            else if(localName.equalsIgnoreCase("GPSEstimated"))
            {
                // Flushes the last point, if any, and leaves the section.
                if(this.gpsPoint != null)
                {
                    if(this.competitor.result.route.extras != null)
                        this.competitor.result.route.extras.add(this.gpsPoint);
                    this.gpsPoint = null;
                }

                this.inGpsEstimated = false;
            }
        }
        else if(this.inTracking)
        {
            if(localName.equalsIgnoreCase("Segment"))
            {
                // Inside Tracking these tags describe the racer's live position and fill
                // result.route.
                this.competitor.result.route.name = this.asString();
            }
            else if(localName.equalsIgnoreCase("DistanceCompleted"))
            {
                // Stored as route.rank and reused as each GPSPosition point's index, so it must
                // close before GPSPosition to be applied.
                this.competitor.result.route.rank = Integer.parseInt(this.asString());
            }
            else if(localName.equalsIgnoreCase("AvgHHMMSS"))
            {
                // AvgHHMMSS and AvgMilliSecs both write rating; whichever closes last wins.
                this.competitor.result.route.rating = this.asDuration();
            }
            else if(localName.equalsIgnoreCase("AvgMilliSecs"))
            {
                // Integer division drops the milliseconds: 90500 becomes 90.
                this.competitor.result.route.rating = Integer.parseInt(this.asString()) / 1000;
            }
            else if(localName.equalsIgnoreCase("RaceTimerHHMMSS"))
            {
                // Start and end time get the same timer value.
                this.competitor.result.route.startTime = this.asDuration();
                this.competitor.result.route.endTime = this.asDuration();

                // Needs startCalendar from a ClockStart that closed earlier; without it no skew is
                // stored here.
                Calendar raceStart = this.competitor.result.startCalendar;
                if(raceStart != null)
                {
                    //clock skew between the race timer and the watch start time
                    long skew = -DateUtils.secondsUntil(raceStart);
                    // The skew is the negated secondsUntil of the start minus the timer value: if
                    // secondsUntil gave -3600 and the timer read 3590, updatedAt becomes 3600 -
                    // 3590 = 10.
                    this.competitor.result.route.updatedAt = skew - this.competitor.result.route.startTime;
                    String.format("Clock skew: %d", this.competitor.result.route.updatedAt);
                }
            }
            else if(localName.equalsIgnoreCase("RaceTimerMilliSecs"))
            {
                // Both fields come from the same text, turned from milliseconds into whole seconds
                // by integer division.
                this.competitor.result.route.startTime = Integer.parseInt(this.asString()) / 1000;
                this.competitor.result.route.endTime = Integer.parseInt(this.asString()) / 1000;

                Calendar raceStart = this.competitor.result.startCalendar;
                if(raceStart != null)
                {
                    //clock skew between the race timer and the watch start time
                    long skew = -DateUtils.secondsUntil(raceStart);
                    // Same skew formula as the HHMMSS branch.
                    this.competitor.result.route.updatedAt = skew - this.competitor.result.route.startTime;
                    String.format("Tracking Clock Skew: %d", this.competitor.result.route.updatedAt);
                }
            }
            else if(localName.equalsIgnoreCase("SlowDownWarning"))
            {
                // Only "Yes", in any case, enables it; any other text disables it.
                this.competitor.result.route.enabled = this.asString().equalsIgnoreCase("Yes");
            }
            else if(localName.equalsIgnoreCase("GPSUpdatedMillisecs"))
            {
                // Milliseconds to whole seconds, as with the timer.
                this.competitor.result.route.score = Integer.parseInt(this.asString()) / 1000;
            }
            else if(localName.equalsIgnoreCase("GPSPosition"))
            {
                String[] latLng = this.asString().split(",");
                if(latLng.length == 2)
                {
                    // Each reported position becomes a checkpoint tagged with the last
                    // DistanceCompleted value; without an extras list it is dropped.
                    Checkpoint next = new Checkpoint();
                    next.location = new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
                    next.index = this.competitor.result.route.rank;
                    if(this.competitor.result.route.extras != null)
                        this.competitor.result.route.extras.add(next);
                }
            }
            else if(localName.equalsIgnoreCase("Tracking"))
            {
                this.inTracking = false;
            }
        }

        else if(this.inTimes)
        {
            if(localName.equalsIgnoreCase("Times"))
            {
                this.inTimes = false;
                // Closing the section drops any unfinished split.
                this.splitTime = null;
            }
            else if(this.splitTime == null)
                return;

            else if(localName.equalsIgnoreCase("DistanceLength"))
                this.splitTime.distance = this.asInt();

            else if(localName.equalsIgnoreCase("DistanceTitle"))
                this.splitTime.splitName = this.asString();

            else if(localName.equalsIgnoreCase("Id"))
                this.splitTime.splitIndex = this.asString();

            else if(localName.equalsIgnoreCase("Segment"))
                this.splitTime.name = this.asString();

            else if(localName.equalsIgnoreCase("TimeRaceRankDistance"))
                this.splitTime.rank = this.asInt();


            else if(localName.equalsIgnoreCase("TimeRaceRankDistanceSex"))
                this.splitTime.stepCount = this.asInt();

            else if(localName.equalsIgnoreCase("TimeRaceRankDistanceCategory"))
                this.splitTime.duration = this.asInt();

            else if(localName.equalsIgnoreCase("TimeRaceRankDistanceStartGroup"))
                this.splitTime.elevation = this.asInt();


            else if(localName.equalsIgnoreCase("TimeRace"))
                this.splitTime.elapsedTime = this.asDuration();

            else if(localName.equalsIgnoreCase("TimeSplit"))
                this.splitTime.splitElapsed = this.asDuration();

            else if(localName.equalsIgnoreCase("TimeTrans"))
                this.asDuration(); //the transition time is read but not stored

            else if(localName.equalsIgnoreCase("TimeSegment"))
                this.splitTime.timeSegment = this.asDuration();

            else if(localName.equalsIgnoreCase("TimeOfDay"))
                this.splitTime.timeOfDay = this.asDuration();

            else if(localName.equalsIgnoreCase("AvgSplit"))
            {
                if(this.asString().contains("."))
                {
                    this.splitTime.speed = this.asDouble();
                    this.splitTime.kind = 2;
                }
                else
                {
                    this.splitTime.speed = this.asDuration();
                    this.splitTime.kind = 1;
                }
            }
            else if(localName.equalsIgnoreCase("AvgSegment"))
            {
                if(this.asString().contains("."))
                {
                    this.splitTime.avgSegment = this.asDouble();
                    this.splitTime.kind = 2;
                }
                else
                {
                    this.splitTime.avgSegment = this.asDuration();
                    this.splitTime.kind = 1;
                }
            }
            else if(localName.equalsIgnoreCase("Time"))
            {
                // A finished split joins result.laps in document order.
                if(this.splitTime != null)
                    this.competitor.result.laps.add(this.splitTime);
                this.splitTime = null;
            }
        }
        else if(this.inPreTimes)
        {
            if(localName.equalsIgnoreCase("PreTimes"))
                this.inPreTimes = false;

            else if(this.preRaceTime == null)
                return;


            else if(localName.equalsIgnoreCase("Id"))
                this.preRaceTime.name = this.asString();

            else if(localName.equalsIgnoreCase("TimeOfDay"))
                this.preRaceTime.count = this.asDuration();

            else if(localName.equalsIgnoreCase("PreTime"))
            {
                // Each pre-race time becomes a pending lap named by its Id text, with its time of
                // day as count.
                if(this.preRaceTime != null)
                    this.competitor.result.pendingLaps.add(this.preRaceTime);
                this.preRaceTime = null;
            }
        }
        else if(this.inLapTimes)
        {
            if(localName.equalsIgnoreCase("LapTimes"))
            {
                this.inLapTimes = false;
                // Closing the section drops any unfinished lap entry.
                this.lapTime = null;
            }
            else if(this.lapTime == null)
                return;

            else if(localName.equalsIgnoreCase("LapFullName"))
                this.lapTime.title = this.asString();

            else if(localName.equalsIgnoreCase("LapTimeRace"))
                this.lapTime.typeId = this.asDuration();

            else if(localName.equalsIgnoreCase("LapTimeLap"))
                this.lapTime.minValue = this.asDuration();
            else if(localName.equalsIgnoreCase("LapTimeTrans"))
                this.lapTime.sortKey = this.asDuration();

            else if(localName.equalsIgnoreCase("LapTimeDay"))
                this.lapTime.maxValue = this.asDuration();

            else if(localName.equalsIgnoreCase("LapTime"))
            {
                // Finished lap entries join result.segmentGroups, carrying the race, lap,
                // transition and day times stored in typeId, minValue, sortKey and maxValue.
                if(this.lapTime != null)
                    this.competitor.result.segmentGroups.add(this.lapTime);
                this.lapTime = null;
            }
        }
        else if(this.pictureUrls != null)
        {
            // Reached only when no other section flag is raised.
            if(localName.equalsIgnoreCase("PictureUrl"))
            {
                this.pictureUrls.add(this.asString());
            }
            else if(localName.equalsIgnoreCase("Pictures"))
            {
                // The racer receives the list itself, and the field is reset so later tags fall
                // through to the racer fields.
                this.competitor.tags = this.pictureUrls;
                this.pictureUrls = null;
            }
        }
        else if(localName.equalsIgnoreCase("EntryID"))
            this.competitor.sortKey = this.asInt();

        else if(localName.equalsIgnoreCase("OnRegId"))
            this.competitor.bibNumber = Integer.parseInt(this.asString());

        else if(localName.equalsIgnoreCase("AllowPublic"))
        {
            String value = this.asString();
            // "1", or "yes" in any case, gives TRUE; any other text gives FALSE. The two flags
            // below follow the same rule.
            this.competitor.active = value.equals("1") || value.toLowerCase().equals("yes") ? Boolean.TRUE : Boolean.FALSE;
        }
        else if(localName.equalsIgnoreCase("AllowPictures"))
        {
            String value = this.asString();
            this.competitor.hasStart = value.equals("1") || value.toLowerCase().equals("yes") ? Boolean.TRUE : Boolean.FALSE;
        }
        else if(localName.equalsIgnoreCase("AllowVideo"))
        {
            String value = this.asString();
            this.competitor.hasFinish = value.equals("1") || value.toLowerCase().equals("yes") ? Boolean.TRUE : Boolean.FALSE;
        }
        else if(localName.equalsIgnoreCase("FirstName"))
            this.competitor.firstName = this.asString();

        else if(localName.equalsIgnoreCase("LastName"))
            this.competitor.lastName = this.asString();

        else if(localName.equalsIgnoreCase("Bib"))
            this.competitor.bib = this.asString();

        else if(localName.equalsIgnoreCase("Gender"))
            this.competitor.note = this.asString();

        else if(localName.equalsIgnoreCase("BirthYear"))
            this.competitor.status = Integer.parseInt(this.asString());

        else if(localName.equalsIgnoreCase("Team"))
            this.competitor.team = this.asString();

        else if(localName.equalsIgnoreCase("Club"))
            this.competitor.club = this.asString();

        else if(localName.equalsIgnoreCase("City"))
            this.competitor.city = this.asString();

        else if(localName.equalsIgnoreCase("Nation"))
            this.competitor.nation = this.asString();

        else if(localName.equalsIgnoreCase("NationCode"))
            this.competitor.nationCode = this.asString();

        else if(localName.equalsIgnoreCase("Distance"))
            this.competitor.remark = this.asString();

        else if(localName.equalsIgnoreCase("Category"))
            this.competitor.category = this.asString();

        else if(localName.equalsIgnoreCase("StartGroup"))
            this.competitor.gender = this.asString();

        else if(localName.equalsIgnoreCase("DistanceTitle"))
            this.competitor.distanceTitle = this.asString();

        else if(localName.equalsIgnoreCase("CategoryTitle"))
            this.competitor.categoryTitle = this.asString();

        else if(localName.equalsIgnoreCase("StartGroupTitle"))
            this.competitor.photo = this.asString();

        else if(localName.equalsIgnoreCase("TimingPoint"))
            this.competitor.timingPoint = this.asString();

        else if(localName.equalsIgnoreCase("ProfileUrl"))
            this.competitor.notes = this.asString();

        else if(localName.equalsIgnoreCase("PhotoUrl"))
            this.competitor.code = this.asString();

        else if(localName.equalsIgnoreCase("SpeakerNote"))
            this.competitor.extraInfo = this.asString();

        else if(localName.equalsIgnoreCase("GPSLastHeartRate"))
            this.competitor.startOrder = Integer.parseInt(this.asString());

        else if(localName.equalsIgnoreCase("AVGHeartRate"))
            this.competitor.age = Integer.parseInt(this.asString());

        else if(localName.equalsIgnoreCase("Status"))
            this.competitor.result.title = this.asString();

        else if(localName.equalsIgnoreCase("Rank"))
            this.competitor.result.rank = this.asInt();

        else if(localName.equalsIgnoreCase("RankAll"))
            this.competitor.result.splitTime = this.asInt();

        else if(localName.equalsIgnoreCase("RankSex"))
            this.competitor.result.stepCount = this.asInt();

        else if(localName.equalsIgnoreCase("RankCat"))
            this.competitor.result.durationOverride = this.asInt();

        else if(localName.equalsIgnoreCase("RankStgr"))
            this.competitor.result.elevationOverride = this.asInt();

        else if(localName.equalsIgnoreCase("StartersAll"))
            this.competitor.result.targetTime = this.asInt();

        else if(localName.equalsIgnoreCase("StartersSex"))
            this.competitor.result.targetDistance = this.asInt();

        else if(localName.equalsIgnoreCase("StartersCat"))
            this.competitor.result.rankIndex = this.asInt();

        else if(localName.equalsIgnoreCase("StartersStgr"))
            this.competitor.result.flags = this.asInt();

        else if(localName.equalsIgnoreCase("Time"))
            this.competitor.result.elapsedTime = this.asDuration();

        else if(localName.equalsIgnoreCase("DistanceCompleted"))
            this.competitor.result.distance = this.asInt();

        else if(localName.equalsIgnoreCase("Laps"))
            this.competitor.result.maxHeartRate = this.asInt();

        else if(localName.equalsIgnoreCase("LapsKm"))
            this.competitor.result.cadence = (int)(1000 * this.asDouble());

        else if(localName.equalsIgnoreCase("DistanceStartDate"))
            this.competitor.result.startDate = parseDate(context.getTimeZone());

        else if(localName.equalsIgnoreCase("DistanceEndDate"))
            this.competitor.result.endDate = parseDate(context.getTimeZone());

        else if(localName.equalsIgnoreCase("TimeFinish"))
        {
            // Only the first non-zero value is kept: a later TimeFinish cannot overwrite it, but
            // one arriving after a zero can. The net and gross times below work the same way.
            if(this.competitor.result.elevation == 0)
                this.competitor.result.elevation = this.asDuration();
        }
        else if(localName.equalsIgnoreCase("TimeFinishNet"))
        {
            if(this.competitor.result.finishTime == 0)
                this.competitor.result.finishTime = this.asDuration();
        }
        else if(localName.equalsIgnoreCase("TimeFinishGross"))
        {
            if(this.competitor.result.heartRate == 0)
                this.competitor.result.heartRate = this.asDuration();
        }
        else if(localName.equalsIgnoreCase("ClockGun"))
            this.competitor.result.resultSeconds = this.asDuration();

        else if(localName.equalsIgnoreCase("ClockStart"))
        {
            // The watch start offset in seconds is placed on the racer's own start date, or the
            // event date when none was read, in the event time zone. DistanceStartDate must
            // therefore close before ClockStart to be used.
            this.competitor.result.startOffset = this.asDuration();
            Date startDate = this.competitor.result.startDate == null ? context.date : this.competitor.result.startDate;
            GregorianCalendar raceStart = DateUtils.dateAtSeconds(startDate, this.competitor.result.startOffset, context.getTimeZone());
            this.competitor.result.startCalendar = raceStart;
        }
        else if(localName.equalsIgnoreCase("Record"))
        {

            //without a start time for the watch but with tracking or laps, the gun time is taken as start
            if(this.competitor.result.startOffset == 0 &&
                    (this.competitor.result.route.startTime > 0 || this.competitor.result.getLapCount() > 0) &&
                    this.competitor.result.resultSeconds > 0)
            {
                // Gun time becomes the start only when no watch start was read, tracking or lap
                // data exists to align, and the gun time is positive.
                this.competitor.result.startOffset = this.competitor.result.resultSeconds;
                Date startDate = this.competitor.result.startDate == null ? context.date : this.competitor.result.startDate;
                GregorianCalendar raceStart = DateUtils.dateAtSeconds(startDate, this.competitor.result.startOffset, context.getTimeZone());
                this.competitor.result.startCalendar = raceStart;

                //clock skew between the race timer and the gun start
                if(this.competitor.result.route.startTime > 0)
                {
                    // The skew is computed here only when the tracking timer was read, with the
                    // same formula as in the Tracking section.
                    long skew = -DateUtils.secondsUntil(raceStart);
                    this.competitor.result.route.updatedAt = skew - this.competitor.result.route.startTime;
                    String.format("Clock skew (from gun time): %d", this.competitor.result.route.updatedAt);
                }

            }

            // The racer is complete; clearing competitor makes every tag until the next Record be
            // ignored.
            this.competitors.add(this.competitor);
            this.competitor = null;
        }
    }

    /**
     * Returns status 0 with no value when an Error text was recorded, -1 with an empty list when
     * no Data element appeared, and 1 with the parsed racers otherwise.
     */
    public final StateHolder<List<Racer>> buildResult()
    {
        if(!StringUtils.isNullOrEmpty(this.currentElement))
            return new StateHolder(0);
        if(this.competitors == null)
        {
            StateHolder<List<Racer>> retVal = new StateHolder(-1);
            retVal.value = new ArrayList<>();
            return retVal;
        }

        StateHolder<List<Racer>> retVal = new StateHolder(1);
        retVal.value = this.sortedCompetitors(false);
        return retVal;
    }

    /**
     * With fromError false, the internal list is returned as it is, in document order. With true,
     * a new list is built by insertion: longer planned distance first, and within a distance the
     * shorter elapsed time first. Racers equal on both keep their parse order.
     */
    public final List<Racer> sortedCompetitors(final boolean fromError)
    {
        if(this.competitors == null)
            return new ArrayList<Racer>();

        if(!fromError)
            return this.competitors;

        ArrayList<Racer> retVal = new ArrayList<>();
        for(Object object : (ArrayList)this.competitors)
        {
            Racer competitor = (Racer)object;
            boolean added = false;
            // Each racer goes before the first entry it beats, else at the end. With (distance,
            // seconds) A(42000, 10800), B(21000, 5000), C(42000, 9000): A goes in first, B beats
            // nobody and is appended, C ties A on distance but is faster and goes to index 0,
            // giving C, A, B.
            for(int i = 0; i < retVal.size(); i++)
            {
                Racer sorted = retVal.get(i);
                if(competitor.result.getPlannedDistance() > sorted.result.getPlannedDistance() ||
                        (competitor.result.getPlannedDistance() == sorted.result.getPlannedDistance() && competitor.result.getElapsedSeconds() < sorted.result.getElapsedSeconds()))
                {
                    retVal.add(i, competitor);
                    added = true;
                    break;
                }
            }

            if(!added)
                retVal.add(competitor);
        }

        return retVal;
    }
}

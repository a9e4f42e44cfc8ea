/*
 * Tracks a list of racers during an event and keeps, for each one, an estimated current distance,
 * a pace and a map position derived from recorded splits and the event's route points. setEntries
 * and insertEntry load racers and run updateSplits, which builds estimated future splits and
 * places the racer on the route. refresh is then called repeatedly to move each racer forward by
 * elapsed time, clamping estimates that run past the next split or the course length. In replay
 * mode, updateTiming cuts each racer's full result at a simulated race time held in static fields
 * shared by every instance, so a snapshot must be taken in setEntries or insertEntry before
 * refresh advances that time. Only the name and the entry list travel through a Parcel.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import app.resources.StringIds;
import app.results.util.DateUtils;

import com.google.android.gms.maps.model.LatLng;

import dk.jaldedex.common.data.App;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

public final class RaceTracker implements Parcelable
{
    public String name = "";
    public List<Racer> entries = new ArrayList<Racer>();
    /**
     * Supplies settings, groups, route points and record rules; most methods dereference it
     * without a null check, so it must be set before they run.
     */
    public Event session = null;
    /**
     * When set, setEntries gives the first entry its group's start and end dates, highlights it
     * and seeds its pace and rank from its average speed.
     */
    public boolean trackFirst = false;
    /**
     * When set, setEntries, insertEntry and refresh drive results from the static replay clock
     * instead of live data.
     */
    public boolean replayMode = false;
    /**
     * Static replay clock shared by all instances: refresh adds replayStep seconds to replayTime
     * on each advancing call, and setEntries resets the step to 3.0 and both times to zero.
     */
    public static double replayStep = 3.5999999046325684;
    public static double replayTime = 0.0;
    /**
     * Last replay time processed by refresh; when replayTime falls below it, refresh rebuilds each
     * racer's result from its snapshot.
     */
    public static double lastReplayTime = 0.0;

    /**
     * Restores only name and entries, matching writeToParcel; trackFirst and replayMode keep their
     * false defaults and the session comes from App.eventStore rather than the parcel.
     */
    public RaceTracker(Parcel paramParcel)
    {
        this.name = paramParcel.readString();
        paramParcel.readList(this.entries, Racer.class.getClassLoader());
        this.session = App.eventStore;
    }

    public RaceTracker(Event session, boolean replayMode, boolean trackFirst)
    {
        this.session = session;
        this.trackFirst = trackFirst;
        this.replayMode = replayMode;
    }

    /**
     * Finds the first rule in session.extras that fits the racer and stores it in
     * result.sessionInfo, or leaves it null. A rule fits when its gender matches the racer's note
     * ignoring case, the total time is below the threshold plus offset, and the nation matches:
     * with codes set, codes must contain the nation code, or "-" when the racer has none;
     * otherwise an empty nationText matches anyone. For example, recordTime 3600 and offset 60
     * accept a total of 3650 but not 3660.
     */
    public final void assignZone(final Racer racer)
    {
        // Cleared first so a racer who no longer fits any rule, or has no time yet, loses a stale
        // rule.
        racer.result.sessionInfo = null;
        if (this.session.extras.size() <= 0) {
            return;
        }
        int i = racer.result.getTotalTime();
        if (i <= 0) {
            return;
        }

        // List order decides precedence, since the loop returns on the first hit; a highlighted
        // racer is measured against highlightCount instead of recordTime.
        for (final RaceRecord2 rule : (ArrayList<RaceRecord2>) this.session.extras) {
            if (racer.note.equalsIgnoreCase(rule.gender)) {
                int count = racer.highlighted.booleanValue() ? rule.highlightCount : rule.recordTime;
                if (i < count + rule.offset) {
                    boolean hit;
                    if (rule.codes.length() > 0) {
                        hit = rule.codes.contains((racer.nationCode.length() > 0) ? racer.nationCode : "-");
                    } else {
                        hit = rule.nationText.length() <= 0 || rule.nationText.equals(racer.getNationText());
                    }
                    if (hit) {
                        racer.result.sessionInfo = rule;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Recomputes a racer's projected route after new splits arrive. It derives pace and distance
     * from the latest split, rebuilds estimated splits for the remaining timing points of the
     * racer's group, clamps the projection, then sets the map position from the route points and
     * reapplies assignZone. Without updateTracking it only pins racers with no recorded track to
     * the start or, for kind 3, the finish. Every path copies a positive route.updatedAt into
     * session.timeOffset at the end.
     */
    public final void updateSplits(Racer racer) {
        // Update computed routes
        if (this.session.settings.updateTracking) {
            // Only racers still on course with a start offset are projected; the rest go straight
            // to positioning.
            if (racer.result.isPartial() && racer.result.startOffset > 0) {
                Split lap = racer.result.getLastLap();
                ResultsSummary route = racer.result.route;
                if (lap != null) {
                    // startTime holds seconds elapsed since the racer's start calendar; zero marks
                    // a route not yet initialised, so name and time are seeded once.
                    if (route.startTime == 0) {
                        route.name = lap.name;
                        route.startTime = -(int)DateUtils.secondsUntil(racer.result.startCalendar);
                    }
                    // With updateRaceTime the elapsed time is recomputed on every call and
                    // updatedAt cleared, so later refresh calls subtract no correction.
                    if (this.session.settings.updateRaceTime) {
                        route.startTime = -(int)DateUtils.secondsUntil(racer.result.startCalendar);
                        route.updatedAt = 0;
                    }
                    // n is seconds per 1000 distance units; 10000 units at 3000 s give 300.001,
                    // and the added 0.001 keeps it positive even when elapsedTime is zero.
                    double n = 0.0;
                    if (lap.distance > 0) {
                        n = lap.elapsedTime * 1000.0f / lap.distance + 0.001f;
                        // With an earlier split at a shorter distance, the pace covers only the
                        // last segment: 5000 at 1450 s and 10000 at 3000 s give 1550*1000/5000 +
                        // 0.001 = 310.001.
                        if (racer.result.getLapCount() > 1) {
                            final Split split2 = racer.result.laps.get(racer.result.getLapCount() - 2);
                            if (split2.distance < lap.distance) {
                                n = (lap.elapsedTime - split2.elapsedTime) * 1000.0f / (lap.distance - split2.distance) + 0.001f;
                            }
                        }
                    }
                    // Kind 2 splits have their stored speed converted with 3600 / speed; others
                    // are used as is. This stays the rating when no positive time has passed since
                    // the split.
                    route.rating = (lap.kind == 2) ? (3600.0 / lap.speed) : lap.speed;
                    route.rank = lap.distance;
                    // t is seconds since the split was recorded; with t = 62 and pace 310 the rank
                    // becomes 10000 + 62000/310 = 10200, and the split's own speed is overwritten
                    // with the derived pace.
                    long t = route.startTime - lap.elapsedTime;
                    if (t > 0L && n > 0.0f) {
                        lap.speed = n;
                        route.rating = lap.speed;
                        route.rank = lap.distance + (int)(t * 1000L / n);
                    }
                    String.format("UPDATE: Distance: %d / Speed: %f / Race Time = %s / Split Time = %s", route.rank, route.rating, TrackSession.formatTime(route.startTime), TrackSession.formatTime(t));
                }
                else if (route.rating > 0)  {
                    if (this.session.settings.updateRaceTime) {
                        route.startTime = -(int)DateUtils.secondsUntil(racer.result.startCalendar);
                        route.updatedAt = 0;
                    }
                    if (route.startTime > 0L) {
                        route.rank = (int)(route.startTime * 1000L / route.rating);
                    }
                    String.format("UPDATE: Distance: %d / Speed: %f / Race Time = %s", route.rank, route.rating, TrackSession.formatTime(route.startTime));
                }
                // Estimated splits are rebuilt only when the racer's group is found and a pace
                // exists; otherwise route.entries keeps its earlier content.
                final EventDistance group = this.session.findGroup(racer.remark);
                if (group != null && route.rating > 0) {
                    int lapCount = racer.result.getLapCount();
                    final ArrayList<TimeSplit> timings = group.timings;
                    int size = timings.size();
                    // lapCount is the index of the first timing point still ahead. It defaults to
                    // the number of recorded laps, but a split carrying a splitIndex resyncs it to
                    // the timing point after the one with that index, which matters when laps were
                    // skipped.
                    if (lap != null && lap.splitIndex.length() > 0) {
                        for (int i = 0; i < size; ++i) {
                            if (lap.splitIndex.equalsIgnoreCase((timings.get(i)).splitIndex)) {
                                lapCount = i + 1;
                                break;
                            }
                        }
                    }
                    route.entries = new ArrayList<Split>();
                    // Each estimate chains from the previous one, since lap is reassigned at the
                    // end: from 10000 at 3100 s with rating 310, a timing point at 15000 gets
                    // splitElapsed 1550 and elapsedTime 4650.
                    for (int m = lapCount; m < size; ++m) {
                        final TimeSplit split = timings.get(m);
                        final Split split2 = new Split();
                        split2.splitName = split.splitName;
                        split2.distance = split.splitOrder;
                        split2.name = split.splitTime;
                        split2.speed = route.rating;
                        split2.kind = 1;
                        if (lap != null) {
                            split2.splitElapsed = (int)((split2.distance - lap.distance) * split2.speed / 1000.0);
                            split2.elapsedTime = lap.elapsedTime + split2.splitElapsed;
                        }
                        else {
                            split2.elapsedTime = (int)(split2.distance * split2.speed / 1000.0);
                            split2.splitElapsed = split2.elapsedTime;
                        }
                        split2.estimated = true;
                        route.entries.add(split2);
                        String.format("ESTIMATED SPLIT: Distance: %d / Speed: %f / Race Time = %s / Split Time = %s", split2.distance, split2.speed, TrackSession.formatTime(split2.elapsedTime), TrackSession.formatTime(split2.splitElapsed));
                        lap = split2;
                    }
                }
                // enabled ends true only when the projection reaches the next estimated split or
                // the group's field count.
                route.enabled = false;
                if (route.entries.size() > 0) {
                    final Split split3 = (route.entries.get(0));
                    // Once the projection reaches the next split, n2 is how far the elapsed time
                    // is from that split's estimate; outside the range offsetLimit to pageOffset
                    // the rank is held one unit short of the split.
                    if (route.rank >= split3.distance) {
                        route.enabled = true;
                        long n2 = route.startTime - split3.elapsedTime;
                        if (n2 < this.session.settings.offsetLimit || n2 > this.session.settings.pageOffset) {
                            route.rank = Math.max(0, split3.distance - 1);
                        }
                        String.format("SLOWDOWN WARNING: Distance: %d, Delay: %s", route.rank, TrackSession.formatTime(n2));
                    }
                }
                // Capped five units below group.fieldCount, but not below zero, once the
                // projection reaches it.
                if (group != null && route.rank >= group.fieldCount) {
                    route.rank = Math.max(0, group.fieldCount- 5);
                    route.enabled = true;
                }
            }
            // Runs for every tracked racer, projected or not. An exception here is printed and
            // swallowed, which also skips assignZone for that call.
            try {
                if (this.session.results != null) {
                    final ArrayList<Checkpoint> points = this.session.results.getRoutePoints(0);
                    if (points.size() > 0) {
                        Checkpoint checkpoint = points.get(0);
                        Checkpoint nextCheckpoint = points.get(0);
                        // mode records the index of the last route point passed; updateTiming and
                        // refresh reuse it as the start of their search.
                        racer.result.mode = 0;
                        // Kind 1 racers sit on the first route point and kind 3 on the last; other
                        // kinds are placed by distance.
                        if (racer.result.getKind() == 1) {
                            racer.result.timing.location = checkpoint.location;
                            racer.result.timing.index = 0;
                        }
                        else {
                            if (racer.result.getKind() == 3) {
                                racer.result.mode = points.size() - 1;
                                final Checkpoint last = points.get(racer.result.mode);
                                racer.result.timing.location = last.location;
                                racer.result.timing.index = last.index;
                            }
                            else {
                                // Walks to the first point beyond the racer's distance; checkpoint
                                // ends as the last point passed and nextCheckpoint as the one
                                // after, and both stay the same point when the distance lies
                                // before the first or beyond the last point.
                                for (int n3 = 0; n3 < points.size(); ++n3) {
                                    nextCheckpoint = points.get(n3);
                                    if (racer.result.getDistanceMeters() < nextCheckpoint.index) {
                                        break;
                                    }
                                    racer.result.mode = n3;
                                    checkpoint = nextCheckpoint;
                                }
                                // Interpolate the position between the surrounding route points
                                final double n4 = (racer.result.getDistanceMeters() - checkpoint.index) / (double)(nextCheckpoint.index + 1 - checkpoint.index);
                                // The +1 keeps the divisor non-zero when both points coincide;
                                // points at 1000 and 1199 with distance 1100 give 100/200 = 0.5,
                                // halfway between them.
                                final double latitude = checkpoint.location.latitude + (nextCheckpoint.location.latitude - checkpoint.location.latitude) * n4;
                                final double longitude = checkpoint.location.longitude + (nextCheckpoint.location.longitude - checkpoint.location.longitude) * n4;
                                final Checkpoint timing = racer.result.timing;
                                final LatLng latLng = new LatLng(latitude, longitude);
                                timing.location = latLng;
                                // The index stores the projected rank rather than the measured
                                // distance.
                                racer.result.timing.index = racer.result.route.rank;
                            }
                        }
                    }
                }
                assignZone(racer);
            }
            catch (Exception ex13) {
                ex13.printStackTrace();
            }
        }
        else if (racer.result.route.extras.size() == 0)  {
            if (this.session.hasResults()) {
                final EventDistance group2 = this.session.findGroup(racer.remark);
                if (group2 != null && group2.sections.size() > 0) {
                    // Finished (kind 3) racers go to the last outline point of the last section
                    // with their full distance as index; all others go to the first point of the
                    // first section at index 0.
                    if (racer.result.getKind() == 3) {
                        final Venue venue2 = (Venue) group2.sections.get(group2.sections.size() - 1);
                        if (venue2.outline.points.size() > 0) {
                            racer.result.timing.location = (venue2.outline.points.get(venue2.outline.points.size() - 1));
                            racer.result.timing.index = racer.result.getDistanceMeters();
                        }
                    }
                    else {
                        final Venue venue3 = (Venue) group2.sections.get(0);
                        if (venue3.outline.points.size() > 0) {
                            racer.result.timing.location = (venue3.outline.points.get(0));
                            racer.result.timing.index = 0;
                        }
                    }
                }
            }
            else {
                try {
                    if (this.session.results != null) {
                        final ArrayList<Checkpoint> points2 = this.session.results.getRoutePoints(0);
                        if (points2.size() > 0) {
                            final Checkpoint checkpoint2 = points2.get(0);
                            if (racer.result.getKind() == 3) {
                                racer.result.mode = points2.size() - 1;
                                final Checkpoint checkpoint4 = points2.get(racer.result.mode);
                                racer.result.timing.location = checkpoint4.location;
                                racer.result.timing.index = checkpoint4.index;
                            }
                            else {
                                racer.result.timing.location = (checkpoint2.location);
                                racer.result.timing.index = 0;
                            }
                        }
                    }
                }
                catch (Exception ex14) {
                    ex14.printStackTrace();
                }
            }
        }
        // Reached on every path, so the last racer processed with a positive updatedAt decides the
        // session's offset.
        if (racer.result.route.updatedAt > 0) {
            this.session.timeOffset = racer.result.route.updatedAt;
        }
    }

    /**
     * Cuts a racer's result to sec seconds of simulated race time. snapshot stores the full
     * current result in startResult; snapshot or rebuild then replaces result with a fresh
     * TrackSession, so startResult must already hold a full result when only rebuild is set.
     * Racers whose full result ends by sec get it back with a route position; racers without laps
     * get a proportional distance; others have their laps split into passed and upcoming at sec,
     * with the rank projected from the last passed split.
     */
    public final void updateTiming(final Racer racer, final GregorianCalendar gregorianCalendar, final int sec, final boolean snapshot, final boolean rebuild) {
        if (racer==null) return;

        if (snapshot) {
            racer.startResult = racer.result;
        }
        if (snapshot || rebuild) {
            racer.startResult.sessionInfo = racer.result.sessionInfo;
            // Simulate start info
            final TrackSession trackSession2 = new TrackSession();
            trackSession2.startOffset = racer.result.resultSeconds;
            trackSession2.resultSeconds = racer.result.resultSeconds;
            trackSession2.sessionInfo = racer.startResult.sessionInfo;
            final GregorianCalendar calendarWithOffset = DateUtils.calendarWithOffset(-86400000L);
            try {
                trackSession2.startDate = DateUtils.toDate(calendarWithOffset);
            }
            catch (IllegalArgumentException ex) {
            }
            final GregorianCalendar calendarWithOffset2 = DateUtils.calendarWithOffset(86400000L);
            try {
                trackSession2.endDate = DateUtils.toDate(calendarWithOffset2);
            }
            catch (IllegalArgumentException ex2) {
            }
            racer.result = trackSession2;
        }
        racer.result.startCalendar = gregorianCalendar;
        // Once sec reaches the full result's elapsed seconds the racer has finished in the replay,
        // and the full result is restored.
        if (sec>=racer.startResult.getElapsedSeconds()) {
            try {
                if (this.session.results != null) {
                    final ArrayList<Checkpoint> points = this.session.results.getRoutePoints(0);
                    if (points.size() > 0) {
                        final int distanceMeters = racer.startResult.getDistanceMeters();
                        if (distanceMeters > 0 && racer.result.mode == 0) {
                            // Estimate a starting index from the share of the route covered
                            int min = Math.min(distanceMeters / App.reserved * points.size(), points.size() - 1);
                            // The guessed index steps back ten points at a time until its point
                            // lies at or before the distance or index 0 is reached, so the forward
                            // walk below never starts past the racer.
                            while (true) {
                                final Checkpoint checkpoint = points.get(min);
                                if (min <= 0 || distanceMeters >= checkpoint.index) {
                                    break;
                                }
                                min = Math.max(0, min - 10);
                            }
                            racer.result.mode = min;
                        }
                        // Walks forward from mode, storing the last point passed on startResult;
                        // timing.index takes the rebuilt result's route rank.
                        for (int n2 = racer.result.mode; n2 < points.size(); ++n2) {
                            final Checkpoint checkpoint = points.get(n2);
                            if (distanceMeters < checkpoint.index) {
                                break;
                            }
                            racer.startResult.mode = n2;
                            racer.startResult.timing.location = checkpoint.location;
                            racer.startResult.timing.index = racer.result.route.rank;
                        }
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            // The rule found for the rebuilt result is kept when the full result is restored.
            racer.startResult.sessionInfo = racer.result.sessionInfo;
            racer.result = racer.startResult;
            return;
        }
        // With no recorded laps, distance grows in proportion to time, rounded down to a multiple
        // of 5000, and elapsedTime matches that rounded distance: planned 42000, elapsed 12000 and
        // sec 3000 give 10500, then 10000 and 2857. A zero elapsed or planned value throws
        // ArithmeticException.
        if (racer.startResult.getLapCount() <= 0) {
            int distance = racer.result.getPlannedDistance() * sec / racer.result.getElapsedSeconds();
            distance = distance / 5000 * 5000;
            final int elapsed = racer.result.getElapsedSeconds() * distance / racer.result.getPlannedDistance();
            racer.result.distance = distance;
            racer.result.elapsedTime = elapsed;
            return;
        }

        Split lastLap;
        // lastLap defaults to an empty Split, which is the origin when nothing has been passed.
        if (racer.result.getLapCount() > 0) {
            lastLap = racer.result.laps.get(racer.result.getLapCount() - 1);
        } else {
            lastLap = new Split();
        }
        Split routeSplit = null;
        if (racer.result.route.entries.size() > 0) {
            routeSplit = (racer.result.route.entries.get(0));
        }
        // The passed and upcoming lists are recomputed only when no upcoming split exists or sec
        // reaches the next one, so between splits the previous partition stands.
        if (routeSplit == null || sec >= routeSplit.elapsedTime) {
            final ArrayList<Split> list = new ArrayList<Split>();
            final ArrayList<Split> list2 = new ArrayList<Split>();
            // Splits whose elapsedTime equals sec count as passed.
            for (final Split split2 : racer.startResult.laps) {
                if (split2.elapsedTime <= sec) {
                    list.add(split2);
                }
                else {
                    list2.add(split2);
                }
            }
            racer.result.laps = list;
            racer.result.route.entries = list2;
            if (list.size() > 0) {
                lastLap = list.get(list.size() - 1);
            }
            else {
                lastLap = new Split();
            }
            Split nextSplit = null;
            if (list2.size() > 0) {
                nextSplit = list2.get(0);
            }
            if (nextSplit != null) {
                // rating becomes whole seconds per 1000 units over the coming segment: last 5000
                // at 1500 s and next 10000 at 3050 s give 1550*1000/5000 = 310. startTime is set
                // to sec as the base for the projection.
                final int speed = (nextSplit.elapsedTime - lastLap.elapsedTime) * 1000 / (nextSplit.distance - lastLap.distance);
                racer.result.route.startTime = sec;
                racer.result.route.name = nextSplit.name;
                racer.result.route.rating = speed;
            }
            // Rules are matched again because the passed splits changed the total time.
            assignZone(racer);
        }
        if (racer.result.route.rating > 0) {
            // The rank is the last passed split's distance plus the distance covered since that
            // split. 60 seconds at rating 300 adds 200.
            racer.result.route.rank = (int)((sec - lastLap.elapsedTime) * 1000 / racer.result.route.rating + lastLap.distance);
        }
    }

    /**
     * Matches by bib text ignoring case and returns the first matching index, or -1 for null or no
     * match.
     */
    public final int indexOfEntry(final Racer racer) {
        if (racer != null) {
            for (int i = 0; i < this.entries.size(); ++i) {
                final Racer racer2 = this.entries.get(i);
                if (racer.getBibText().equalsIgnoreCase(racer2.getBibText())) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Labels read "bib - full name"; the "none" label is inserted at position 0, so label i refers
     * to entry i-1.
     */
    public final ArrayList getEntryLabels() {
        final ArrayList<String> list = new ArrayList<String>();
        final Iterator<Racer> iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            final Racer racer = iterator.next();
            list.add(String.format("%s - %s", racer.getBibText(), racer.getFullNameText()));
        }
        list.add(0, App.getString2(StringIds.tracker_follow_none_label));
        return list;
    }

    /**
     * In replay mode the racer is snapshotted and cut to the current replay time before
     * projection, so it joins the replay in step with the entries already present. The index
     * follows List.add, so it must lie between 0 and the list size.
     */
    public final void insertEntry(final Racer racer, final int index) {
        if (this.replayMode) {
            this.updateTiming(racer, DateUtils.calendarWithOffset(-((int)replayTime) * 1000), (int)replayTime, true, true);
        }
        this.updateSplits(racer);
        this.entries.add(index, racer);
    }

    /**
     * Returns the first entry as stored, or null when the list is empty.
     */
    public final Racer getLeader() {
        if (this.entries != null && this.entries.size() > 0) {
            return this.entries.get(0);
        }
        return null;
    }

    /**
     * Moves every tracked racer forward to the current time. With replay mode and advance, the
     * static clock first steps by replayStep, raceStart moves back to match, and each racer is cut
     * again through updateTiming. Each on-course racer then gets startTime from its start calendar
     * less updatedAt, a rank extrapolated from its last split, clamps against the next estimated
     * split and the field count, and a map position interpolated between route points; without
     * updateTracking the position is read from recorded track extras by elapsed second.
     */
    public final void refresh(final boolean advance) {
        if (this.replayMode && advance) {
            RaceTracker.replayTime += RaceTracker.replayStep;
            this.session.raceStart = DateUtils.toDate(DateUtils.calendarWithOffset(-((int)RaceTracker.replayTime) * 1000));
            String.format("REPLAY MODE: Race Time = %s", TrackSession.formatTime((int)RaceTracker.replayTime));
            final GregorianCalendar replayCalendar = DateUtils.calendarWithOffset(-((int)RaceTracker.replayTime) * 1000);
            // rewound is true only when replayTime has dropped below the time last processed;
            // updateTiming then rebuilds each result from its snapshot instead of trimming the
            // current one.
            final boolean rewound = RaceTracker.lastReplayTime > RaceTracker.replayTime;
            final Iterator<Racer> iterator = this.entries.iterator();
            while (iterator.hasNext()) {
                this.updateTiming(iterator.next(), replayCalendar, (int)RaceTracker.replayTime, false, rewound);
            }
            RaceTracker.lastReplayTime = RaceTracker.replayTime;
        }
        // fastMode is cleared on each pass and set again only if some racer's n2 falls below
        // offsetLimit.
        this.session.settings.fastMode = false;
        final Iterator<Racer> iterator2 = this.entries.iterator();
        while (iterator2.hasNext()) {
            final Racer racer = iterator2.next();
            if (racer.result.isPartial() && racer.result.startOffset > 0) {
                if (this.session.settings.updateTracking) {
                    if (racer.result.route.rating > 0) {
                        // startTime is elapsed seconds since the start calendar minus updatedAt,
                        // the correction that updateSplits keeps unless updateRaceTime reset it to
                        // zero.
                        racer.result.route.startTime = -(int)DateUtils.secondsUntil(racer.result.startCalendar) - racer.result.route.updatedAt;
                        if (racer.result.getLapCount() > 0) {
                            final Split lastLap = racer.result.getLastLap();
                            final long n = racer.result.route.startTime - lastLap.elapsedTime;
                            // Same extrapolation as updateSplits: the last split's distance plus
                            // seconds since it, times 1000, over the rating.
                            if (n > 0L && racer.result.route.rating > 0.0f) {
                                racer.result.route.rank = lastLap.distance + (int)(1000L * n / racer.result.route.rating);
                            }
                            final String s = "REFRESH: Distance: %d / Speed: %f / Race Time = %s / Split Time = %s";
                            final Object[] array = new Object[4];
                            array[0] = racer.result.route.rank;
                            array[1] = racer.result.route.rating;
                            array[2] = TrackSession.formatTime(racer.result.route.startTime);
                            array[3] = TrackSession.formatTime(n);
                            String.format(s, array);
                        }
                        else {
                            if (racer.result.route.startTime > 0L) {
                                racer.result.route.rank = (int)(racer.result.route.startTime * 1000L / racer.result.route.rating);
                            }
                            final String s2 = "REFRESH: Distance: %d / Speed: %f / Race Time = %s";
                            final Object[] array2 = new Object[3];
                            array2[0] = racer.result.route.rank;
                            array2[1] = racer.result.route.rating;
                            array2[2] = TrackSession.formatTime(racer.result.route.startTime);
                            String.format(s2, array2);
                        }
                    }
                    if (racer.result.route.entries.size() > 0) {
                        final Split split = racer.result.route.entries.get(0);
                        if (racer.result.route.rank >= split.distance) {
                            racer.result.route.enabled = true;
                            final long n2 = racer.result.route.startTime - split.elapsedTime;
                            if (n2 < this.session.settings.offsetLimit || n2 > this.session.settings.pageOffset) {
                                // Held five units short of the split here, where updateSplits
                                // holds it one unit short.
                                racer.result.route.rank = Math.max(0, split.distance - 5);
                                if (n2 < this.session.settings.offsetLimit) {
                                    this.session.settings.fastMode = true;
                                }
                            }
                            final String s3 = "SLOWDOWN WARNING: Distance: %d, Delay: %s";
                            final Object[] array3 = new Object[2];
                            array3[0] = racer.result.route.rank;
                            array3[1] = TrackSession.formatTime(n2);
                            String.format(s3, array3);
                        }
                    }
                    final EventDistance group = this.session.findGroup(racer.remark);
                    if (group != null && racer.result.route.rank >= group.fieldCount) {
                        racer.result.route.rank = Math.max(0, group.fieldCount - 5);
                        racer.result.route.enabled = true;
                    }
                    try {
                        // The position search restarts from mode, the last point passed; when mode
                        // is still zero with a positive distance, the same ten-step backward guess
                        // as in updateTiming picks the start.
                        final ArrayList<Checkpoint> points = this.session.results.getRoutePoints(0);
                        if (points.size() > 0) {
                            final int distanceMeters = racer.result.getDistanceMeters();
                            Checkpoint checkpoint = points.get(0);
                            Checkpoint checkpoint2 = points.get(0);
                            if (distanceMeters > 0 && racer.result.mode == 0) {
                                int min = Math.min(distanceMeters / App.reserved * points.size(), points.size() - 1);
                                while (true) {
                                    checkpoint = points.get(min);
                                    if (min <= 0 || distanceMeters >= checkpoint.index) {
                                        break;
                                    }
                                    min = Math.max(0, min - 10);
                                }
                                racer.result.mode = min;
                                checkpoint2 = checkpoint;
                            }
                            for (int n4 = racer.result.mode; n4 < points.size(); ++n4) {
                                checkpoint2 = points.get(n4);
                                if (distanceMeters < checkpoint2.index) {
                                    break;
                                }
                                racer.result.mode = n4;
                                checkpoint = checkpoint2;
                            }
                            // Interpolates as in updateSplits, including the +1 that keeps the
                            // divisor non-zero.
                            final double n5 = (racer.result.getDistanceMeters() - checkpoint.index) / (double)(checkpoint2.index + 1 - checkpoint.index);
                            final double latitude = checkpoint.location.latitude + (checkpoint2.location.latitude - checkpoint.location.latitude) * n5;
                            final double longitude = checkpoint.location.longitude + (checkpoint2.location.longitude - checkpoint.location.longitude) * n5;
                            final Checkpoint timing = racer.result.timing;
                            final LatLng latLng = new LatLng(latitude, longitude);
                            timing.location = latLng;
                            racer.result.timing.index = racer.result.route.rank;
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else {
                    // Without tracking updates, the position is looked up in recorded extras: n6
                    // is elapsed seconds since route.endTime, rounded to nearest, used as an index
                    // clamped to the last extra and stored in route.total. With startTime 125 and
                    // endTime 20, extra 105 is picked when enough exist.
                    racer.result.route.startTime = -(int)DateUtils.secondsUntil(racer.result.startCalendar) - racer.result.route.updatedAt;
                    final int n6 = (int)(racer.result.route.startTime - racer.result.route.endTime + 0.5f);
                    if (racer.result.route.extras.size() > 0) {
                        final Checkpoint checkpoint3 = (Checkpoint) racer.result.route.extras.get(racer.result.route.total = Math.min(racer.result.route.extras.size() - 1, n6));
                        racer.result.route.rank = checkpoint3.index;
                        racer.result.route.total = racer.result.route.total;
                        racer.result.timing.location = checkpoint3.location;
                        racer.result.timing.index = racer.result.route.rank;
                    }
                    final String s4 = "REFRESH: Distance: %d / Speed: %f / Race Time = %s / Record: = %d (%d)";
                    final Object[] array4 = new Object[5];
                    array4[0] = racer.result.route.rank;
                    array4[1] = racer.result.route.rating;
                    array4[2] = TrackSession.formatTime(racer.result.route.startTime);
                    array4[3] = racer.result.route.total;
                    array4[4] = n6;
                    String.format(s4, array4);
                }
            }
        }
    }

    /**
     * Replaces the entry list with the given reference and prepares every entry: in replay mode
     * the clock resets to zero with step 3.0 and each racer is snapshotted at time 0; timeDelta is
     * computed; the first entry may get tracking extras; finally updateSplits runs for all. A null
     * list is ignored.
     */
    public final void setEntries(final List<Racer> entries) {
        if (entries == null) {
            return;
        }
        this.entries = entries;
        if (this.replayMode ) {
            RaceTracker.replayStep = 3.0;
            RaceTracker.replayTime = 0.0;
            RaceTracker.lastReplayTime = 0.0;
            this.session.raceStart = new Date();
            final GregorianCalendar calendarWithOffset = DateUtils.calendarWithOffset(-((int)RaceTracker.replayTime) * 1000);
            final Iterator<Racer> iterator = this.entries.iterator();
            while (iterator.hasNext()) {
                this.updateTiming(iterator.next(), calendarWithOffset, (int)RaceTracker.replayTime, true, true);
            }
        }
        // timeDelta is measured against the first racer of each run of consecutive entries with
        // the same planned distance: A (42000, 9000 s), B (42000, 9300 s), C (21000, 4000 s) give
        // 0, 300 and 0. A distance seen again after another one starts a new run with a new
        // reference.
        Racer referRacer = null;
        for (Racer subject : this.entries) {
            if (referRacer == null || subject.result.getPlannedDistance() != referRacer.result.getPlannedDistance()) {
                referRacer = subject;
            }
            subject.result.timeDelta = subject.result.getElapsedSeconds() - referRacer.result.getElapsedSeconds();
        }

        if (this.trackFirst && this.entries.size() > 0) {
            Racer racer = this.entries.get(0);
            EventDistance group = this.session.findGroup(racer.remark);
            if (group!=null) {
                racer.result.startDate = group.startDate;
                racer.result.endDate = group.endDate;
                racer.highlighted = Boolean.TRUE;
                // A first racer whose planned distance reaches the group's field count has
                // finishTime and elevation set to its elapsed seconds.
                if (racer.result.getPlannedDistance() >= group.fieldCount) {
                    racer.result.finishTime = racer.result.getElapsedSeconds();
                    racer.result.elevation = racer.result.getElapsedSeconds();
                }
                // For kind 2, pace is seeded from average speed only while startTime is still
                // zero.
                if (racer.result.getKind() == 2) {
                    if (racer.result.route.startTime == 0) {
                        racer.result.route.rating = racer.result.getAverageSpeed();
                        racer.result.route.startTime = -((int)DateUtils.secondsUntil(racer.result.startCalendar)) - racer.result.route.updatedAt;
                    }
                    if (this.session.settings.updateRaceTime) {
                        racer.result.route.startTime = -((int)DateUtils.secondsUntil(racer.result.startCalendar));
                        racer.result.route.updatedAt = 0L;
                    }
                    if (racer.result.route.startTime > 0 && racer.result.route.rating > 0) {
                        // Both operands are cast to int before dividing, so a fractional rating is
                        // truncated: 600 s at rating 300.9 gives 600000 / 300 = 2000.
                        racer.result.route.rank = (int)(racer.result.route.startTime * 1000L) / (int)racer.result.route.rating;
                    }
                    // Capped five below fieldCount, as in updateSplits and refresh.
                    if (racer.result.route.rank >= group.fieldCount) {
                        racer.result.route.rank = group.fieldCount- 5;
                        racer.result.route.enabled = true;
                    }
                    // With no upcoming splits, a single estimate is added at the group's last
                    // timing point, timed from zero at the current rating.
                    if (racer.result.route.entries.size() == 0 && racer.result.route.rating > 0) {
                        Split split = new Split();
                        final TimeSplit timing = (TimeSplit) group.timings.get(group.timings.size() - 1);
                        split.splitName = timing.splitName;
                        split.distance = timing.splitOrder;
                        split.name = timing.splitTime;
                        split.speed = racer.result.route.rating;
                        split.kind = 1;
                        split.elapsedTime = (int)(split.distance * split.speed / 1000.0);
                        split.splitElapsed = split.elapsedTime;
                        (racer.result.route.entries).add(split);
                    }

                }
            }
        }

        // updateSplits runs last so it sees the replay cut, timeDelta and first-entry seeding.
        for (final Racer racer2 : this.entries) {
            this.updateSplits(racer2);
        }
    }

    /**
     * Writes only name and entries; the session, the flags and the static replay clock are not
     * parcelled.
     */
    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(this.name);
        parcel.writeList(this.entries);
    }

    /**
     * Rebuilds trackers through the Parcel constructor, which takes the session from
     * App.eventStore.
     */
    public static final Parcelable.Creator<RaceTracker> CREATOR = new Parcelable.Creator<RaceTracker>() {
        public RaceTracker createFromParcel(final Parcel parcel) {
            return new RaceTracker(parcel);
        }

        public RaceTracker[] newArray(final int n) {
            return new RaceTracker[n];
        }
    };

}

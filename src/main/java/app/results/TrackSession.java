/*
 * Holds one racer's session or result (scalar timing figures, start and end dates, a list of lap
 * Splits and a ResultsSummary route) and turns it into display text. Most getters follow one
 * fallback chain: their own positive field, else the last lap's value, else zero. getKind
 * classifies the session from finishTime, startOffset and isPartial, and several text getters show
 * "-" unless the kind is 3. getSegments groups laps and route entries into runs of equal names and
 * caches them. Parceling covers the scalars, dates, laps and route, but not the segment cache or
 * the other lists.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import dk.jaldedex.common.data.App;

import app.resources.ConfigKeys;
import app.resources.StringIds;

import app.results.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class TrackSession implements Parcelable {
    public static final Parcelable.Creator<TrackSession> CREATOR = new Parcelable.Creator<TrackSession>() {
        @Override // android.os.Parcelable.Creator
        public TrackSession createFromParcel(Parcel in) {
            return new TrackSession(in);
        }

        @Override // android.os.Parcelable.Creator
        public TrackSession[] newArray(int size) {
            return new TrackSession[size];
        }
    };

    public Calendar startCalendar = null;
    public int heartRate = 0;
    public int startOffset = 0;
    public int distance = 0;
    public int elapsedTime = 0;
    public int timeDelta = 0;
    public int splitTime = 0;
    public int rankIndex = 0;
    public int stepCount = 0;
    public int durationOverride = 0;
    public int elevationOverride = 0;
    public int resultSeconds = 0;
    public int targetDistance = 0;
    public int finishTime = 0;
    public int maxHeartRate = 0;
    public int cadence = 0;
    public int targetTime = 0;
    public int rank = 0;
    public int elevation = 0;
    public int flags = 0;
    public String title = "";
    public Date startDate = null;
    public Date endDate = null;
    /**
     * Filled by getSegments and returned unchanged while it is non-empty. It is not parceled, so a
     * restored session rebuilds it.
     */
    public final ArrayList cachedSegments = new ArrayList<>();
    /**
     * Ordered lap splits; the fallback getters treat the last entry as the latest value.
     */
    public List<Split> laps = new ArrayList<>();
    public final ArrayList pendingLaps = new ArrayList<>();
    public final ArrayList segmentGroups = new ArrayList<>();
    public RaceRecord2 sessionInfo = null;
    /**
     * Starts as an empty ResultsSummary. Getters read its entries, rank, rating, startTime and
     * updatedAt without null checks.
     */
    public ResultsSummary route = new ResultsSummary();
    public final Checkpoint timing = new Checkpoint();
    public int mode = 0;

    public TrackSession() {
    }

    /**
     * Field order must mirror writeToParcel exactly. Laps are appended into the existing empty
     * list.
     */
    public TrackSession(Parcel in) {
        this.startCalendar = (Calendar) in.readValue(Calendar.class.getClassLoader());
        this.heartRate = in.readInt();
        this.startOffset = in.readInt();
        this.targetDistance = in.readInt();
        this.finishTime = in.readInt();
        this.resultSeconds = in.readInt();
        this.distance = in.readInt();
        this.elapsedTime = in.readInt();
        this.timeDelta = in.readInt();
        this.splitTime = in.readInt();
        this.rankIndex = in.readInt();
        this.stepCount = in.readInt();
        this.durationOverride = in.readInt();
        this.elevationOverride = in.readInt();
        this.maxHeartRate = in.readInt();
        this.cadence = in.readInt();
        this.targetTime = in.readInt();
        this.rank = in.readInt();
        this.elevation = in.readInt();
        this.flags = in.readInt();
        this.mode = in.readInt();
        this.title = in.readString();
        this.startDate = (Date) in.readValue(Date.class.getClassLoader());
        this.endDate = (Date) in.readValue(Date.class.getClassLoader());
        in.readList(this.laps, Split.class.getClassLoader());
        this.route = (ResultsSummary) in.readParcelable(ResultsSummary.class.getClassLoader());
    }

    /**
     * Drops the hour part below one hour: 754 gives 12:34, and 3725 gives 1:02:05.
     */
    public static String formatDuration(long mSeconds) {
        if (mSeconds < 3600) {
            return String.format("%d:%02d", mSeconds / 60, mSeconds % 60);
        }
        return String.format("%d:%02d:%02d", mSeconds / 3600, (mSeconds % 3600) / 60, mSeconds % 60);
    }

    /**
     * Truncates the value to whole seconds before splitting it into minutes and seconds, so 330.7
     * becomes 5:30.
     */
    public static String formatPace(double mMinutesPerKm) {
        int paceSeconds = (int) mMinutesPerKm;
        if (App.getBooleanRes(ConfigKeys.config_allowShortTimeNames)) {
            return String.format("%d:%02d", paceSeconds / 60, paceSeconds % 60);
        }
        return String.format("%d:%02d", paceSeconds / 60, paceSeconds % 60);
    }

    /**
     * With config_allowShortTimeNames set, short durations omit the hour (754 gives 12:34).
     * Otherwise hours are always shown (754 gives 0:12:34).
     */
    public static String formatTime(long mSeconds) {
        if (App.getBooleanRes(ConfigKeys.config_allowShortTimeNames)) {
            return formatDuration(mSeconds);
        }
        return String.format("%d:%02d:%02d", mSeconds / 3600, (mSeconds % 3600) / 60, mSeconds % 60);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Shows the count only for a finished session (kind 3) with a positive count; otherwise it
     * returns a dash.
     */
    public String getCountText() {
        if (getCount() <= 0 || getKind() != 3) {
            return "-";
        }
        return Integer.toString(getCount());
    }

    /**
     * Prefers the session's own stepCount, then the last lap's, then 0.
     */
    public int getCount() {
        if (this.stepCount > 0) {
            return this.stepCount;
        }
        if (getLapCount() > 0) {
            return getLastLap().stepCount;
        }
        return 0;
    }

    /**
     * Falls back to the last lap's rank field when splitTime is not positive.
     */
    public int getSplitCount() {
        if (this.splitTime > 0) {
            return this.splitTime;
        }
        if (getLapCount() > 0) {
            return getLastLap().rank;
        }
        return 0;
    }

    public String getSplitCountText() {
        return getSplitCount() > 0 ? Integer.toString(getSplitCount()) : "-";
    }

    /**
     * Uses the override when positive, otherwise the last lap's elevation. It returns a dash when
     * that value is not positive or the session is not finished, then picks the value again by the
     * same rule before formatting.
     */
    public String getElevationText() {
        int elevation;
        if (this.elevationOverride <= 0 && getLapCount() > 0) {
            elevation = getLastLap().elevation;
        } else {
            elevation = this.elevationOverride;
        }
        if (elevation <= 0 || getKind() != 3) {
            return "-";
        }
        if (this.elevationOverride > 0) {
            elevation = this.elevationOverride;
        } else {
            elevation = getLastLap() != null ? getLastLap().elevation : 0;
        }
        return Integer.toString(elevation);
    }

    /**
     * Returns null when there are no laps, so callers check getLapCount or laps.size first.
     */
    public Split getLastLap() {
        return laps.size() > 0 ? laps.get(laps.size() - 1) : null;
    }

    /**
     * The sign comes from timeDelta: -75 gives -1:15, and zero gives +0:00.
     */
    public String getSignedTimeText() {
        int i = this.timeDelta;
        return i >= 0 ? String.format("+%s", formatDuration(i)) : String.format("-%s", formatDuration(-i));
    }

    /**
     * Tries elapsedTime, then finishTime, then the last lap's elapsedTime, then 0.
     */
    public int getElapsedSeconds() {
        if (this.elapsedTime > 0) {
            return this.elapsedTime;
        }
        if (this.finishTime > 0) {
            return this.finishTime;
        }
        return laps.size() > 0 ? getLastLap().elapsedTime : 0;
    }

    /**
     * Returns 3 when finished, 2 or 4 for a started session depending on isPartial, and 1 when
     * neither finishTime nor startOffset is positive. The finishTime check runs first, so a
     * finished session is never kind 2.
     */
    public int getKind() {
        if (this.finishTime > 0) {
            return 3;
        }
        if (this.startOffset > 0) {
            return isPartial() ? 2 : 4;
        }
        return 1;
    }

    /**
     * Groups consecutive Splits with equal names into lists, laps first and then route entries; a
     * route entry continues the last lap's group when the names match. Names A, A, B, A give [A,
     * A], [B], [A]. A non-empty cache is returned as is, so later changes to laps or route are not
     * seen.
     */
    public List<List<Split>> getSegments() {
        String lastSegmentName = "";
        if (this.cachedSegments.size() != 0) {
            return this.cachedSegments;
        } else if (getLapCount() > 0) {
            List<Split> lastSegment = new ArrayList<>();
            for (Split split : this.laps) {
                if (lastSegment.size() > 0 && split.name.equals(lastSegmentName)) {
                    lastSegment.add(split);
                } else {
                    if (lastSegment.size() > 0) {
                        this.cachedSegments.add(lastSegment);
                    }
                    lastSegment = new ArrayList<>();
                    lastSegment.add(split);
                    lastSegmentName = split.name;
                }
            }
            for (Split split : this.route.entries) {
                if (lastSegment.size() > 0 && split.name.equals(lastSegmentName)) {
                    lastSegment.add(split);
                } else {
                    if (lastSegment.size() > 0) {
                        this.cachedSegments.add(lastSegment);
                    }
                    lastSegment = new ArrayList<>();
                    lastSegment.add(split);
                    lastSegmentName = split.name;
                }
            }
            if (lastSegment.size() > 0) {
                this.cachedSegments.add(lastSegment);
            }
            return this.cachedSegments;
        } else if (this.route.entries.size() <= 0) {
            return this.cachedSegments;
        } else {
            List<Split> lastSegment2 = new ArrayList<>();
            for (Split split2 : this.route.entries) {
                if (lastSegment2.size() > 0 && split2.name.equals(lastSegmentName)) {
                    lastSegment2.add(split2);
                } else {
                    if (lastSegment2.size() > 0) {
                        this.cachedSegments.add(lastSegment2);
                    }
                    lastSegment2 = new ArrayList<>();
                    lastSegment2.add(split2);
                    lastSegmentName = split2.name;
                }
            }
            if (lastSegment2.size() > 0) {
                this.cachedSegments.add(lastSegment2);
            }
            return this.cachedSegments;
        }
    }

    public int getLapCount() {
        return laps.size();
    }

    /**
     * With both dates set, this is true only when zero lies between the two dates shifted by
     * route.updatedAt, bounds included. Without both dates it falls back to: started, not
     * finished and no title.
     */
    public boolean isPartial() {
        boolean z = true;
        if (this.startDate == null || this.endDate == null) {
            return this.startOffset > 0 && this.finishTime == 0 && this.title.length() == 0;
        }
        long relStart = DateUtils.secondsUntil(this.startDate) + this.route.updatedAt;
        long relEnd = DateUtils.secondsUntil(this.endDate) + this.route.updatedAt;
        // relStart -120 and relEnd 300 bracket zero and keep the result true; relStart 5 or relEnd
        // -1 makes it false.
        if (relStart > 0 || relEnd < 0) {
            z = false;
        }
        return z;
    }

    /**
     * Builds a time annotation for a distance along the course. Past the planned distance it
     * projects from the full elapsed time, reading getSpeed as seconds per 1000 m. With plan
     * 10000, elapsed 3000 (speed 300) and atMeters 12000, the time is startOffset + 3000 + 600.
     * Within the plan, the detailed form only reports a lap whose distance equals atMeters.
     */
    public String formatAnnotation(int atMeters, boolean detailed) {
        int plan = getPlannedDistance();
        if (detailed) {
            if (atMeters > plan) {
                return String.format("%s: %s", App.getString2(StringIds.tracker_time_schedule_annotation), formatTime(this.startOffset + getElapsedSeconds() + ((int) ((getSpeed() * (atMeters - getPlannedDistance())) / 1000.0d))));
            }
            if (atMeters <= 0) {
                return "Time: - / Speed: -";
            }
            // Exact match only: a point between laps gets dashes.
            for (Split lap : this.laps) {
                if (lap.distance == atMeters) {
                    return String.format("%s: %s / %s: %s min/km", App.getString2(StringIds.tracker_time_total_label), formatTime(lap.elapsedTime), App.getString2(StringIds.tracker_pace_label), formatPace(lap.speed));
                }
            }
            return "Time: - / Speed: -";
        } else if (atMeters > plan) {
            return String.format("%s: %s", App.getString2(StringIds.tracker_time_schedule_annotation), formatTime(this.startOffset + getElapsedSeconds() + ((int) ((getSpeed() * (atMeters - getPlannedDistance())) / 1000.0d))));
        } else if (getLapCount() > 0) {
            // Finds the first lap at or beyond atMeters, with before as the lap just ahead of it.
            // Adds that lap's speed times the remaining meters: before at 5000 m and 1500 s, next
            // speed 310 and atMeters 6000 give startOffset + 1500 + 310.
            Split before = null;
            double speedToNext = 0.0d;
            Iterator<Split> it = this.laps.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Split next = it.next();
                if (atMeters <= next.distance) {
                    speedToNext = next.speed;
                    break;
                }
                before = next;
            }
            // If atMeters lies past every lap but within the planned distance, speedToNext stays 0
            // and the result is the last lap's time. A point before the first lap uses that lap's
            // speed from zero.
            if (before != null) {
                return String.format("%s: %s", App.getString2(StringIds.tracker_time_schedule_annotation), formatTime(this.startOffset + before.elapsedTime + ((int) ((speedToNext * (atMeters - before.distance)) / 1000.0d))));
            } else if (speedToNext > 0.0d) {
                return String.format("%s: %s", App.getString2(StringIds.tracker_time_schedule_annotation), formatTime(this.startOffset + ((int) ((speedToNext * atMeters) / 1000.0d))));
            } else {
                return String.format("%s: -", App.getString2(StringIds.tracker_time_schedule_annotation));
            }
        } else if (atMeters > 0) {
            return String.format("%s: %s", App.getString2(StringIds.tracker_time_schedule_annotation), formatTime(this.startOffset + ((int) ((getSpeed() * atMeters) / 1000.0d))));
        } else {
            return String.format("%s: -", App.getString2(StringIds.tracker_time_schedule_annotation));
        }
    }

    /**
     * For kind 2, a positive route.rank takes precedence; otherwise it uses the last lap's
     * distance, then the distance field.
     */
    public int getDistanceMeters() {
        if (getKind() == 2 && this.route.rank > 0) {
            return this.route.rank;
        }
        return getLapCount() > 0 ? getLastLap().distance : this.distance;
    }

    /**
     * For laps whose name equals bibNumber, first ends as the last non-matching lap before the
     * first match and last as the final matching lap. Laps X@2000, B@5000, B@8000 with B give 8000
     * - 2000 = 6000. A match on the first lap gives last.distance, and no match gives 0.
     */
    public int getDistanceBetween(String bibNumber) {
        Split last = null;
        Split first = null;
        if (getKind() == 2 && this.route != null && this.route.rank > 0 && this.route.name.equals(bibNumber)) {
            return this.route.rank;
        }
        if (getLapCount() > 0) {
            for (Split lap : this.laps) {
                if (lap.name.equals(bibNumber)) {
                    last = lap;
                } else if (last == null) {
                    first = lap;
                }
            }
            if (last != null && first != null) {
                return last.distance - first.distance;
            }
            if (last != null) {
                return last.distance;
            }
            return 0;
        }
        return 0;
    }

    public String formatDistance(boolean appendSuffix) {
        String pattern;
        String suffix = appendSuffix ? " km" : "";
        int distanceMeters = getDistanceMeters();
        // half and full marathon distances get three decimals
        if (distanceMeters == 21097 || distanceMeters == 42195) {
            pattern = "%.3f%s%s";
        } else {
            pattern = "%.2f%s%s";
        }
        // 5000 with suffix gives 5.00 km and 42195 gives 42.195 km. The third %s always receives
        // an empty string.
        return String.format(pattern, Float.valueOf(distanceMeters / 1000.0f), suffix, "");
    }

    /**
     * For an unfinished kind 2 session with route entries, returns the last route entry's
     * elapsedTime; the guard means that lookup never yields null.
     */
    public int getTotalTime() {
        if (this.finishTime > 0) {
            return this.finishTime;
        }
        if (getKind() == 2 && this.route.entries.size() > 0) {
            return (this.route.entries.size() > 0 ? (Split) this.route.entries.get(this.route.entries.size() - 1) : null).elapsedTime;
        }
        return 0;
    }

    /**
     * A positive route.startTime wins. A started session with no elapsed time shows the negated
     * DateUtils.secondsUntil of startCalendar; an unstarted one shows 0:00 or 0:00:00 depending on
     * config.
     */
    public String getTimeText() {
        if (this.route.startTime > 0) {
            return formatTime(this.route.startTime);
        }
        int elapsed = 0;
        if (getElapsedSeconds() > 0) {
            elapsed = getElapsedSeconds();
        } else if (this.startOffset > 0) {
            elapsed = -((int) DateUtils.secondsUntil(this.startCalendar));
        }
        return formatTime(elapsed);
    }

    public String getPaceText() {
        return "" + formatPace(getSpeed());
    }

    /**
     * Converts seconds per 1000 m into km per hour: 300 gives 12.00, and a non-positive speed
     * gives 0.00.
     */
    public String getSpeedText() {
        double speed = getSpeed();
        return String.format("%.2f", Double.valueOf(speed > 0.0d ? 3600.0d / speed : 0.0d));
    }

    /**
     * A non-empty title replaces the time text.
     */
    public String getDisplayTime() {
        return this.title.length() > 0 ? this.title : formatTime(getElapsedSeconds());
    }

    /**
     * For kind 2, uses route.rating when positive, else the last lap's speed. Other kinds, and
     * kind 2 with neither value, use the average.
     */
    public double getSpeed() {
        if (getKind() == 2) {
            if (this.route.rating > 0.0d) {
                return this.route.rating;
            }
            if (getLapCount() > 0) {
                return getLastLap().speed;
            }
        }
        return getAverageSpeed();
    }

    /**
     * Elapsed seconds per 1000 m of planned distance: 3000 s over 10000 m gives 300. A zero
     * distance returns 0 instead of dividing.
     */
    public double getAverageSpeed() {
        if (getPlannedDistance() > 0) {
            return (getElapsedSeconds() * 1000.0f) / getPlannedDistance();
        }
        return 0.0d;
    }

    public int getPlannedDistance() {
        return this.distance > 0 ? this.distance : laps.size() > 0 ? getLastLap().distance : 0;
    }

    /**
     * Whole kilometers print without decimals (10000 gives 10 km); others get three (21097 gives
     * 21.097 km).
     */
    public String formatKm(boolean appendSuffix) {
        String suffix = appendSuffix ? " km" : "";
        int planDist = getPlannedDistance();
        return planDist % 1000 > 0 ? String.format("%.3f%s", Float.valueOf(planDist / 1000.0f), suffix) : (planDist / 1000) + suffix;
    }

    public int getDuration() {
        return this.durationOverride > 0 ? this.durationOverride : laps.size() > 0 ? getLastLap().duration : 0;
    }

    /**
     * Shows getDuration, with a dash unless it is positive and the session is finished.
     */
    public String getHeartRateText() {
        if (getDuration() <= 0 || getKind() != 3) {
            return "-";
        }
        return Integer.toString(getDuration());
    }

    /**
     * Writes in the order the Parcel constructor reads. cachedSegments, pendingLaps,
     * segmentGroups, sessionInfo and timing are not written.
     */
    @Override
    public void writeToParcel(Parcel out, int parcelFlags) {
        out.writeValue(this.startCalendar);
        out.writeInt(this.heartRate);
        out.writeInt(this.startOffset);
        out.writeInt(this.targetDistance);
        out.writeInt(this.finishTime);
        out.writeInt(this.resultSeconds);
        out.writeInt(this.distance);
        out.writeInt(this.elapsedTime);
        out.writeInt(this.timeDelta);
        out.writeInt(this.splitTime);
        out.writeInt(this.rankIndex);
        out.writeInt(this.stepCount);
        out.writeInt(this.durationOverride);
        out.writeInt(this.elevationOverride);
        out.writeInt(this.maxHeartRate);
        out.writeInt(this.cadence);
        out.writeInt(this.targetTime);
        out.writeInt(this.rank);
        out.writeInt(this.elevation);
        out.writeInt(this.flags);
        out.writeInt(this.mode);
        out.writeString(this.title);
        out.writeValue(this.startDate);
        out.writeValue(this.endDate);
        out.writeList(this.laps);
        out.writeParcelable(this.route, 0);
    }

}

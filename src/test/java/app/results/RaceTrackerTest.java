package app.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.results.util.DateUtils;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What RaceTracker estimates for a racer on the course: distance, pace and the splits ahead. */
@RunWith(RobolectricTestRunner.class)
public class RaceTrackerTest {

    /** A marathon-like 10 km with timings at 5 and 10 km, followed live. */
    static Event event() {
        Event event = new Event(1, new Date());
        event.settings.updateTracking = true;
        event.settings.updateRaceTime = false;
        EventDistance distance = new EventDistance(0);
        distance.id = "10K";
        distance.fieldCount = 10000;
        for (int km = 5; km <= 10; km += 5) {
            TimeSplit timing = new TimeSplit();
            timing.splitIndex = String.valueOf(km / 5);
            timing.splitName = km + " km";
            timing.splitOrder = km * 1000;
            distance.timings.add(timing);
        }
        event.groups.add(distance);
        return event;
    }

    /** On course for raceSeconds, last timed at 5 km after 1200 s (4:00 min/km). */
    static Racer racer(int raceSeconds) {
        Racer racer = new Racer();
        racer.remark = "10K";
        racer.result.startOffset = 9 * 3600;
        racer.result.startDate = DateUtils.toDate(DateUtils.calendarWithOffset(-3600000L));
        racer.result.endDate = DateUtils.toDate(DateUtils.calendarWithOffset(3600000L));
        racer.result.startCalendar = DateUtils.calendarWithOffset(-raceSeconds * 1000L);
        Split lap = new Split();
        lap.splitIndex = "1";
        lap.distance = 5000;
        lap.elapsedTime = 1200;
        lap.speed = 240;
        lap.kind = 1;
        racer.result.laps.add(lap);
        return racer;
    }

    @Test
    public void estimatesDistancePaceAndNextSplits() {
        Racer racer = racer(1500);
        new RaceTracker(event(), false, false).setEntries(Collections.singletonList(racer));

        // 300 s past 5 km at 4:00 min/km is 1250 m further on.
        int distance = racer.result.getDistanceMeters();
        assertTrue(String.valueOf(distance), distance >= 6245 && distance <= 6250);
        assertEquals("4:00", racer.result.getPaceText());
        assertFalse(racer.result.route.enabled);

        // One estimated split ahead: 10 km at 2400 s.
        assertEquals(1, racer.result.route.entries.size());
        Split next = racer.result.route.entries.get(0);
        assertEquals("10 km", next.splitName);
        assertEquals(10000, next.distance);
        assertEquals(1200, next.splitElapsed);
        assertEquals(2400, next.elapsedTime);
        assertTrue(next.estimated);
    }

    @Test
    public void holdsDistanceShortOfASplitReachedOutsideTheDelayWindow() {
        // After 2700 s the estimate passes 10 km, 300 s behind the estimated 2400 s.
        Racer racer = racer(2700);
        new RaceTracker(event(), false, false).setEntries(Collections.singletonList(racer));

        assertTrue(racer.result.route.enabled);
        assertEquals(9999, racer.result.getDistanceMeters());
    }
}

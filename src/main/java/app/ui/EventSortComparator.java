package app.ui;

import app.results.Event;

import java.util.Comparator;

/**
 * Orders events by date; an argument that is not an Event throws ClassCastException.
 */
public final class EventSortComparator implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        Event event = (Event)first;
        Event other = (Event)second;
        return event.date.compareTo(other.date);
    }
}

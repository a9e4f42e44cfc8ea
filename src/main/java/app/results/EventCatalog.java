/*
 * Holds three lists of Event objects and filters the main events list after copying fields onto it
 * from the other two. Both filters call syncStatuses first. A match in schedules sets url,
 * statusCode and discountPercent, and a later match in bookmarks overrides statusCode again. The
 * three lists are parceled in a fixed order that the Parcel constructor reads back the same way.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import text.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EventCatalog implements Parcelable {
	public static final Parcelable.Creator<EventCatalog> CREATOR = new Parcelable.Creator<EventCatalog>() {
		@Override
		public final EventCatalog createFromParcel(Parcel parcel) {
			return new EventCatalog(parcel);
		}

		@Override
		public final EventCatalog[] newArray(int size) {
			return new EventCatalog[size];
		}
	};
	public List<Event> bookmarks;
	public List<Event> events;
	public List<Event> schedules;

	public EventCatalog() {
		events = new ArrayList<Event>();
		schedules = new ArrayList<Event>();
		bookmarks = new ArrayList<Event>();
	}

	/**
	 * Keeps events whose statusCode equals status and whose getStatus() is at least 2. For status
	 * 2 an event also needs a non-empty url. For example, with status 2, an event with statusCode
	 * 2, getStatus() 3 and an empty url is skipped.
	 */
	public final ArrayList filterByStatus(int status) {
		syncStatuses();
		ArrayList result = new ArrayList();
		Iterator<Event> iterator = events.iterator();
		while (iterator.hasNext()) {
			Event e = iterator.next();
			if (e.statusCode != status || e.getStatus() < 2
					|| status == 2 && StringUtils.isEmpty(e.url)) {
				continue;
			}
			result.add(e);
		}
		return result;
	}

	/**
	 * Labels are matched case-insensitively, and an event is added once per matching label, so two
	 * labels equal to tag add it twice.
	 */
	public final ArrayList filterByTag(String tag) {
		syncStatuses();
		ArrayList result = new ArrayList();
		Iterator<Event> iterator = events.iterator();
		while (iterator.hasNext()) {
			Event evt = iterator.next();
			Iterator<String> iterator1 = evt.labels.iterator();
			while (iterator1.hasNext()) {
				String s = iterator1.next();
				if (!tag.equalsIgnoreCase(s)) {
					continue;
				}
				result.add(evt);
			}
		}
		return result;
	}

	/**
	 * Changes the events in place and costs events × (schedules + bookmarks) comparisons. When
	 * several schedules share an eventId, the last one in the list wins.
	 */
	public final void syncStatuses() {
		Iterator<Event> iterator = events.iterator();
		while (iterator.hasNext()) {
			Event e = iterator.next();
			Iterator<Event> iterator1 = schedules.iterator();
			while (iterator1.hasNext()) {
				Event b = iterator1.next();
				if (b.eventId != e.eventId) {
					continue;
				}
				e.url = b.url;
				e.statusCode = b.statusCode;
				e.discountPercent = b.discountPercent;
			}
			iterator1 = bookmarks.iterator();
			while (iterator1.hasNext()) {
				Event bm = iterator1.next();
				if (bm.eventId != e.eventId) {
					continue;
				}
				e.statusCode = bm.statusCode;
			}
		}
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeList(events);
		dest.writeList(schedules);
		dest.writeList(bookmarks);
	}

	public EventCatalog(Parcel in) {
		events = new ArrayList<Event>();
		schedules = new ArrayList<Event>();
		bookmarks = new ArrayList<Event>();
		in.readList(events, Event.class.getClassLoader());
		in.readList(schedules, Event.class.getClassLoader());
		in.readList(bookmarks, Event.class.getClassLoader());
	}
}

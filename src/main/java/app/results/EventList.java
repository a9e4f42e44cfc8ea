/*
 * Keeps events tied to one AppSettings session and answers queries over them: expired or upcoming,
 * near a location, by id and by display name. The two date lists are built in one pass and cached
 * until a refresh is asked for. Parceling writes the session, then the events, and reading relinks
 * each event to the restored session.
 */
package app.results;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.results.util.DateUtils;
import app.results.util.RemoteConfigHelper;

/**
 * Parcelable list of events that share one AppSettings session. Every event added through addEvent
 * or read from a parcel has its settings pointed at that session.
 */
public final class EventList implements Parcelable {
	public AppSettings session = new AppSettings();
	public final ArrayList<Event> events = new ArrayList<>();

	public EventList() {}

	@Override
	public final int describeContents() { return 0; }

	public static String buildEventListUrl() {
		// Each bracketed placeholder in the remote template is replaced by a remote config value,
		// with the key value decrypted first; a placeholder absent from the template leaves the
		// text unchanged.
		return RemoteConfigHelper.getString("UL_EVENT_LIST_URL").replace("[base]", RemoteConfigHelper.getString("UL_BASE_URL")).replace("[apu]", RemoteConfigHelper.getString("UL_MAPU")).replace("[apk]", RemoteConfigHelper.decryptString("UL_MAPK")).replace("[company]", RemoteConfigHelper.getString("UL_COMPANY")).replace("[client]", RemoteConfigHelper.getString("UL_CLIENT"));
	}

	public final void addEvent(Event e) {
		e.settings = this.session;
		this.events.add(e);
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.session, 0);
		dest.writeList(this.events);
	}

	public ArrayList expiredEvents = null;
	public ArrayList upcomingEvents = null;
	/**
	 * One pass fills both caches, so either getter also fills the other, and refresh drops both
	 * before rebuilding. An event with negative secondsUntil is expired and keeps list order; any
	 * other is inserted at index 0, so future events A, B, C give upcoming C, B, A.
	 */
	public final List<Event> getExpiredEvents(boolean refresh) {
		if (refresh) {
			this.expiredEvents = null; this.upcomingEvents = null;
		}
		if (this.expiredEvents == null) {
			this.expiredEvents = new ArrayList(); this.upcomingEvents = new ArrayList();
			for (Event e : this.events)
			{
				long age = DateUtils.secondsUntil(e.date);
				if (age < 0) { this.expiredEvents.add(e); }
				else { this.upcomingEvents.add(0, e); }
			}
		}
		return this.expiredEvents;
	}
	public final List<Event> getUpcomingEvents(boolean refresh) {
		if (refresh) { this.expiredEvents = null; this.upcomingEvents = null; }
		if (this.upcomingEvents == null) {
			this.expiredEvents = new ArrayList(); this.upcomingEvents = new ArrayList();
			for (Event e : this.events) {
				long age = DateUtils.secondsUntil(e.date);
				if (age < 0) { this.expiredEvents.add(e); }
				else { this.upcomingEvents.add(0, e); }
			}
		}
		return this.upcomingEvents;
	}

	public static final long AGE_LIMIT = 1702967296L;
	public final ArrayList getNearbyEvents(Location location) {
		ArrayList result = new ArrayList();
		if (location != null) {
			// Radii of 25, 50 and 250 km are tried in turn, each with a fresh list. A pass that
			// counts five events with secondsUntil above AGE_LIMIT ends the search; otherwise the
			// widest pass's list is returned. A null location returns an empty list.
			for (int r = 0; r < 3; r++) {
				int radius; if (r == 0) { radius = 25000; } else if (r == 1) { radius = 50000; } else { radius = 250000; }
				int count = 0;
				result = new ArrayList();
				for (Event entity : this.events) {
					// With no event location this default casts to Integer.MAX_VALUE, so that
					// event never falls within any radius.
					float[] distance = new float[]{ 2147483647f, 0f, 0f };
					if (entity.location != null) {
						Location.distanceBetween(location.getLatitude(), location.getLongitude(), entity.location.latitude, entity.location.longitude, distance);
					}
					if ((int)distance[0] < radius) {
						result.add(entity);
						if (result.size() >= 20) { break; }
						long age = DateUtils.secondsUntil(entity.date);
						if (age > AGE_LIMIT) { count += 1; }
					}
				}
				if (count >= 5) { break; }
			}
		}
		return result;
	}

	public final Event findEventById(int id) {
		for (Event current : this.events) {
			if (current.eventId == id) { return current; }
		}
		return null;
	}

	/**
	 * A non-empty filter must equal the display name exactly and returns as soon as maxCount
	 * matches are found. An empty filter takes the first min(size, maxCount) events. The filter
	 * must not be null.
	 */
	public final ArrayList filterEvents(int maxCount, String filter) {
		ArrayList result;
		if (filter.length() > 0) {
			result = new ArrayList();
			for (Event current : this.events) {
				if (filter.equals(current.getDisplayName())) {
					result.add(current);
					if (result.size() == maxCount) { return result; }
				}
			}
		} else {
			result = new ArrayList();
			for (int i = 0, count = Math.min(this.events.size(), maxCount); i < count; i++) {
				result.add(this.events.get(i));
			}
		}
		return result;
	}

	public static final Creator<EventList> CREATOR = new Parcelable.Creator() {
		@Override
		public final EventList createFromParcel(Parcel in) { return new EventList(in); }
		@Override
		public final EventList[] newArray(int size) { return new EventList[size]; }
	};

	public EventList(Parcel in) {
		this.session = in.readParcelable(AppSettings.class.getClassLoader());
		in.readList(this.events, Event.class.getClassLoader());
		// Relinking makes every restored event share the one restored session, as addEvent does
		// for added ones.
		for (Event item : this.events) {
			item.settings = this.session;
		}
		expiredEvents = null;
		upcomingEvents = null;
	}
}

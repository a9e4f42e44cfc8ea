/*
 * Parcelable holder of a title, a subtitle and three untyped lists, all set so that none is null
 * after the no-argument constructor.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class EventGroup implements Parcelable {
	public static final Parcelable.Creator<EventGroup> CREATOR = new Parcelable.Creator<EventGroup>() {
		@Override
		public final EventGroup createFromParcel(Parcel parcel) {
			return new EventGroup(parcel);
		}

		@Override
		public final EventGroup[] newArray(int size) {
			return new EventGroup[size];
		}
	};
	public final ArrayList events;
	public final ArrayList tags;
	public final ArrayList venues;
	public String subtitle;
	public String title;

	public EventGroup() {
		events = new ArrayList();
		venues = new ArrayList();
		tags = new ArrayList();
		title = "";
		subtitle = "";
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	/**
	 * The order title, subtitle, events, venues, tags must match the reads in the Parcel
	 * constructor; changing one side alone shifts every later value.
	 */
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeList(events);
		dest.writeList(venues);
		dest.writeList(tags);
	}

	public EventGroup(Parcel input) {
		events = new ArrayList();
		venues = new ArrayList();
		tags = new ArrayList();
		title = "";
		subtitle = "";
		title = input.readString();
		subtitle = input.readString();
		// List elements are rebuilt with the class loader of MatchInfo, so their classes must be
		// reachable from it.
		input.readList(events, MatchInfo.class.getClassLoader());
		input.readList(venues, MatchInfo.class.getClassLoader());
		input.readList(tags, MatchInfo.class.getClassLoader());
	}
}

/*
 * A parcelable wrapper around a list of EventSummary objects, so the whole list travels in one
 * Parcel. The list is final and is filled in place by the Parcel constructor.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class EventSummaryList implements Parcelable
{
	public final ArrayList<EventSummary> summaries = new ArrayList<EventSummary>();

	@ Override
	public int describeContents()
	{
		return 0;
	}

	@ Override
	public void writeToParcel( final Parcel dest, final int flags )
	{
		dest.writeList( this.summaries );
	}

	public static final Parcelable.Creator<EventSummaryList> CREATOR = new Parcelable.Creator<EventSummaryList> ()
	{
		public EventSummaryList createFromParcel( final Parcel in )
		{
			return new EventSummaryList( in );
		}

		public EventSummaryList[] newArray( final int size )
		{
			return new EventSummaryList[ size ];
		}
	};

	public EventSummaryList()
	{

	}

	@ SuppressWarnings ( "unchecked")
	public EventSummaryList( final Parcel in )
	{
		// readList appends into the existing empty list, using EventSummary's class loader to
		// rebuild each element.
		in.readList( this.summaries, EventSummary.class.getClassLoader() );
	}
}

/*
 * Holds one distance of an event, with its dates, id, short name, sections, timings, two Standing
 * lists and entry fees, and can be passed through a Parcel. findTiming scans the timings by split
 * index. countAvailable counts sections whose city rank is positive and caches that count in
 * availableCount. findSection picks the first section whose sort order reaches a threshold. Along
 * the way it fills any zero sort order from the matching timing of that venue's cityIndex and
 * writes it back into the venue, so later calls see the stored value.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public final class EventDistance implements Parcelable
{
	public Date startDate = null;
	public Date endDate = null;

	public String id = "";
	public String shortName = "";

	public final ArrayList<Venue> sections = new ArrayList<Venue>();
	public int fieldCount;
	public final ArrayList<TimeSplit> timings = new ArrayList<TimeSplit>();
	public final ArrayList<Standing> prices = new ArrayList<Standing>();
	public final ArrayList<Standing> extras = new ArrayList<Standing>();
	public final ArrayList<EntryFee> fees = new ArrayList<EntryFee>();

	@ Override
	public int describeContents()
	{
		return 0;
	}

	@ Override
	public void writeToParcel( final Parcel dest, final int flags )
	{
		dest.writeValue( this.startDate );
		dest.writeValue( this.endDate );
		dest.writeString( this.id );
		dest.writeString( this.shortName );
		dest.writeList( this.sections );
		dest.writeList( this.timings );
		dest.writeList( this.prices );
		dest.writeList( this.extras );
		dest.writeList( this.fees );
		// fieldCount goes last, after all the lists, and the Parcel constructor reads it last as
		// well; the two orders must stay identical.
		dest.writeInt( this.fieldCount );
	}

	public static final Parcelable.Creator<EventDistance> CREATOR = new Parcelable.Creator<EventDistance> ()
	{
		public EventDistance createFromParcel( final Parcel in )
		{
			return new EventDistance( in );
		}

		public EventDistance[] newArray( final int size )
		{
			return new EventDistance[ size ];
		}
	};

	public EventDistance()
	{

	}

	/**
	 * Takes a kind but uses nothing from it, so the result is the same as the no-argument
	 * constructor, with every field at its default.
	 */
	public EventDistance( final int kind )
	{

	}

	@ SuppressWarnings ( "unchecked")
	public EventDistance( final Parcel in )
	{
		this.startDate = (Date) in.readValue( Date.class.getClassLoader() );
		this.endDate = (Date) in.readValue( Date.class.getClassLoader() );
		this.id = in.readString();
		this.shortName = in.readString();
		in.readList( this.sections, Venue.class.getClassLoader() );
		in.readList( this.timings, TimeSplit.class.getClassLoader() );
		in.readList( this.prices, Standing.class.getClassLoader() );
		in.readList( this.extras, Standing.class.getClassLoader() );
		in.readList( this.fees, Standing.class.getClassLoader() );
		this.fieldCount = in.readInt();
	}

	/**
	 * Returns the first timing whose splitIndex equals the argument, or null when none matches or
	 * the list is empty.
	 */
	public final TimeSplit findTiming( final String splitIndex )
	{
		TimeSplit split = null;

		for ( int i = 0; i < this.timings.size(); i++ )
		{
			final TimeSplit ti = this.timings.get( i );

			if ( ti.splitIndex.equals( splitIndex ) == true )
			{
				split = ti;
				break;
			}
		}

		return split;
	}

	/**
	 * Zero means "not counted yet". If no section qualifies, the count stays zero and
	 * countAvailable scans again on every call.
	 */
	public int availableCount = 0;

	public final int countAvailable()
	{
		if ( this.availableCount == 0 )
		{
			for ( final Venue v : this.sections )
			{
				if ( v.computeCityRank() > 0 )
				{
					// Increments the field itself, so the cached value is built up during the
					// first scan that finds any qualifying section.
					availableCount++;
				}
			}
		}

		return this.availableCount;
	}

	/**
	 * Returns the first section, in list order, whose sortOrder is at least critical, and falls
	 * back to the first section. Example: with sort orders 1, 3 and 5, critical 4 gives the third
	 * section and critical 9 gives the first. An empty list gives null.
	 */
	public final Venue findSection( final int critical )
	{
		for ( final Venue v : this.sections )
		{
			// Zero marks an unset sort order. It is looked up by countryName in the venue's
			// cityIndex timings and stays zero if no timing matches.
			if ( v.sortOrder == 0 )
			{
				final TimeSplit split = v.cityIndex.findTiming( v.countryName );

				if ( split != null )
				{
					v.sortOrder = split.splitOrder;
				}
			}

			if ( v.sortOrder >= critical )
			{
				return v;
			}
		}

		if ( this.sections.size() > 0 )
		{
			return this.sections.get( 0 );
		}

		return null;
	}
}

/*
 * Builds a list of Event objects from an XML event list, for use as a SAX content handler.
 * startElement creates the list and fresh Event, EventDistance and EntryFee objects when their
 * opening tags appear. endElement routes each closing tag's collected text into the innermost open
 * object. On the closing tag of a fee, distance or event, it attaches that object to its parent
 * and clears the slot. Nesting is tracked only by which of currentEvent, currentDistance and
 * currentFee are non-null, so fee and distance tags count only while their parents are open.
 */
package app.results;

import java.util.ArrayList;
import java.util.TimeZone;

import org.xml.sax.Attributes;

public final class EventListHandler extends XmlValueHandler
{
	/**
	 * Stays null until an EventList element opens.
	 */
	public ArrayList<Event> events = null;
	public Event currentEvent = null;
	public EventDistance currentDistance = null;
	public EntryFee currentFee = null;

	@ Override
	public void startElement( final String uri, final String localName, final String qName, final Attributes attributes )
	{
		super.startElement( uri, localName, qName, attributes );

		if ( localName.equalsIgnoreCase( "EventList" ) )
		{
			this.events = new ArrayList<Event>();
		}
		else if ( localName.equalsIgnoreCase( "Event" ) )
		{
			this.currentEvent = new Event();
		}
		else if ( localName.equalsIgnoreCase( "EventDistance" ) )
		{
			this.currentDistance = new EventDistance( 0 );
		}
		else if ( localName.equalsIgnoreCase( "EventDistanceEntryFee" ) )
		{
			this.currentFee = new EntryFee();
		}
	}

	@ Override
	public void endElement( final String uri, final String localName, final String qName )
	{
		// Text gathering stops at every closing tag; the value collected so far is what the
		// helpers below read.
		this.collecting = false;

		// Closing tags outside any open Event, including EventList itself, only stop the text
		// gathering.
		if ( this.currentEvent != null )
		{
			if ( this.currentDistance != null )
			{
				// While a fee is open, only fee tags are matched, so distance-level tags inside a
				// fee are ignored. Distance tags likewise shadow event tags while a distance is
				// open.
				if ( this.currentFee != null )
				{
					if ( localName.equalsIgnoreCase( "EventDistanceEntryFeeStart" ) )
					{
						// Fee dates are read in the device's default time zone, while distance and
						// event dates use the event's own zone.
						this.currentFee.feeStart = parseIsoDate( TimeZone.getDefault() );
					}
					else if ( localName.equalsIgnoreCase( "EventDistanceEntryFeeEnd" ) )
					{
						this.currentFee.feeEnd = parseIsoDate( TimeZone.getDefault() );
					}
					else if ( localName.equalsIgnoreCase( "EventDistanceEntryFeeAmount" ) )
					{
						this.currentFee.amount = asDouble();
					}
					else if ( localName.equalsIgnoreCase( "EventDistanceEntryFeeServiceFee" ) )
					{
						this.currentFee.serviceFee = asDouble();
					}
					else if ( localName.equalsIgnoreCase( "EventDistanceEntryFeeMaxEntries" ) )
					{
						this.currentFee.maxEntries = asInt();
					}
					else if ( localName.equalsIgnoreCase( "EventDistanceEntryFee" ) )
					{
						// The closing fee tag adds the fee to the current distance and clears the
						// slot, so the following tags go to the distance again.
						this.currentDistance.fees.add( this.currentFee );
						this.currentFee = null;
					}
				}
				else if ( localName.equalsIgnoreCase( "EventDistanceId" ) )
				{
					this.currentDistance.id = asString();
				}
				else if ( localName.equalsIgnoreCase( "EventDistanceShortName" ) )
				{
					this.currentDistance.shortName = asString();
				}
				else if ( localName.equalsIgnoreCase( "EventDistanceStartDateTime" ) )
				{
					this.currentDistance.startDate = parseIsoDate( this.currentEvent.getTimeZone() );
				}
				else if ( localName.equalsIgnoreCase( "EventDistance" ) )
				{
					// A finished distance joins the event's groups and the slot is cleared, so
					// later tags go to the event.
					this.currentEvent.groups.add( this.currentDistance );
					this.currentDistance = null;
				}
			}
			else if ( localName.equalsIgnoreCase( "EventId" ) )
			{
				try
				{
					this.currentEvent.eventId = Integer.parseInt( asString() );
				}
				catch ( final NumberFormatException e )
				{
					// an unparsable value keeps the previous one
				}
			}
			else if ( localName.equalsIgnoreCase( "eventStatus" ) )
			{
				try
				{
					this.currentEvent.ticketMode = Integer.parseInt( asString() );
				}
				catch ( final NumberFormatException e )
				{
					// an unparsable value keeps the previous one
				}
			}
			else if ( localName.equalsIgnoreCase( "EventVisible" ) )
			{
				this.currentEvent.isVisible = asBoolean();
			}
			else if ( localName.equalsIgnoreCase( "EventName" ) )
			{
				this.currentEvent.title = asString();
			}
			else if ( localName.equalsIgnoreCase( "EventLocation" ) )
			{
				this.currentEvent.sponsor = asString();
			}
			else if ( localName.equalsIgnoreCase( "EventAddress" ) )
			{
				this.currentEvent.code = asString();
			}
			else if ( localName.equalsIgnoreCase( "EventGPS" ) )
			{
				this.currentEvent.parseLocation( asString() );
			}
			else if ( localName.equalsIgnoreCase( "EventSport" ) )
			{
				try
				{
					this.currentEvent.type = Integer.parseInt( asString() );
				}
				catch ( final NumberFormatException e )
				{
					// an unparsable value keeps the previous one
				}
			}
			else if ( localName.equalsIgnoreCase( "EventHashTag" ) )
			{
				// Each EventHashTag appends, so repeated tags accumulate as labels.
				this.currentEvent.labels.add( asString() );
			}
			else if ( localName.equalsIgnoreCase( "EventCurrency" ) )
			{
				this.currentEvent.website = asString();
			}
			else if ( localName.equalsIgnoreCase( "EventDate" ) )
			{
				this.currentEvent.date = parseIsoDate( this.currentEvent.getTimeZone() );
			}
			else if ( localName.equalsIgnoreCase( "EventEndDate" ) )
			{
				this.currentEvent.endDate = parseIsoDate( this.currentEvent.getTimeZone() );
			}
			else if ( localName.equalsIgnoreCase( "EventInfoShort" ) )
			{
				this.currentEvent.startLabel = asString();
			}
			else if ( localName.equalsIgnoreCase( "EventInfoLong" ) )
			{
				this.currentEvent.ownerId = asString();
			}
			else if ( localName.equalsIgnoreCase( "Description" ) )
			{
				// This writes the same field as EventInfoLong, so whichever of the two closes
				// later wins.
				this.currentEvent.ownerId = asString();
			}
			else if ( localName.equalsIgnoreCase( "EventImageShare" ) )
			{
				this.currentEvent.description = asString();
			}
			else if ( localName.equalsIgnoreCase( "evententryopens" ) )
			{
				this.currentEvent.registrationOpen = parseIsoDate( this.currentEvent.getTimeZone() );
			}
			else if ( localName.equalsIgnoreCase( "evententrycloses" ) )
			{
				this.currentEvent.registrationClose = parseIsoDate( this.currentEvent.getTimeZone() );
			}
			else if ( localName.equalsIgnoreCase( "EventEntryUrl" ) )
			{
				this.currentEvent.fallbackUrl = asString();
			}
			else if ( localName.equalsIgnoreCase( "eventstartlisturl" ) )
			{
				this.currentEvent.note = asString();
			}
			else if ( localName.equalsIgnoreCase( "EventOrganiserUrl" ) )
			{
				this.currentEvent.summary = asString();
			}
			else if ( localName.equalsIgnoreCase( "Event" ) )
			{
				// Only events with a positive eventStatus that are marked visible are kept. An
				// eventStatus of 0, or EventVisible false, drops the event, and the slot is
				// cleared either way.
				if ( this.currentEvent.ticketMode > 0 && this.currentEvent.isVisible == true )
				{
					this.events.add( this.currentEvent );
				}
				this.currentEvent = null;
			}
		}
	}

}

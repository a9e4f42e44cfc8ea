/*
 * Collects Event objects from an XML report through SAX, one per Record element. startElement
 * begins an Event and a Racer for each Record, and starts a new list on Records or ReportData.
 * endElement fills both objects by element name; because the entry branch does not return, names
 * such as EventId, EventName, EventDate and Distance feed both the entry and the event. On the
 * closing Record, the entry becomes the event's timing only if its bib number and elapsed seconds
 * are above zero, and the event is appended to events.
 */
package app.results;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class ResultsXmlHandler2  extends XmlValueHandler {

    /**
     * Replaced whenever Records or ReportData starts, so a second such element discards the events
     * gathered before it.
     */
    public ArrayList<Event> events = new ArrayList();

    // Transient members
    public Event currentEvent = null;
    public Racer currentEntry = null;

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {

        // Stop characters() from parsing
        collecting = false;

        // Ensure a definition has begun
        if (currentEvent == null)
            return;

        // Parse timing keys
        if (currentEntry != null) {
            // EventId goes to the entry's ranking here and to the event's eventId further down.
            if (localName.equalsIgnoreCase("EventId")) {
                currentEntry.ranking = asInt();

            } else if (localName.equalsIgnoreCase("EntryId")) {
                currentEntry.sortKey = asInt();

            } else if (localName.equalsIgnoreCase("OnRegId")) {
                currentEntry.bibNumber = asInt();

            } else if (localName.equalsIgnoreCase("Distance")) {
                currentEntry.distanceTitle = asString();

            } else if (localName.equalsIgnoreCase("Category")) {
                currentEntry.categoryTitle = asString();

            } else if (localName.equalsIgnoreCase("EventName")) {
                currentEntry.event = asString();

            } else if (localName.equalsIgnoreCase("EventDate")) {
                currentEntry.result.startDate = asDate();

            } else if (localName.equalsIgnoreCase("TimeRace")) {
                currentEntry.result.elapsedTime = asDuration();

            } else if (localName.equalsIgnoreCase("PosAll")) {
                // Position values are stored as-is in the result fields splitTime, stepCount and
                // durationOverride.
                currentEntry.result.splitTime = asInt();

            } else if (localName.equalsIgnoreCase("PosSex")) {
                currentEntry.result.stepCount = asInt();

            } else if (localName.equalsIgnoreCase("PosCat")) {
                currentEntry.result.durationOverride = asInt();

            } else if (localName.equalsIgnoreCase("Record")) {

                // Save timing
                if (currentEntry.bibNumber > 0)
                    if (currentEntry.result.getElapsedSeconds() > 0)
                        currentEvent.timing = currentEntry;
                // Entry handling runs before the event branch below, so on the same closing Record
                // the timing is attached before the event is saved.
                currentEntry = null;
            }
        }

        if (localName.equalsIgnoreCase("EventId")) {
            currentEvent.eventId = asInt();

        } else if (localName.equalsIgnoreCase("EventName")) {
            currentEvent.title = asString();

        } else if (localName.equalsIgnoreCase("EventDate") ||
                localName.equalsIgnoreCase("EventStartDate")) {
            currentEvent.date = asDate();

        } else if (localName.equalsIgnoreCase("EventEndDate")) {
            currentEvent.endDate = asDate();

        } else if (localName.equalsIgnoreCase("SignupStatus")) {
            // Unknown status values leave the current status unchanged
            String status = asString();
            // Matched without regard to case: SUBSCRIBED sets 1 and NOT-SUBSCRIBED sets 2.
            if (status.equalsIgnoreCase("SUBSCRIBED"))
                currentEvent.statusCode = 1;
            else if (status.equalsIgnoreCase("NOT-SUBSCRIBED"))
                currentEvent.statusCode = 2;

        } else if (localName.equalsIgnoreCase("SignupUrl")) {
            currentEvent.url = asString();

        } else if (localName.equalsIgnoreCase("EventDiscountPct")) {
            currentEvent.discountPercent = asInt();

        } else if (localName.equalsIgnoreCase("Distance")) {
            // Each Distance adds another EventDistance, so repeated Distance elements build up the
            // event's groups.
            EventDistance group = new EventDistance(0);
            group.shortName = asString();
            currentEvent.groups.add(group);

        } else if (localName.equalsIgnoreCase("Record")) {

            // Save current event
            events.add(currentEvent);
            // With the event cleared, the null check at the top ignores every element until the
            // next Record starts.
            currentEvent = null;
        }
    }

    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) {
        // The superclass start handling runs first for every element.
        super.startElement(namespaceURI, localName, qName, atts);
        if (localName.equalsIgnoreCase("Records") ||
                localName.equalsIgnoreCase("ReportData")) {

            // Start a new queue
            events = new ArrayList<Event>();

        } else if (localName.equalsIgnoreCase("Record")) {

            // Begin definition
            currentEvent = new Event();
            currentEntry = new Racer();
        }
    }
}

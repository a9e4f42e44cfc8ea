/*
 * SAX content handler that turns three XML feeds into objects, chosen by kind: 0 builds a
 * ProfileList of RaceRecord items, 1 (the no-argument default) builds a single UserProfile, and
 * any other value builds an EventSummaryList of EventSummary items. startElement calls the
 * XmlValueHandler base first and then opens the list or item that the element names. endElement
 * clears the inherited collecting flag and copies the element's value into the matching field of
 * the current item, read through the base asString, asInt, asBoolean or asDuration. In the list
 * modes a closing Record appends the item to the container and clears currentItem; callers read
 * currentItem or container after parse returns.
 */
package app.results;

import android.os.Parcelable;

import dk.jaldedex.common.data.App;

import org.xml.sax.Attributes;

import text.StringUtils;
import app.resources.StringIds;

public final class XmlHandler extends XmlValueHandler {

    /**
     * Fixed at construction, it selects which branch of startElement and endElement runs for the
     * whole parse.
     */
    public final int kind;
    /**
     * The item being filled. The list modes reset it to null after each Record; profile mode
     * leaves it holding the profile from the last ReportInfo.
     */
    public Parcelable currentItem = null;
    /**
     * Its type depends on kind: ProfileList for 0, EventSummaryList for the default branch, and
     * for 1 a Boolean that turns true once a Record element has started.
     */
    public Object container = null;

    public XmlHandler() {
        super();
        this.kind = 1;
        // Seeding false gives profile mode a Boolean to unbox in endElement; values seen before
        // the first Record element are ignored.
        this.container = false;
    }

    public XmlHandler(final int kind) {
        super();
        this.kind = kind;
        // Container stays null until a Data or records element appears, and that gates field
        // copying in the list modes.
        this.container = null;
    }

    @Override
    public void startElement(final String uri, final String localName, final String qName,
                             final Attributes attributes) {
        switch (this.kind) {
            case 0:
                super.startElement(uri, localName, qName, attributes);
                // Names match ignoring case. A new Data element replaces any earlier ProfileList,
                // and each Record starts a fresh RaceRecord.
                if (localName.equalsIgnoreCase("Data"))
                    this.container = new ProfileList();
                else if (localName.equalsIgnoreCase("Record"))
                    this.currentItem = new RaceRecord();
                break;
            case 1:
                super.startElement(uri, localName, qName, attributes);
                // ReportInfo creates the profile and a Record only sets container true; fields are
                // copied once both have started, and a second ReportInfo replaces the profile with
                // an empty one.
                if (localName.equalsIgnoreCase("ReportInfo"))
                    this.currentItem = new UserProfile();
                if (localName.equalsIgnoreCase("Record"))
                    this.container = true;
                break;
            default:
                super.startElement(uri, localName, qName, attributes);
                // Matched ignoring case, so "Records" also opens the EventSummaryList.
                if (localName.equalsIgnoreCase("records"))
                    this.container = new EventSummaryList();
                else if (localName.equalsIgnoreCase("Record"))
                    this.currentItem = new EventSummary();
                break;

        }
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) {
        switch (this.kind) {
            case 0:
                this.collecting = false;
                if (this.container != null && this.currentItem != null) {
                    // Fields are set only inside a Data container and a started Record.
                    if (localName.equalsIgnoreCase("RecordType"))
                        ((RaceRecord) this.currentItem).type = asString();
                    else if (localName.equalsIgnoreCase("BackgroundPath"))
                        ((RaceRecord) this.currentItem).imageUrl = asString().replace("http:", "https:");
                    else if (localName.equalsIgnoreCase("TextLine1")
                            || localName.equalsIgnoreCase("TextLine1Us")) {
                        // The plain and Us variants only fill an empty line, so the first one
                        // wins: TextLine1 "A" followed by TextLine1Us "B" keeps "A".
                        if (StringUtils.isEmpty(((RaceRecord) this.currentItem).textLine1))
                            ((RaceRecord) this.currentItem).textLine1 = asString();
                    }
                    else if (localName.equalsIgnoreCase("TextLine2")
                            || localName.equalsIgnoreCase("TextLine2Us")) {
                        if (StringUtils.isEmpty(((RaceRecord) this.currentItem).textLine2))
                            ((RaceRecord) this.currentItem).textLine2 = asString();
                    }
                    else if (localName.equalsIgnoreCase("TextLine3")
                            || localName.equalsIgnoreCase("TextLine3Us")) {
                        if (StringUtils.isEmpty(((RaceRecord) this.currentItem).textLine3))
                            ((RaceRecord) this.currentItem).textLine3 = asString();
                    }
                    else if (localName.equalsIgnoreCase("TextLine1Dk")) {
                        // Dk values overwrite whatever the line holds whenever the app language is
                        // not "en"; with "en" they are ignored.
                        if (!App.getString2(StringIds.app_language).equalsIgnoreCase("en"))
                            ((RaceRecord) this.currentItem).textLine1 = asString();
                    }
                    else if (localName.equalsIgnoreCase("TextLine2Dk")) {
                        if (!App.getString2(StringIds.app_language).equalsIgnoreCase("en"))
                            ((RaceRecord) this.currentItem).textLine2 = asString();
                    }
                    else if (localName.equalsIgnoreCase("TextLine3Dk")) {
                        if (!App.getString2(StringIds.app_language).equalsIgnoreCase("en"))
                            ((RaceRecord) this.currentItem).textLine3 = asString();
                    }
                    else if (localName.equalsIgnoreCase("TextSize1"))
                        ((RaceRecord) this.currentItem).size1 = asInt();
                    else if (localName.equalsIgnoreCase("TextSize2"))
                        ((RaceRecord) this.currentItem).size2 = asInt();
                    else if (localName.equalsIgnoreCase("TextSize3"))
                        ((RaceRecord) this.currentItem).size3 = asInt();
                    else if (localName.equalsIgnoreCase("Record")) {
                        ((ProfileList) this.container).profiles.add((RaceRecord) this.currentItem);
                        // Clearing the item closes the Record, so field tags are skipped until the
                        // next Record starts.
                        this.currentItem = null;
                    }
                }
                break;
            case 1:
                this.collecting = false;
                // Fields land on the single profile only after both ReportInfo and Record have
                // started; a repeated tag overwrites the earlier value.
                if (this.currentItem != null && ((Boolean) this.container)) {
                    if (localName.equalsIgnoreCase("RecordID"))
                        ((UserProfile) this.currentItem).recordId = asInt();
                    else if (localName.equalsIgnoreCase("IdentityID"))
                        ((UserProfile) this.currentItem).identityId = asString();
                    else if (localName.equalsIgnoreCase("ProfileType"))
                        ((UserProfile) this.currentItem).profileType = asString();
                    else if (localName.equalsIgnoreCase("ProfileName"))
                        ((UserProfile) this.currentItem).profileName = asString();
                    else if (localName.equalsIgnoreCase("FirstName"))
                        ((UserProfile) this.currentItem).firstName = asString();
                    else if (localName.equalsIgnoreCase("LastName"))
                        ((UserProfile) this.currentItem).lastName = asString();
                    else if (localName.equalsIgnoreCase("CellPhone"))
                        ((UserProfile) this.currentItem).cellPhone = asString();
                    else if (localName.equalsIgnoreCase("MemberID"))
                        ((UserProfile) this.currentItem).memberId = asString();
                    else if (localName.equalsIgnoreCase("EMail"))
                        ((UserProfile) this.currentItem).email = asString();
                    else if (localName.equalsIgnoreCase("MailPermission"))
                        ((UserProfile) this.currentItem).mailPermission = asBoolean();
                    else if (localName.equalsIgnoreCase("Validated"))
                        ((UserProfile) this.currentItem).validated = asBoolean();
                    else if (localName.equalsIgnoreCase("PushDeviceID"))
                        ((UserProfile) this.currentItem).pushDeviceId = asString();
                    else if (localName.equalsIgnoreCase("PushDeviceToken"))
                        ((UserProfile) this.currentItem).pushDeviceToken = asString();
                    else if (localName.equalsIgnoreCase("PreferredWorkoutID"))
                        ((UserProfile) this.currentItem).preferredWorkoutId = asInt();
                    else if (localName.equalsIgnoreCase("PreferredWorkoutName"))
                        ((UserProfile) this.currentItem).preferredWorkoutName = asString();
                }
                break;
            default:
                this.collecting = false;
                // Same gating as kind 0, here with a records container and an open Record.
                if (this.container != null && this.currentItem != null) {
                    if (localName.equalsIgnoreCase("Id"))
                        ((EventSummary) this.currentItem).id = asString();
                    else if (localName.equalsIgnoreCase("DistanceId"))
                        ((EventSummary) this.currentItem).distanceId = asString();
                    else if (localName.equalsIgnoreCase("Title"))
                        ((EventSummary) this.currentItem).title = asString();
                    else if (localName.equalsIgnoreCase("ResultsField"))
                        ((EventSummary) this.currentItem).resultsField = asString();
                    else if (localName.equalsIgnoreCase("Url"))
                        ((EventSummary) this.currentItem).url = asString();
                    else if (localName.equalsIgnoreCase("HttpServer"))
                        ((EventSummary) this.currentItem).httpServer = asString();
                    else if (localName.equalsIgnoreCase("TimeFrom"))
                        ((EventSummary) this.currentItem).timeFrom = asDuration();
                    else if (localName.equalsIgnoreCase("TimeTo"))
                        ((EventSummary) this.currentItem).timeTo = asDuration();
                    else if (localName.equalsIgnoreCase("Duration"))
                        ((EventSummary) this.currentItem).duration = asDuration();
                    else if (localName.equalsIgnoreCase("Offset"))
                        ((EventSummary) this.currentItem).offset = asDuration();
                    else if (localName.equalsIgnoreCase("Record")) {
                        ((EventSummaryList) this.container).summaries.add((EventSummary) this.currentItem);
                        // Reset after appending so each EventSummary is added once and later tags
                        // cannot change it.
                        this.currentItem = null;
                    }
                }
                break;
        }
    }
}

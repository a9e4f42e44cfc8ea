/*
 * Feeds small inline XML documents through each SAX content handler in app.results and checks the
 * objects they build: event config, the content catalog, event data, results, an RSS news feed, a
 * login report and home tiles. The shared parse helper builds a new SAX reader for each document,
 * attaches the handler, parses synchronously and returns the same handler. Some tests read
 * instance fields of that handler. Others read static fields such as
 * ConfigXmlHandler.currentConfig and ContentXmlHandler.config. A later parse replaces these static
 * fields, so each check reads them right after its own parse. The tests run under Robolectric.
 */
package app.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** Each parser of app.results on a small document of its feed. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * The type parameter lets the caller get its own handler type back without a cast. Parser
     * setup errors and malformed XML are thrown straight out and fail the test.
     */
    static <T extends ContentHandler> T parse(T handler, String xml) throws Exception {
        // A new reader for every document means no parser state carries over from one parse to the
        // next.
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        // Parsing finishes before this returns, so the handler holds its complete result when the
        // caller gets it.
        reader.parse(new InputSource(new StringReader(xml)));
        return handler;
    }

    @Test
    public void configListsFilesAndEvents() throws Exception {
        // The handler itself is thrown away because the result is read from the static
        // currentConfig. The second Event has no GPS or Date, and the asserts below show it is
        // still stored under its id.
        parse(new ConfigXmlHandler(), "<Config><Version>2024-05-01 10:00:00</Version><MainEvent>17</MainEvent>"
                + "<Menu>http://localhost/files/menu_data.xml</Menu><Route1>r1.csv</Route1>"
                + "<Event><EventId>17</EventId><Title>City Run</Title><GPS>55.5,12.25</GPS><Date>2024-06-01T09:30:00</Date></Event>"
                + "<Event><EventId>18</EventId><Title>Trail</Title></Event></Config>");
        AppConfig config = ConfigXmlHandler.currentConfig;
        assertEquals("2024-05-01 10:00:00", config.version);
        assertEquals(17, config.eventId);
        assertEquals("http://localhost/files/menu_data.xml", config.menu);
        assertEquals("r1.csv", config.route1);
        assertEquals("City Run", config.getEvent(17).title);
        // In GPS "55.5,12.25" the second number is taken as the longitude.
        assertEquals(12.25, config.getEvent(17).location.longitude, 0);
        assertEquals("Trail", config.getEvent(18).title);
        // An id with no Event element gives null rather than an exception.
        assertNull(config.getEvent(99));

        // A Version that is not a timestamp is ignored.
        parse(new ConfigXmlHandler(), "<Config><Version>soon</Version></Config>");
        // The second parse replaced currentConfig, so this reads the new config and not the one
        // checked above.
        assertEquals("", ConfigXmlHandler.currentConfig.version);
    }

    @Test
    public void contentCatalogInheritsConfigAndTags() throws Exception {
        // CONFIG appears at the CONTENT, LANGUAGE, SECTION and ROW levels, and TAG at SECTION and
        // ROW. The asserts show which value each level ends up with.
        parse(new ContentXmlHandler(), "<CONTENT><CONFIG>site</CONFIG><LANGUAGE><CODE>en</CODE><CONFIG>info</CONFIG>"
                + "<GROUP><NAME>Race</NAME><LAYOUT>2</LAYOUT>"
                + "<SECTION><HEADER>Before</HEADER><CONFIG>race</CONFIG><TAG>run</TAG>"
                + "<ROW><TITLE>Start list</TITLE><URL>http://x/start</URL><TYPE>webview</TYPE><DATE>2024-06-01T09:30:00</DATE></ROW>"
                + "<ROW><TITLE>Kids</TITLE><CONFIG>kids</CONFIG><TAG>!kids</TAG></ROW>"
                + "</SECTION></GROUP>"
                + "<GROUP><NAME>Empty layout</NAME><LAYOUT></LAYOUT></GROUP></LANGUAGE></CONTENT>");
        Catalog catalog = ContentXmlHandler.config;
        // The language is looked up by its CODE "en", but its code field holds the language-level
        // CONFIG value "info".
        ResultList language = catalog.getByKey("en");
        assertEquals("info", language.code);
        DrawerConfig group = language.first();
        // GROUP has no CONFIG of its own, so it takes the language's "info".
        assertEquals("info", group.config);
        assertEquals("Race", group.name);
        assertEquals(2, group.layout);
        EventMenu section = group.getSection(0);
        assertEquals("Before", section.title);
        MenuItem2 row = section.getItem(0);
        assertEquals("webview", row.type);
        // The first row has no CONFIG or TAG of its own, so it gets the section's "race" and
        // "run".
        assertEquals("race", row.config);
        assertEquals("run", row.tag);
        // The row's DATE text is parsed into a non-null date.
        assertTrue(row.date != null);
        // The second row's own CONFIG "kids" replaces the section's "race".
        assertEquals("kids", section.getItem(1).config);
        // An empty LAYOUT keeps the default.
        assertEquals(0, language.items.get(1).layout);
        // For the filter "kids run" the row tagged "!kids" is dropped.
        assertEquals(1, catalog.filterByTags("en", "kids run").first().getSection(0).items.size());
    }

    @Test
    public void eventDataBuildsEventsWithDistancesSplitsAndRecords() throws Exception {
        // The first Record fills every field the asserts read. The second has an empty EventId,
        // which shows that a blank number is skipped and does not fail the parse.
        EventXmlHandler handler = parse(new EventXmlHandler(), "<Data><MainEventId>7</MainEventId><ReloadInterval>30</ReloadInterval>"
                + "<EnableAutoSearch>On</EnableAutoSearch>"
                + "<Record><EventId>7</EventId><Title>Marathon</Title><ShortTitle>CPH</ShortTitle><Location>Copenhagen</Location>"
                + "<Nation>Denmark</Nation><GPS>55.6,12.5</GPS><Status>1</Status><BibsVisible>No</BibsVisible>"
                + "<EventSplashUrl>http://x/splash.png</EventSplashUrl><Date>01-06-2024 09:00</Date>"
                + "<Distance><DistanceID>M</DistanceID><DistanceTitle>Marathon</DistanceTitle><DistanceLength>42195</DistanceLength>"
                + "<Time><Id>1</Id><Title>5 km</Title><Segment>Run</Segment><Length>5000</Length></Time>"
                + "<Category><Id>M40</Id><WebTitle>Men 40</WebTitle><MinAge>40</MinAge><MaxAge></MaxAge></Category></Distance>"
                + "<RaceRecord><RRTitle>Course record</RRTitle><RRGender>M</RRGender><RRTime>2:05:30</RRTime>"
                + "<RRMAxDelay>60</RRMAxDelay><RRMaxDelayFG>120</RRMaxDelayFG></RaceRecord>"
                + "<Configurations><LeaderBoard><Field><id>1</id><data>Bib</data></Field></LeaderBoard>"
                + "<ShareLogo>http://x/logo.png</ShareLogo></Configurations></Record>"
                + "<Record><EventId></EventId><Title>No id</Title></Record></Data>");
        EventList data = handler.data;
        // MainEventId 7 is stored in session.cacheMode.
        assertEquals(7, data.session.cacheMode);
        // ReloadInterval is read as seconds and kept in milliseconds: 30 × 1000 = 30000.
        assertEquals(30000, data.session.refreshIntervalMs);
        // The text "On" is read as true.
        assertTrue(data.session.enableLiveAutoSearch);
        Event event = data.events.get(0);
        assertEquals(7, event.eventId);
        assertEquals("CPH", event.subtitle);
        // The display name is Location followed by Nation in parentheses.
        assertEquals("Copenhagen (Denmark)", event.getDisplayName());
        assertEquals(1, event.ticketMode);
        // BibsVisible "No" gives isOpen false.
        assertFalse(event.isOpen);
        // The EventSplashUrl value is stored in the field named country.
        assertEquals("http://x/splash.png", event.country);
        assertEquals(55.6, event.location.latitude, 0);
        EventDistance distance = event.findGroup("M");
        // DistanceLength is stored in fieldCount.
        assertEquals(42195, distance.fieldCount);
        assertEquals("5 km", distance.findTiming("1").splitName);
        // The timing's Length 5000 is stored in splitOrder, and its Title in splitName.
        assertEquals(5000, distance.findTiming("1").splitOrder);
        assertEquals("M40", distance.prices.get(0).name);
        assertEquals("Men 40", distance.prices.get(0).team);
        // MinAge 40 lands in rank. The empty MaxAge does not break the category.
        assertEquals(40, distance.prices.get(0).rank);
        // The race record is the first entry of extras and has to be cast to RaceRecord2.
        RaceRecord2 record = (RaceRecord2) event.extras.get(0);
        // RRTime 2:05:30 is 2×3600 + 5×60 + 30 = 7530 seconds.
        assertEquals(7530, record.recordTime);
        // highlightCount is the record time plus RRMaxDelayFG minus RRMAxDelay: 7530 + 120 − 60 =
        // 7590.
        assertEquals(7530 + 120 - 60, record.highlightCount);
        // ShareLogo under Configurations becomes standings.subtitle. Each LeaderBoard Field
        // becomes a MatchInfo whose name is its data.
        assertEquals("http://x/logo.png", event.standings.subtitle);
        assertEquals("Bib", ((MatchInfo) event.standings.events.get(0)).name);
        // An empty EventId keeps the default.
        assertEquals(0, data.events.get(1).eventId);
    }

    @Test
    public void resultsGiveRacersWithSplits() throws Exception {
        // The results handler is built around an Event. Here it has id 1 and the current date.
        Event event = new Event(1, new java.util.Date());
        ResultsXmlHandler handler = parse(new ResultsXmlHandler(event), "<Data><Info><Event>Marathon</Event></Info>"
                + "<Record><EntryID>11</EntryID><Bib>101</Bib><FirstName>Ann</FirstName><LastName>Lee</LastName><Distance>M</Distance>"
                + "<Time>3:10:00</Time><Times>"
                + "<Time><Id>1</Id><Segment>Run</Segment><DistanceLength>5000</DistanceLength><TimeRace>0:22:30</TimeRace>"
                + "<AvgSplit>4:30</AvgSplit><TimeRaceRankDistance>3</TimeRaceRankDistance></Time>"
                + "<Time><Id>2</Id><DistanceLength>10000</DistanceLength><TimeRace>0:45:00</TimeRace><AvgSplit>13.33</AvgSplit></Time>"
                + "</Times><Rank>3</Rank><RankSex>2</RankSex></Record>"
                + "<Record><EntryID>12</EntryID><Bib>102</Bib><Time>3:00:00</Time><DistanceCompleted>42195</DistanceCompleted></Record></Data>");
        // State 1 means the feed parsed without a reported error.
        StateHolder<List<Racer>> result = handler.buildResult();
        assertEquals(1, result.state);
        Racer ann = result.value.get(0);
        assertEquals("Ann Lee", ann.getFullNameText());
        // The Info/Event title is copied onto each racer.
        assertEquals("Marathon", ann.event);
        // The Time elements inside Times become laps, and the outer Time stays the racer's own
        // time, so Ann has two laps.
        assertEquals(2, ann.result.getLapCount());
        Split first = ann.result.laps.get(0);
        assertEquals(5000, first.distance);
        // TimeRace 0:22:30 is 22×60 + 30 = 1350 seconds.
        assertEquals(1350, first.elapsedTime);
        // AvgSplit "4:30" becomes 270 seconds. This agrees with 1350 s over 5 km.
        assertEquals(270, first.speed, 0);
        assertEquals(1, first.kind);
        assertEquals(3, first.rank);
        assertEquals(2, ann.result.getLastLap().kind);
        // The [RANK] placeholder is replaced by the racer's Rank text.
        assertEquals("3", ann.formatTemplate("[RANK]"));
        assertEquals(2, ann.result.stepCount);
        // Sorted: the longer distance first.
        assertEquals(12, handler.sortedCompetitors(true).get(0).sortKey);

        // A reported Error gives state 0 and no list.
        ResultsXmlHandler failed = parse(new ResultsXmlHandler(event), "<Response><Error>No event</Error></Response>");
        // An Error element gives state 0, and the response has no Record.
        assertEquals(0, failed.buildResult().state);
    }

    @Test
    public void newsFeedReadsRssItems() throws Exception {
        // The escaped &lt;b&gt; reaches the handler as real tag text. The assert below expects it
        // stripped down to "Go".
        NewsFeedHandler news = parse(new NewsFeedHandler(), "<rss><channel><title>News</title>"
                + "<item><title>Race day</title><link>http://x/1</link><guid>g1</guid><image>http://x/i.jpg</image>"
                + "<pubDate>Sat, 01 Jun 2024 09:30:00 +0000</pubDate><description>&lt;b&gt;Go&lt;/b&gt;</description></item>"
                + "<item><title>[NT] hidden</title><link>http://x/2</link></item></channel></rss>");
        // Every item is kept in order, including the one marked [NT].
        List<NewsFeed.NewsEntry> items = news.currentChannel.items;
        assertEquals(2, items.size());
        NewsFeed.NewsEntry entry = items.get(0);
        assertEquals("Race day", entry.title);
        assertEquals("http://x/1", entry.url);
        // The guid element gives the entry's id.
        assertEquals("g1", entry.getId());
        // An http image URL is rewritten to https.
        assertEquals("https://x/i.jpg", entry.imageUrl);
        assertEquals("Go", entry.description);
        // pubDate is turned into a non-empty date string. Its exact format is not checked here.
        assertFalse(entry.date.isEmpty());
        // A title marked [NT] is not applied.
        assertEquals("", items.get(1).title);
    }

    @Test
    public void profileAndHomeTilesFromXmlHandler() throws Exception {
        // The no-argument constructor reads a login report. Its result is the UserProfile in
        // currentItem.
        XmlHandler login = parse(new XmlHandler(), "<Report><ReportInfo/><Records><Record><IdentityID>abc</IdentityID>"
                + "<FirstName>Ann</FirstName><EMail>ann@example.org</EMail><MailPermission>yes</MailPermission></Record></Records></Report>");
        UserProfile profile = (UserProfile) login.currentItem;
        assertEquals("abc", profile.identityId);
        assertEquals("ann@example.org", profile.email);
        // MailPermission "yes" is read as true.
        assertTrue(profile.mailPermission);
        // A refused login has no ReportInfo, so no profile.
        assertNull(parse(new XmlHandler(), "<Report><Records/></Report>").currentItem);

        // The int constructor reads home tiles instead. They are collected in a ProfileList held
        // in container.
        XmlHandler home = parse(new XmlHandler(0), "<Data><Record><RecordType>countdown</RecordType>"
                + "<BackgroundPath>http://x/bg.png</BackgroundPath><TextLine1>Hi</TextLine1><TextSize1>18</TextSize1></Record></Data>");
        RaceRecord tile = ((ProfileList) home.container).profiles.get(0);
        assertEquals("countdown", tile.type);
        // BackgroundPath is rewritten from http to https, like the news image.
        assertEquals("https://x/bg.png", tile.imageUrl);
        assertEquals("Hi", tile.textLine1);
        // TextSize1 is parsed into an int.
        assertEquals(18, tile.size1);
    }
}

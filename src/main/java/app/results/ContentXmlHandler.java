/*
 * Builds a four-level catalog tree from a SAX stream: a Catalog holds ResultList languages, each
 * language holds DrawerConfig groups, each group holds EventMenu sections, and each section holds
 * MenuItem2 rows. startElement opens a new node for the matching level and starts a fresh text
 * buffer, characters gathers text, and endElement stores that text in the right open node. On a
 * closing level tag, endElement fills empty config and tag values from the parent node and appends
 * the node to that parent. All tree state lives in static fields, so every instance reads and
 * writes the same nodes, and the finished Catalog stays reachable through config after parsing.
 */
package app.results;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import text.StringUtils;
import app.results.util.DateUtils;

public class ContentXmlHandler extends DefaultHandler {

    // Catalog content
    public static Catalog config = null;
    /**
     * The open node at each level. A non-null value means that element has started and not yet
     * closed, and endElement uses this to find the innermost node.
     */
    public static ResultList language = null;
    public static DrawerConfig group = null;
    public static EventMenu section = null;
    public static MenuItem2 row = null;

    // Transient members
    public StringBuffer text = null;
    /**
     * Set on every start tag and cleared on every end tag, so text between a closing tag and the
     * next opening tag is not gathered.
     */
    public Boolean collecting = Boolean.FALSE;

    // On startTag
    @Override
    public void startElement(String namespace, String localName,
                             String qualifiedName, Attributes atts) {

        // Prepare
        collecting = true;
        // A fresh buffer on each start tag means a leaf element's value is only the text after its
        // own opening tag.
        text = new StringBuffer();

        // Start definitions
        if (localName.equalsIgnoreCase("CONTENT")) {
            // Each level tag replaces the static node for that level, so an earlier node at that
            // level that never closed is no longer referenced here.
            config = new Catalog();

        } else if (localName.equalsIgnoreCase("LANGUAGE")) {
            language = new ResultList();

        } else if (localName.equalsIgnoreCase("GROUP")) {
            group = new DrawerConfig();

        } else if (localName.equalsIgnoreCase("SECTION")) {
            section = new EventMenu();

        } else if (localName.equalsIgnoreCase("ROW")) {
            row = new MenuItem2();
        }
    }

    // On character
    @Override
    public void characters(char[] ch, int start, int length) {
        if (collecting) {
            // Turns each two-character sequence of backslash and n into a real newline character
            // before the text is stored.
            String s = (new String(ch, start, length)).replace("\\n", "\n");
            text.append(s);
        }
    }

    // On endTag
    @Override
    public void endElement(String namespace, String localName,
                           String qualifiedName) {

        // Stop characters() from parsing
        collecting = false;

        // Node attributes (can be parsed localName irrespective of context)
        if (localName.equalsIgnoreCase("CONFIG")) {
            // CONFIG, GLOBALID and TAG go to the innermost open node, checked from row outward. At
            // language level CONFIG fills code, and at catalog level it fills title.
            if (row != null)
                row.config = text.toString();
            else if (section != null)
                section.config = text.toString();
            else if (group != null)
                group.config = text.toString();
            else if (language != null)
                language.code = text.toString();
            else if (config != null)
                config.title = text.toString();

        } else if (localName.equalsIgnoreCase("GLOBALID")) {
            if (row != null)
                row.globalId = text.toString();
            else if (section != null)
                section.globalId = text.toString();
            else if (group != null)
                group.globalId = text.toString();

        } else if (localName.equalsIgnoreCase("TAG")) {
            if (row != null)
                row.tag = text.toString();
            else if (section != null)
                section.tag = text.toString();
            else if (group != null)
                group.tag = text.toString();

        } else {
            // Parse new nodes with context

            // Ensure a definition has begun for the outermost node of current context
            if (language == null)
                return;

            // Parse language definition
            if (localName.equalsIgnoreCase("CODE")) {
                // Each level's tags are matched while that level is open, even inside deeper
                // elements, so a CODE closing inside a group or row still sets language.name. The
                // early returns stop at the first level that is not open.
                language.name = text.toString();

            } else if (localName.equalsIgnoreCase("LANGUAGE")) {

                // Save definition
                if (StringUtils.isEmpty(language.code))
                    language.code = config.title;

                // Save language
                config.items.add(language);
                // Clearing the field makes the group check below return at once and lets the next
                // LANGUAGE start clean. A language without its own code takes the catalog title
                // set by a CONFIG outside any language.
                language = null;
            }

            // Ensure a definition has begun for the outermost node of current context
            if (group == null)
                return;

            // Parse group definition
            if (localName.equalsIgnoreCase("NAME")) {
                // NAME sets group.name even when it closes inside a section or row, because only
                // the open group is checked here.
                group.name = text.toString();

            } else if (localName.equalsIgnoreCase("LAYOUT")) {
                try {
                    // Integer.parseInt does not trim, so the text 3 gives 3, while 3 with
                    // surrounding spaces, or abc, throws and leaves the earlier layout in place.
                    group.layout = Integer.parseInt(text.toString());
                } catch (Exception e) {
                    // Keep the current layout on invalid values
                }

            } else if (localName.equalsIgnoreCase("GROUP")) {

                // Save definition
                if (StringUtils.isEmpty(group.config))
                    group.config = language.code;

                // A group takes its defaults only when it closes, which is after its sections have
                // closed. So its sections saw only a config or tag given directly inside the
                // group, not one inherited here from the language.
                if (StringUtils.isEmpty(group.tag))
                    group.tag = language.club;

                // Save group
                language.items.add(group);
                // A group is appended only at its closing tag, so a group that never closes is not
                // added to its language.
                group = null;
            }

            // Ensure a definition has begun for the outermost node of current context
            if (section == null)
                return;

            // Parse section definition
            if (localName.equalsIgnoreCase("HEADER")) {
                // HEADER sets the section title even when it closes inside a row of that section.
                section.title = text.toString();

            } else if (localName.equalsIgnoreCase("SECTION")) {

                // Save definition
                if (StringUtils.isEmpty(section.config))
                    section.config = group.config;

                // The same timing applies one level down: rows closed before this point saw only
                // values given directly in the section, not ones the section inherits from its
                // group.
                if (StringUtils.isEmpty(section.tag))
                    section.tag = group.tag;

                // Save section
                group.sections.add(section);
                section = null;
            }

            // Ensure a definition has begun for the outermost node of current context
            if (row == null)
                return;

            // Parse row definition
            if (localName.equalsIgnoreCase("TITLE")) {
                // Row tags map to MenuItem2 fields mostly by name, except that USER fills pageId,
                // IMAGE fills defaultImageUrl and BLOCKED fills excludeTerms.
                row.title = text.toString();

            } else if (localName.equalsIgnoreCase("DETAILS")) {
                row.details = text.toString();

            } else if (localName.equalsIgnoreCase("DISTANCE")) {
                row.distance = text.toString();

            } else if (localName.equalsIgnoreCase("LOCATION")) {
                row.location = text.toString();

            } else if (localName.equalsIgnoreCase("ENCODING")) {
                row.encoding = text.toString();

            } else if (localName.equalsIgnoreCase("EXTRA")) {
                row.extra = text.toString();

            } else if (localName.equalsIgnoreCase("TYPE")) {
                row.type = text.toString();

            } else if (localName.equalsIgnoreCase("TAG")) {
                row.tag = text.toString();

            } else if (localName.equalsIgnoreCase("USER")) {
                row.pageId = text.toString();

            } else if (localName.equalsIgnoreCase("URL")) {
                row.url = text.toString();

            } else if (localName.equalsIgnoreCase("THUMB")) {
                row.thumb = text.toString();

            } else if (localName.equalsIgnoreCase("IMAGE")) {
                row.defaultImageUrl = text.toString();

            } else if (localName.equalsIgnoreCase("BLOCKED")) {
                row.excludeTerms = text.toString();

            } else if (localName.equalsIgnoreCase("DATE")) {
                // The text is read with a literal T between date and time, as local time in the
                // zone from DateUtils.getCentralEuropeZone. Unparseable text keeps the earlier
                // value.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    format.setTimeZone(DateUtils.getCentralEuropeZone());
                    row.date = format.parse(text.toString());
                } catch (ParseException e) {
                    // Keep the current date on invalid values
                }

            } else if (localName.equalsIgnoreCase("ENDDATE")) {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    format.setTimeZone(DateUtils.getCentralEuropeZone());
                    row.endDate = format.parse(text.toString());
                } catch (ParseException e) {
                    // Keep the current end date on invalid values
                }

            } else if (localName.equalsIgnoreCase("ROW")) {

                // Save definition
                if (StringUtils.isEmpty(row.config))
                    row.config = section.config;

                // Empty row values take the section's current config and tag, which at this point
                // are only those set directly on the section.
                if (StringUtils.isEmpty(row.tag))
                    row.tag = section.tag;

                // Save row
                section.items.add(row);
                // Saving a row here, and clearing it, makes later CONFIG, GLOBALID and TAG values
                // fall through to the section again.
                row = null;
            }
        }
    }
}

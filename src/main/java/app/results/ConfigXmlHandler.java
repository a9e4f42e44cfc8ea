/*
 * Parses a configuration XML with SAX into an AppConfig that holds setting strings and a list of
 * ResultExtra events. A Config element starts a new config, and each Event element starts a
 * ResultExtra that its child elements fill in. The event is appended to the config's events when
 * the Event element closes. Values are read at each closing tag through asString and asInt from
 * the XmlValueHandler base class. Both objects sit in static fields, so every handler instance
 * shares them and they stay readable after the parse ends.
 */
package app.results;

import com.google.android.gms.maps.model.LatLng;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.xml.sax.Attributes;

public final class ConfigXmlHandler extends XmlValueHandler {

  /**
   * Set from an Event start tag until its end tag; while it is non-null every closing tag goes to
   * the event branch, so an event's Date or Title never touches the config.
   */
  public static ResultExtra currentEvent;
  public static AppConfig currentConfig;

  @Override
  public void startElement(String namespaceURI, String localName, String qName, Attributes attr) {
    super.startElement(namespaceURI, localName, qName, attr);
    if (localName.equalsIgnoreCase("Config")) {
      // A second Config element replaces the config built so far, including its events.
      currentConfig = new AppConfig();
    } else  if (localName.equalsIgnoreCase("Event")) {
      currentEvent  = new ResultExtra();
    }
  }


  @Override
  public void endElement(String namespaceURI, String localName, String qName) {
    collecting = false;
    if (currentEvent != null) {
      if (localName.equalsIgnoreCase("EventId")) {
        currentEvent.index = asInt();
      } else if (localName.equalsIgnoreCase("Title")) {
        currentEvent.title = asString();
      } else if (localName.equalsIgnoreCase("Thumb")) {
        currentEvent.code = asString();
      } else if (localName.equalsIgnoreCase("Location")) {
        currentEvent.name = asString();
      } else if (localName.equalsIgnoreCase("GPS")) {
        // Expects "lat,lng": "48.1,17.1" gives LatLng(48.1, 17.1). Parts after the second are
        // ignored, and fewer than two parts or a non-number leave location as it was.
        final String value = asString();
        try {
          final String[] parts = value.split(",");
          if (parts.length >= 2) {
            currentEvent.location = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
          }
        } catch (NumberFormatException e) {
          // malformed coordinates are ignored
        }
      } else if (localName.equalsIgnoreCase("Date")) {
        final String value = asString();
        // Event dates carry a literal T between date and time, while the config dates below use a
        // space; both are parsed in the device's default time zone.
        final DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
          currentEvent.timestamp = format.parse(value);
        } catch (ParseException e) {
          // malformed dates are ignored
        }
      } else if (localName.equalsIgnoreCase("Event")) {
        // Clearing currentEvent sends the following closing tags back to the config branch.
        currentConfig.events.add(currentEvent);
        currentEvent = null;
      }
    } else if (currentConfig != null) {
      if (localName.equalsIgnoreCase("Version")) {
          final String value = asString();
          final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          try {
              // only a valid timestamp is accepted as version
              if (format.parse(value) != null) {
                  // The raw text is stored, not the parsed date; a version that fails to parse
                  // keeps the previous value.
                  currentConfig.version = value;
              }
          } catch (ParseException e) {
              // malformed versions are ignored
          }
      } else if (localName.equalsIgnoreCase("AndroidVersion")) {
          // AndroidVersion and MainEvent are the only numeric config fields, converted with asInt.
          currentConfig.androidVersion = asInt();
      } else if (localName.equalsIgnoreCase("MainEvent")) {
          currentConfig.eventId = asInt();
      } else if (localName.equalsIgnoreCase("Date")) {
          final String value = asString();
          final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          try {
              currentConfig.configDate = format.parse(value);
          } catch (ParseException e) {
              // malformed dates are ignored
          }
      } else if (localName.equalsIgnoreCase("Images")) {
          // From here on each tag name, compared case-insensitively, copies its text unchanged
          // into the field of the same name; numbered tags such as Route1 or Image5 map to their
          // own fields, so Route never overwrites Route1.
          currentConfig.images = asString();
      } else if (localName.equalsIgnoreCase("Main")) {
          currentConfig.main = asString();
      } else if (localName.equalsIgnoreCase("Home")) {
          currentConfig.home = asString();
      } else if (localName.equalsIgnoreCase("Menu")) {
          currentConfig.menu = asString();
      } else if (localName.equalsIgnoreCase("RightMenu")) {
          currentConfig.rightMenu = asString();
      } else if (localName.equalsIgnoreCase("Program")) {
          currentConfig.program = asString();
      } else if (localName.equalsIgnoreCase("Training")) {
          currentConfig.training = asString();
      } else if (localName.equalsIgnoreCase("News")) {
          currentConfig.news = asString();
      } else if (localName.equalsIgnoreCase("Info")) {
          currentConfig.info = asString();
      } else if (localName.equalsIgnoreCase("Post")) {
          currentConfig.post = asString();
      } else if (localName.equalsIgnoreCase("Results")) {
          currentConfig.results = asString();
      } else if (localName.equalsIgnoreCase("Social")) {
          currentConfig.social = asString();
      } else if (localName.equalsIgnoreCase("Share")) {
          currentConfig.share = asString();
      } else if (localName.equalsIgnoreCase("Video")) {
          currentConfig.video = asString();
      } else if (localName.equalsIgnoreCase("Map")) {
          currentConfig.map = asString();
      } else if (localName.equalsIgnoreCase("Route")) {
          currentConfig.route = asString();
      } else if (localName.equalsIgnoreCase("Route1")) {
          currentConfig.route1 = asString();
      } else if (localName.equalsIgnoreCase("Route2")) {
          currentConfig.route2 = asString();
      } else if (localName.equalsIgnoreCase("Route3")) {
          currentConfig.route3 = asString();
      } else if (localName.equalsIgnoreCase("Route4")) {
          currentConfig.route4 = asString();
      } else if (localName.equalsIgnoreCase("Route5")) {
          currentConfig.route5 = asString();
      } else if (localName.equalsIgnoreCase("Annotations")) {
          currentConfig.annotations = asString();
      } else if (localName.equalsIgnoreCase("Annotations1")) {
          currentConfig.annotations1 = asString();
      } else if (localName.equalsIgnoreCase("Annotations2")) {
          currentConfig.annotations2 = asString();
      } else if (localName.equalsIgnoreCase("Annotations3")) {
          currentConfig.annotations3 = asString();
      } else if (localName.equalsIgnoreCase("Annotations4")) {
          currentConfig.annotations4 = asString();
      } else if (localName.equalsIgnoreCase("Annotations5")) {
          currentConfig.annotations5 = asString();
      } else if (localName.equalsIgnoreCase("Image")) {
          currentConfig.image = asString();
      } else if (localName.equalsIgnoreCase("Image1")) {
          currentConfig.image1 = asString();
      } else if (localName.equalsIgnoreCase("Image2")) {
          currentConfig.image2 = asString();
      } else if (localName.equalsIgnoreCase("Image3")) {
          currentConfig.image3 = asString();
      } else if (localName.equalsIgnoreCase("Image4")) {
          currentConfig.image4 = asString();
      } else if (localName.equalsIgnoreCase("Image5")) {
          currentConfig.image5 = asString();
      } else if (localName.equalsIgnoreCase("Stafet")) {
          currentConfig.stafet = asString();
      }
    }
  }
}

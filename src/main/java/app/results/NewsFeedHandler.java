/*
 * Turns RSS-style XML into a NewsFeed. A channel element starts a new feed, each item element
 * starts an entry inside it, and closing tags copy the collected text into that entry's fields.
 * The text is gathered by the XmlValueHandler base class and read with asString() when an element
 * ends. A closing item adds the entry to the feed and clears currentItem, so tags outside an item
 * are ignored.
 */
package app.results;

import android.text.Html;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * SAX handler that builds a NewsFeed into its own fields, so feeds parsed at the same time on
 * several loader threads stay apart. The parsed channel stays readable after parse() returns.
 */
public final class NewsFeedHandler extends XmlValueHandler {
	public NewsFeed.NewsEntry currentItem;
	public NewsFeed currentChannel;

	@Override
	public final void startElement(String uri, String localName, 
			String str, Attributes atts) {
		super.startElement(uri, localName, str, atts);
		if (localName.equalsIgnoreCase("channel")) {
			currentChannel = new NewsFeed();
		} else if (localName.equalsIgnoreCase("item")) {
			// Entries are inner instances of the current feed, so item elements must come after a
			// channel element has started.
			currentItem = currentChannel.new NewsEntry();
		}
	}

	@Override
	public final void endElement(String uri, String localName, 
			String qName) {
		collecting = false;
		if (currentItem != null) {
			if (localName.equalsIgnoreCase("title")) {
				String title = asString().trim();
				// titles marked "[NT]" are not applied
				if (!title.startsWith("[NT]", 0)) {
					currentItem.title = title;
				}
			} else if (localName.equalsIgnoreCase("app_link")
					|| localName.equalsIgnoreCase("link")) {
				// Both tag names go to setLink, so when an item has both, the one that closes
				// later wins.
				currentItem.setLink(asString().trim());
			} else if (localName.equalsIgnoreCase("guid")) {
				currentItem.guid = asString().trim();
			} else {
				try {
					if (localName.equalsIgnoreCase("image_medium")) {
						byte[] halaman = asString().trim().getBytes(
							"UTF-8");
						String halaman1 = null;
						halaman1 = new String(halaman, "UTF-8");
						// replace changes every occurrence of http: in the text, not only the
						// scheme prefix.
						currentItem.thumbUrl = halaman1.replace("http:", "https:");
					} else if (localName.equalsIgnoreCase("image")) {
						byte[] halaman = asString().trim().getBytes(
							"UTF-8");
						String halaman1 = null;
						halaman1 = new String(halaman, "UTF-8");
						currentItem.imageUrl = halaman1.replace("http:", "https:");
					} else if (localName.toLowerCase().startsWith(
							"imageuri")) {
						byte[] halaman = asString().trim().getBytes(
							"UTF-8");
						String halaman1 = null;
						halaman1 = new String(halaman, "UTF-8");
						currentItem.imageUrl = halaman1.replace("http:", "https:");
					} else if (localName.equalsIgnoreCase("creator")) {
						currentItem.creator = asString().trim();
					} else if (localName.equalsIgnoreCase("pubDate")) {
						NewsFeed.NewsEntry item = currentItem;
						String value = asString().trim();
						try {
							// The input pattern expects English day and month names and a numeric
							// zone. The output shows the day, a dot, the short month and 24-hour
							// time in the device's default locale and time zone.
							DateFormat inputFormat = new SimpleDateFormat(
									"EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
							item.date = new SimpleDateFormat("d. MMM HH:mm")
									.format(inputFormat.parse(value));
						} catch (ParseException e) {
							// an unparseable date leaves the field unchanged
						}
					} else if (localName.equalsIgnoreCase("description")) {
						// Markup is converted to plain text, and unlike the other fields this
						// value is not trimmed.
						String simplified = Html.fromHtml(asString()).toString();
						currentItem.description = simplified;
					} else if (qName.equalsIgnoreCase("content:encoded")) {
						currentItem.content = asString().trim();
					} else if (localName.equalsIgnoreCase("item")) {
						currentChannel.items.add(currentItem);
						currentItem = null;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

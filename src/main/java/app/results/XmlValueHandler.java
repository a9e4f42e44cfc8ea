/*
 * Collects the text of each XML element into buffer and converts it on request to a boolean,
 * number, coordinate, duration or date. startElement starts a fresh buffer and turns collecting
 * on, characters appends the text, and the as and parse methods read the whole buffer. They need a
 * prior startElement, since buffer starts null.
 */
package app.results;

import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XmlValueHandler extends DefaultHandler
{
	public StringBuffer buffer = null;
	public Boolean collecting = false;

	public String currentElement;
	
	public final boolean asBoolean() {
		String s = buffer.toString();
		
		// Matching ignores case; anything else, including empty text, is false.
		if (s.equalsIgnoreCase("Yes")) return true;
		if (s.equalsIgnoreCase("True")) return true;
		if (s.equalsIgnoreCase("On")) return true;
		if (s.equalsIgnoreCase("1")) return true;
		
		return false;
	}
	
	public final Date asDate() {
		return parseDate(TimeZone.getDefault());
	}
	
	/**
	 * Keeps at most 19 characters and picks the pattern by length: over 16 adds seconds, 11 to 16
	 * adds minutes, shorter is date only; a slash selects slash separators, otherwise dashes. Text
	 * that does not fit the chosen pattern gives null.
	 */
	public final Date parseDate(TimeZone tz) {
		String str = buffer.toString();
		
		if(str.length() > 19) str = str.substring(0, 19);
		
		SimpleDateFormat fmt = null;
		
		if (str.length() > 16) {
			if(str.contains("/")) {
				fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			} else {
				fmt = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			}
		} else if(str.length() > 10) {
			if(str.contains("/"))
				fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			else
				fmt = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		} else {
			if(str.contains("/"))
				fmt = new SimpleDateFormat("dd/MM/yyyy");
			else
				fmt = new SimpleDateFormat("dd-MM-yyyy");
		}
		
		Date dt = null;
		
		try {
			fmt.setTimeZone(tz);
			dt = fmt.parse(str);
		} catch (ParseException e) {
		}
		
		return dt;
	}
	
	@Override
	public final void characters(char[] ch, int start, int length) {
		if (collecting){
			String s = new String(ch, start, length);
			
			// turn escaped newlines into real ones
			s = s.replace("\\n", "\n");
			
			buffer.append(s);
		}
	}

	/**
	 * Returns 0 when the text is not a number.
	 */
	public final double asDouble() {
		double d = 0;
		
		try {
			d = Double.parseDouble(buffer.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return d;
	}
	
	/**
	 * Returns 0 when the text is not an integer, including digits with surrounding spaces.
	 */
	public final int asInt() {
		int i = 0;
		
		try {
			i = Integer.parseInt(buffer.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return i;
	}
	
	public final LatLng asLatLng() {
		String s = buffer.toString();
		String[] p = s.split(",");
		
		// Needs exactly two comma-separated parts, otherwise null; a part that is not a number
		// throws.
		if(p.length == 2) {
			return new LatLng(Double.parseDouble(p[0]), Double.parseDouble(p[1]));
		} else {
			return null;
		}
	}
	
	public final String asString() {
		return buffer.toString();
	}
	
	/**
	 * Parts are summed from the right with weights 1, 60, 3600: 1:05 gives 65. The first
	 * unreadable part from the right stops the sum and keeps what was added, so x:10:35 gives 635.
	 */
	public final int asDuration() {
		// 2:10:35 should return something like 2*60*60 + 10*60 + 35
		int seconds = 0;
		
		String s = buffer.toString();
		String[] p = s.split(":");
		
		int num = 1;
		
		for(int i = p.length; i > 0; --i) {
			try {
				seconds += num * Integer.parseInt(p[i-1]);
				num *= 60;
			} catch (Exception ex) {
				ex.printStackTrace();
				break;
			}
		}
		
		return seconds;
	}
	
	/**
	 * Same length and separator rules as parseDate, with the year first.
	 */
	public final Date parseIsoDate(TimeZone tz) {
		String str = buffer.toString();
		
		if(str.length() > 19) str = str.substring(0, 19);
		
		SimpleDateFormat fmt = null;
		
		if (str.length() > 16) {
			if(str.contains("/")) {
				fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			} else {
				fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			}
		} else if(str.length() > 10) {
			if(str.contains("/"))
				fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			else
				fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		} else {
			if(str.contains("/"))
				fmt = new SimpleDateFormat("yyyy/MM/dd");
			else
				fmt = new SimpleDateFormat("yyyy-MM-dd");
		}
		
		Date dt = null;
		
		try {
			fmt.setTimeZone(tz);
			dt = fmt.parse(str);
		} catch (ParseException e) {
		}
		
		return dt;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		collecting = true;
		buffer = new StringBuffer();
	}

}

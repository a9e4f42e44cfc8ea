/*
 * Builds an EventList from event XML as a SAX handler. startElement opens a new model object for
 * each container tag it knows, but only while that object's parent is open. endElement copies the
 * element's text into whichever object is open, and when an object's own closing tag arrives it
 * attaches that object to its parent and clears the field. The public fields therefore work as a
 * fixed-depth stack of open objects, and endElement picks its target by testing them in a fixed
 * order. Closing tags seen while no Record is open go to the session settings of data, and data
 * must exist before any Record opens.
 */
package app.results;

import android.view.Gravity;

import com.google.android.gms.maps.model.LatLng;

import dk.jaldedex.common.data.App;

import app.resources.StringIds;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Reads element text only through the inherited helpers asString, asInt, asBoolean, asLatLng,
 * asDuration and parseDate, and only from endElement, so each value is taken when its element
 * closes.
 */
public final class EventXmlHandler extends XmlValueHandler {

	// data
	public EventList data;
	/**
	 * The Record being filled; null between Records, which sends closing tags to the
	 * session-settings branch of endElement.
	 */
	public Event event;
	/**
	 * While set, every closing tag is routed to this distance or its open children before menus,
	 * maps, race records or configurations are considered.
	 */
	public EventDistance distance;
	/**
	 * Category and NCCategory children of the open distance, added to its prices and extras lists
	 * respectively when they close.
	 */
	public Standing category;
	public Standing ncCategory;
	/**
	 * Open Segment, built with its parent distance; its GPSTrack text is turned into points and
	 * passed to computeBounds.
	 */
	public Venue segment;
	/**
	 * While set, a nested Segment start tag does not open a segment, and a Segment closing tag
	 * fills time.splitTime instead.
	 */
	public TimeSplit time;
	public EventGroup configurations;
	public MatchInfo configField;
	public EventMenu menuItems;
	public MenuItem2 menuItem;
	/**
	 * While set, a nested Distance start tag does not open an EventDistance, so its closing tag is
	 * read as this object's distance.
	 */
	public TrackMarker gpsObject;
	public MapData mapInfo;
	public RunnerStats mapSection;
	public MapArea mapOverlay;
	public Option mapMarker;
	public RaceRecord2 raceRecord;
	/**
	 * Tag name of the open LeaderBoard, Search or Favourites section as written in the XML; null
	 * outside those sections and reset when Configurations opens.
	 */
	public String currentSection;

	/**
	 * Starts with nothing open, so endElement returns at once for every tag until a Data element
	 * creates data.
	 */
	public EventXmlHandler() {
		data = null;
		event = null;
		distance = null;
		category = null;
		ncCategory = null;
		segment = null;
		time = null;
		configurations = null;
		configField = null;
		menuItems = null;
		menuItem = null;
		gpsObject = null;
		mapInfo = null;
		mapSection = null;
		mapOverlay = null;
		mapMarker = null;
		raceRecord = null;
		currentSection = null;
	}

	/**
	 * Reads the current element text as whitespace-separated "lat,lng" pairs, for example
	 * "55.1,12.5 55.2,12.6" gives two LatLng points in that order.
	 */
	public final ArrayList parseTrackPoints() {
		ArrayList points = new ArrayList();
		String value = asString();
		// Leading whitespace yields an empty first token, which has only one comma part and is
		// skipped by the length check below.
		String[] toks = value.split("\\s+");
		for (String tok : toks) {
			String[] coords = tok.split(",");
			// Tokens without a comma are skipped, and parts after the second are ignored, so
			// "1,2,3" gives LatLng(1,2); a non-numeric part throws NumberFormatException out of
			// this method.
			if (coords.length >= 2) points.add(new LatLng(Double.parseDouble(coords[0]), Double.parseDouble(coords[1])));
		}
		return points;
	}

	@Override
	public final void startElement(String uri, String tagName, String qName, Attributes atts) {
		// The base handler sees every start tag, including ones ignored below.
		super.startElement(uri, tagName, qName, atts);
		if (tagName.equalsIgnoreCase("Data")) {
			// Inside a Field, "data" is a text field of that field (read in endElement), not the root.
			if (configField == null) data = new EventList();
		} else if (tagName.equalsIgnoreCase("Record")) {
			// Needs data to exist already, so a Record must be nested inside a top-level Data
			// element.
			event = new Event(data.session);
		} else if (tagName.equalsIgnoreCase("MapInfo")) {
			// Children of a Record are only created while a Record is open, and their own children
			// only while the parent is open; unmatched tags are left for endElement to treat as
			// text fields.
			if (event != null) mapInfo = new MapData();
		} else if (tagName.equalsIgnoreCase("MenuItems")) {
			if (event != null) menuItems = new EventMenu();
		} else if (tagName.equalsIgnoreCase("MenuItem")) {
			if (menuItems != null) menuItem = new MenuItem2();
		} else if (tagName.equalsIgnoreCase("MapSection")) {
			if (mapInfo != null) mapSection = new RunnerStats();
		} else if (tagName.equalsIgnoreCase("MapMarker")) {
			if (mapInfo != null) mapMarker = new Option();
		} else if (tagName.equalsIgnoreCase("MapOverlay")) {
			if (mapInfo != null) mapOverlay = new MapArea();
		} else if (tagName.equalsIgnoreCase("RaceRecord")) {
			if (event != null) raceRecord = new RaceRecord2();
		} else if (tagName.equalsIgnoreCase("Distance")) {
			// The gpsObject check keeps a Distance text element inside a GPSObject from replacing
			// the open distance.
			if (event != null && gpsObject == null) distance = new EventDistance(0);
		} else if (tagName.equalsIgnoreCase("Category")) {
			if (distance != null) category = new Standing();
		} else if (tagName.equalsIgnoreCase("NCCategory")) {
			if (distance != null) ncCategory = new Standing();
		} else if (tagName.equalsIgnoreCase("Time")) {
			if (distance != null) time = new TimeSplit();
		} else if (tagName.equalsIgnoreCase("Segment")) {
			// Inside a Time entry, Segment is a text field (see endElement), so no Venue is
			// created there.
			if (distance != null && time == null) segment = new Venue(distance);
		} else if (tagName.equalsIgnoreCase("GPSObject")) {
			if (segment != null) gpsObject = new TrackMarker();
		} else if (tagName.equalsIgnoreCase("Configurations")) {
			// Created even outside a Record, but endElement only fills and attaches it while a
			// Record is open.
			configurations = new EventGroup();
			currentSection = null;
		} else if (tagName.equalsIgnoreCase("LeaderBoard")
				|| tagName.equalsIgnoreCase("Search")
				|| tagName.equalsIgnoreCase("Favourites")) {
			// Keeps the tag's own casing; later comparisons use equalsIgnoreCase, so "LeaderBoard"
			// still matches "Leaderboard".
			if (configurations != null) currentSection = tagName;
		} else if (tagName.equalsIgnoreCase("Field")) {
			// A Field is only collected inside one of the three sections, because its closing tag
			// uses currentSection to choose the target list.
			if (configurations != null && currentSection != null) configField = new MatchInfo();
		}
	}

	@Override
	public final void endElement(String uri, String tagName, String qName) {
		// Cleared before any branch, so it is reset on every closing tag, including the early
		// returns.
		collecting = false;
		// No Record open: the tag is a session setting, and anything before the first Data element
		// is dropped.
		if (event == null) {
			if (data == null) return;
			if (tagName.equalsIgnoreCase("AndroidVersion")) {
				String value = asString();
				try {
					// Integer fields here are overwritten only when the text parses, so an empty
					// or malformed value keeps what the session already had.
					data.session.mode = Integer.parseInt(value);
				} catch (NumberFormatException ignored) {
					// keep the previous value
				}
			} else if (tagName.equalsIgnoreCase("CacheKey")) {
				String value = asString();
				try {
					data.session.syncMode = Integer.parseInt(value);
				} catch (NumberFormatException ignored) {
					// keep the previous value
				}
			} else if (tagName.equalsIgnoreCase("MainEventId")) {
				String value = asString();
				try {
					data.session.cacheMode = Integer.parseInt(value);
				} catch (NumberFormatException ignored) {
					// keep the previous value
				}
			} else if (tagName.equalsIgnoreCase("RefreshInterval")) {
				String value = asString();
				try {
					// seconds to milliseconds
					data.session.refreshTickMs = Integer.parseInt(value) * 1000;
				} catch (NumberFormatException ignored) {
					// keep the previous value
				}
			} else if (tagName.equalsIgnoreCase("ReloadInterval")) {
				String value = asString();
				try {
					// Same seconds-to-milliseconds conversion as RefreshInterval: "30" becomes
					// 30000.
					data.session.refreshIntervalMs = Integer.parseInt(value) * 1000;
				} catch (NumberFormatException ignored) {
					// keep the previous value
				}
			} else if (tagName.equalsIgnoreCase("FastReloadInterval")) {
				String value = asString();
				try {
					data.session.refreshIntervalFastMs = Integer.parseInt(value) * 1000;
				} catch (NumberFormatException ignored) {
					// keep the previous value
				}
			} else if (tagName.equalsIgnoreCase("MapRefreshInterval")) {
				String value = asString();
				try {
					data.session.mapRefreshMs = Integer.parseInt(value) * 1000;
				} catch (NumberFormatException ignored) {
					// keep the previous value
				}
			} else if (tagName.equalsIgnoreCase("MapReloadInterval")) {
				String value = asString();
				try {
					data.session.syncIntervalMs = Integer.parseInt(value) * 1000;
				} catch (NumberFormatException ignored) {
					// keep the previous value
				}
			} else if (tagName.equalsIgnoreCase("MapFastReloadInterval")) {
				String value = asString();
				try {
					data.session.syncIntervalFastMs = Integer.parseInt(value) * 1000;
				} catch (NumberFormatException ignored) {
					// keep the previous value
				}
			} else if (tagName.equalsIgnoreCase("TopResults")) {
				String value = asString();
				try {
					data.session.pageSize = Integer.parseInt(value);
				} catch (NumberFormatException ignored) {
					// keep the previous value
				}
			} else if (tagName.equalsIgnoreCase("MaxTopResults")) {
				String value = asString();
				try {
					data.session.maxTopResults = Integer.parseInt(value);
				} catch (NumberFormatException ignored) {
					// keep the previous value
				}
			} else if (tagName.equalsIgnoreCase("MaxLiveResults")) {
				String value = asString();
				try {
					data.session.maxResults = Integer.parseInt(value);
				} catch (NumberFormatException ignored) {
					// keep the previous value
				}
			} else if (tagName.equalsIgnoreCase("MaxSearchResults")) {
				// These settings are passed to session setters as raw text, which parse it
				// themselves.
				data.session.setSearchRadius(asString());
			} else if (tagName.equalsIgnoreCase("MinTrackingDelay")) {
				data.session.setOffsetLimit(asString());
			} else if (tagName.equalsIgnoreCase("MaxTrackingDelay")) {
				data.session.setPageOffset(asString());
			} else if (tagName.equalsIgnoreCase("ValidateResults")) {
				data.session.setValidateResults(asString());
			} else if (tagName.equalsIgnoreCase("UpdateTracking")) {
				data.session.setUpdateTracking(asString());
			} else if (tagName.equalsIgnoreCase("UpdateRaceTime")) {
				data.session.setUpdateRaceTime(asString());
			} else if (tagName.equalsIgnoreCase("EnablePreResults")) {
				data.session.setPreResults(asString());
			} else if (tagName.equalsIgnoreCase("EnableProfileId")) {
				data.session.setEnableProfileId(asString());
			} else if (tagName.equalsIgnoreCase("EnableWCSearch")) {
				data.session.setEnableWCSearch(asString());
			} else if (tagName.equalsIgnoreCase("EnableLiveWCSearch")) {
				data.session.setLiveWCSearch(asString());
			} else if (tagName.equalsIgnoreCase("EnableAutoSearch")) {
				data.session.setAutoSearch(asString());
			} else if (tagName.equalsIgnoreCase("EnableLiveAutoSearch")) {
				data.session.setLiveAutoSearch(asString());
			} else if (tagName.equalsIgnoreCase("MinAutoSearchChars")) {
				// MinAutoSearchChars feeds setRetryCount, which SearchMinChars inside a Record
				// also feeds; whichever closes last wins.
				data.session.setRetryCount(asString());
			}
			// Stops here so session tags never fall through to the event branches below, which
			// would dereference the null event.
			return;
		}
		// The distance chain comes first, so a Title, Id or Type closing inside a distance never
		// reaches the event-level tags at the bottom.
		if (distance != null) {
			if (category != null) {
				if (tagName.equalsIgnoreCase("Id")) {
					category.name = asString();
				} else if (tagName.equalsIgnoreCase("WebTitle")) {
					category.team = asString();
				} else if (tagName.equalsIgnoreCase("PrintTitle")) {
					// PrintTitle fills team only while it is still empty: a non-empty WebTitle
					// read first is kept, and a WebTitle read afterwards overwrites PrintTitle.
					if (category.team.length() == 0) category.team = asString();
				} else if (tagName.equalsIgnoreCase("Sex")) {
					// the value is read but not stored
					asString();
				} else if (tagName.equalsIgnoreCase("MinAge")) {
					String value = asString();
					try {
						category.rank = Integer.parseInt(value);
					} catch (NumberFormatException ignored) {
						// keep the previous value
					}
				} else if (tagName.equalsIgnoreCase("MaxAge")) {
					String value = asString();
					try {
						category.points = Integer.parseInt(value);
					} catch (NumberFormatException ignored) {
						// keep the previous value
					}
				} else if (tagName.equalsIgnoreCase("Category")) {
					// The category is attached and cleared on its own closing tag, so tags after
					// it reach the distance branches again.
					distance.prices.add(category);
					category = null;
				}
			}
			// A separate if, not else-if, so after category has handled a tag, the same tag is
			// still tested against ncCategory or, when that is null, the segment, time and
			// distance branches.
			if (ncCategory != null) {
				if (tagName.equalsIgnoreCase("Id")) {
					ncCategory.name = asString();
				} else if (tagName.equalsIgnoreCase("WebTitle")) {
					ncCategory.team = asString();
				} else if (tagName.equalsIgnoreCase("PrintTitle")) {
					if (ncCategory.team.length() == 0) ncCategory.team = asString();
				} else if (tagName.equalsIgnoreCase("NCCategory")) {
					distance.extras.add(ncCategory);
					ncCategory = null;
				}
			} else if (segment != null) {
				// With no GPSObject open, closing tags fill the segment itself; inside one, they
				// fill the GPS object.
				if (gpsObject == null) {
					if (tagName.equalsIgnoreCase("Id")) {
						segment.name = asString();
					} else if (tagName.equalsIgnoreCase("Title")) {
						segment.street = asString();
					} else if (tagName.equalsIgnoreCase("StartPoint")) {
						segment.countryCode = asString();
					} else if (tagName.equalsIgnoreCase("EndPoint")) {
						segment.countryName = asString();
					} else if (tagName.equalsIgnoreCase("MobileAlias")) {
						segment.region = asString();
					} else if (tagName.equalsIgnoreCase("AvgType")) {
						segment.postalCode = asString();
					} else if (tagName.equalsIgnoreCase("GPSTrack")) {
						// Replaces nothing on the segment directly; only the computed bounds from
						// computeBounds are applied.
						ArrayList points = parseTrackPoints();
						segment.computeBounds(points);
					} else if (tagName.equalsIgnoreCase("Segment")) {
						distance.sections.add(segment);
						segment = null;
					}
				} else {
					if (tagName.equalsIgnoreCase("Title")) {
						gpsObject.name = asString();
					} else if (tagName.equalsIgnoreCase("Distance")) {
						// Adding 50 before the integer divide rounds half up: 1249 gives
						// 1299/100*100 = 1200, 1250 gives 1300; the division truncates toward
						// zero, so -149 gives 0.
						String value = asString();
						try {
							// rounded to the nearest 100
							gpsObject.distance = (Integer.parseInt(value) + 50) / 100 * 100;
						} catch (NumberFormatException ignored) {
							// keep the previous value
						}
					} else if (tagName.equalsIgnoreCase("Type")) {
						String value = asString();
						try {
							int parsedType = Integer.parseInt(value);
							// Type 1 maps to 4 and 2 maps to 2; any other number leaves
							// gpsObject.type unchanged.
							if (parsedType == 1) gpsObject.type = 4;
							if (parsedType == 2) gpsObject.type = 2;
						} catch (NumberFormatException ignored) {
							// keep the previous value
						}
					} else if (tagName.equalsIgnoreCase("GPS")) {
						String value = asString();
						try {
							String[] coords = value.split(",");
							// Text without a comma leaves location unchanged; only a non-numeric
							// part reaches the catch.
							if (coords.length >= 2) gpsObject.location = new LatLng(Double.parseDouble(coords[0]), Double.parseDouble(coords[1]));
						} catch (NumberFormatException ignored) {
							// keep the previous value
						}
					} else if (tagName.equalsIgnoreCase("GPSObject")) {
						// The outline map is created on the first GPSObject of a segment and
						// collects every later one as an annotation.
						if (segment.outline == null) segment.outline = new MapData();
						segment.outline.annotations.add(gpsObject);
						gpsObject = null;
					}
				}
			} else if (time != null) {
				if (tagName.equalsIgnoreCase("Id")) {
					time.splitIndex = asString();
				} else if (tagName.equalsIgnoreCase("Segment")) {
					// This is the Segment text element inside a Time entry, which startElement did
					// not treat as a new segment.
					time.splitTime = asString();
				} else if (tagName.equalsIgnoreCase("Title")) {
					time.splitName = asString();
				} else if (tagName.equalsIgnoreCase("Length")) {
					String value = asString();
					try {
						time.splitOrder = Integer.parseInt(value);
					} catch (NumberFormatException ignored) {
						// keep the previous value
					}
				} else if (tagName.equalsIgnoreCase("Time")) {
					distance.timings.add(time);
					time = null;
				}
			} else {
				if (tagName.equalsIgnoreCase("DistanceID")) {
					distance.id = asString();
				} else if (tagName.equalsIgnoreCase("DistanceStartDate")) {
					// The time zone is read from event when this element closes, so event elements
					// that close later do not affect this date.
					distance.startDate = parseDate(event.getTimeZone());
				} else if (tagName.equalsIgnoreCase("DistanceEndDate")) {
					distance.endDate = parseDate(event.getTimeZone());
				} else if (tagName.equalsIgnoreCase("DistanceTitle")) {
					distance.shortName = asString();
				} else if (tagName.equalsIgnoreCase("DistanceLength")) {
					String value = asString();
					try {
						distance.fieldCount = Integer.parseInt(value);
					} catch (NumberFormatException ignored) {
						// keep the previous value
					}
				} else if (tagName.equalsIgnoreCase("Distance")) {
					// Closing the Distance attaches it to event.groups and returns routing to the
					// other branches.
					event.groups.add(distance);
					distance = null;
				}
			}
		} else if (menuItems != null) {
			// Inside a MenuItem, Name, Type and Url fill the item; the outer MenuItems closing tag
			// stores the whole menu in event.venue.
			if (menuItem != null) {
				if (tagName.equalsIgnoreCase("Name")) {
					menuItem.title = asString();
				} else if (tagName.equalsIgnoreCase("Type")) {
					menuItem.type = asString();
				} else if (tagName.equalsIgnoreCase("Url")) {
					menuItem.url = asString();
				} else if (tagName.equalsIgnoreCase("MenuItem")) {
					menuItems.items.add(menuItem);
					menuItem = null;
				}
			} else {
				if (tagName.equalsIgnoreCase("MenuItems")) {
					event.venue = menuItems;
					menuItems = null;
				}
			}
		} else if (mapInfo != null) {
			// mapInfo's own tags are tested before its children, so a child element with one of
			// these names would set mapInfo instead.
			if (tagName.equalsIgnoreCase("FilePrefix")) {
				mapInfo.basePath = asString();
			} else if (tagName.equalsIgnoreCase("MapId")) {
				mapInfo.name = asString();
			} else if (tagName.equalsIgnoreCase("MapImageRef")) {
				mapInfo.label = asString();
			} else if (tagName.equalsIgnoreCase("ZoomMarkers")) {
				mapInfo.routeEnabled = asBoolean();
			} else if (tagName.equalsIgnoreCase("EnableMultiSelect")) {
				mapInfo.pinsEnabled = asBoolean();
			} else if (mapSection != null) {
				if (tagName.equalsIgnoreCase("StartDistance")) {
					String value = asString();
					try {
						mapSection.position = Integer.parseInt(value);
					} catch (NumberFormatException ignored) {
						// keep the previous value
					}
				} else if (tagName.equalsIgnoreCase("EndDistance")) {
					String value = asString();
					try {
						mapSection.lapCount = Integer.parseInt(value);
					} catch (NumberFormatException ignored) {
						// keep the previous value
					}
				} else if (tagName.equalsIgnoreCase("SectionMap")) {
					String value = asString();
					try {
						mapSection.score = Integer.parseInt(value);
					} catch (NumberFormatException ignored) {
						// keep the previous value
					}
				} else if (tagName.equalsIgnoreCase("SectionTitle")) {
					mapSection.label = asString();
				} else if (tagName.equalsIgnoreCase("SectionTitleDa")) {
					// The Da variant replaces the label only when the app language is not "en",
					// and only if it closes after SectionTitle; if it closes first, SectionTitle
					// overwrites it.
					if (!App.getString2(StringIds.app_language).equalsIgnoreCase("en")) mapSection.label = asString();
				} else if (tagName.equalsIgnoreCase("MapSection")) {
					// The section is handed to addSegment and the field cleared, so the next
					// MapSection starts from a new object.
					mapInfo.addSegment(mapSection);
					mapSection = null;
				}
			} else if (mapMarker != null) {
				if (tagName.equalsIgnoreCase("MarkerID")) {
					mapMarker.bitIndex = asInt();
				} else if (tagName.equalsIgnoreCase("MarkerName")) {
					mapMarker.fieldName = asString();
				} else if (tagName.equalsIgnoreCase("MarkerTitle")) {
					mapMarker.label = asString();
				} else if (tagName.equalsIgnoreCase("MarkerTitleDa")) {
					if (!App.getString2(StringIds.app_language).equalsIgnoreCase("en")) mapMarker.label = asString();
				} else if (tagName.equalsIgnoreCase("MapMarker")) {
					mapInfo.addPin(mapMarker);
					mapMarker = null;
				}
			} else if (mapOverlay != null) {
				if (tagName.equalsIgnoreCase("OverlayFile")) {
					mapOverlay.name = asString();
				} else if (tagName.equalsIgnoreCase("OverlayFileDa")) {
					if (!App.getString2(StringIds.app_language).equalsIgnoreCase("en")) mapOverlay.name = asString();
				} else if (tagName.equalsIgnoreCase("TopLeft")) {
					mapOverlay.start = asLatLng();
				} else if (tagName.equalsIgnoreCase("BottomRight")) {
					mapOverlay.end = asLatLng();
				} else if (tagName.equalsIgnoreCase("MapOverlay")) {
					// Only one overlay is kept: each closing MapOverlay replaces mapInfo.owner.
					mapInfo.owner = mapOverlay;
					mapOverlay = null;
				}
			} else {
				if (tagName.equalsIgnoreCase("MapInfo")) {
					// The finished map is stored in event.results, and later map tags are ignored
					// until another MapInfo opens.
					event.results = mapInfo;
					mapInfo = null;
				}
			}
		} else if (raceRecord != null) {
			if (tagName.equalsIgnoreCase("RRTitle")) {
				raceRecord.title = asString();
			} else if (tagName.equalsIgnoreCase("RRTitleDa")) {
				if (!App.getString2(StringIds.app_language).equalsIgnoreCase("en")) raceRecord.title = asString();
			} else if (tagName.equalsIgnoreCase("RRLongTitle")) {
				raceRecord.longTitle = asString();
			} else if (tagName.equalsIgnoreCase("RRLongTitleDa")) {
				if (!App.getString2(StringIds.app_language).equalsIgnoreCase("en")) raceRecord.longTitle = asString();
			} else if (tagName.equalsIgnoreCase("RRGender")) {
				raceRecord.gender = asString();
			} else if (tagName.equalsIgnoreCase("RRNation")) {
				raceRecord.nationText = asString();
			} else if (tagName.equalsIgnoreCase("RRNationCode")) {
				raceRecord.codes = asString();
			} else if (tagName.equalsIgnoreCase("RRTime")) {
				raceRecord.time = asString();
				// RRTime is kept both as raw text and as a parsed duration from the same element.
				raceRecord.recordTime = asDuration();
			} else if (tagName.equalsIgnoreCase("RRMAxDelay")) {
				String value = asString();
				try {
					raceRecord.offset = Integer.parseInt(value);
				} catch (NumberFormatException ignored) {
					// keep the previous value
				}
			} else if (tagName.equalsIgnoreCase("RRMaxDelayFG")) {
				raceRecord.setMaxDelayFg(asString());
			} else if (tagName.equalsIgnoreCase("RaceRecord")) {
				// The record is handed to event.addExtra and cleared, so each RaceRecord element
				// becomes its own record.
				event.addExtra(raceRecord);
				raceRecord = null;
			}
		} else if (configurations != null) {
			// The Configurations closing tag is tested first, then a section's closing tag, and
			// only then Field content, so a section tag name is never read as field text.
			if (tagName.equalsIgnoreCase("Configurations")) {
				event.standings = configurations;
				configurations = null;
			} else if (currentSection != null && tagName.equalsIgnoreCase(currentSection)) {
				currentSection = null;
			} else if (configField != null) {
				if (tagName.equalsIgnoreCase("id")) {
					configField.day = asInt();
				} else if (tagName.equalsIgnoreCase("data")) {
					configField.name = asString();
				} else if (tagName.equalsIgnoreCase("align")) {
					String value = asString();
					// "left", "right" and "center" in any case map to the Gravity constants; any
					// other text, including empty, falls back to Gravity.LEFT.
					int gravity;
					if (value.equalsIgnoreCase("left")) {
						gravity = Gravity.LEFT;
					} else if (value.equalsIgnoreCase("right")) {
						gravity = Gravity.RIGHT;
					} else if (value.equalsIgnoreCase("center")) {
						gravity = Gravity.CENTER;
					} else {
						gravity = Gravity.LEFT;
					}
					configField.endHour = gravity;
				} else if (tagName.equalsIgnoreCase("width")) {
					String s = asString();
					// "auto" is stored as width 0; any other text goes through asInt.
					if (s.equalsIgnoreCase("auto")) {
						configField.startHour = 0;
					} else {
						configField.startHour = asInt();
					}
				} else if (tagName.equalsIgnoreCase("Field")) {
					// currentSection was set by startElement to one of the three section tags, so
					// exactly one list receives the field.
					if (currentSection.equalsIgnoreCase("Leaderboard")) {
						configurations.events.add(configField);
					} else if (currentSection.equalsIgnoreCase("Search")) {
						configurations.venues.add(configField);
					} else if (currentSection.equalsIgnoreCase("Favourites")) {
						configurations.tags.add(configField);
					}
					configField = null;
				}
			} else {
				// These tags count only outside a Field, since an open Field takes the branch
				// above.
				if (tagName.equalsIgnoreCase("ShareMessage")) {
					configurations.title = asString();
				} else if (tagName.equalsIgnoreCase("ShareLogo")) {
					configurations.subtitle = asString();
				}
			}
		} else if (tagName.equalsIgnoreCase("GenderID")) {
			// Each GenderID and NCGenderID element appends a value, so repeated or duplicate
			// values all stay in the lists.
			event.overallGenders.add(asString());
		} else if (tagName.equalsIgnoreCase("NCGenderID")) {
			event.categoryGenders.add(asString());
		} else if (tagName.equalsIgnoreCase("EventId")) {
			String value = asString();
			try {
				event.eventId = Integer.parseInt(value);
			} catch (NumberFormatException ignored) {
				// keep the previous value
			}
		} else if (tagName.equalsIgnoreCase("Title")) {
			event.title = asString();
		} else if (tagName.equalsIgnoreCase("TitleDa")) {
			// TitleDa replaces the title only when the app language is not "en", and only if it
			// closes after Title.
			if (!App.getString2(StringIds.app_language).equalsIgnoreCase("en")) event.title = asString();
		} else if (tagName.equalsIgnoreCase("ShortTitle")) {
			event.subtitle = asString();
		} else if (tagName.equalsIgnoreCase("Location")) {
			event.venueName = asString();
		} else if (tagName.equalsIgnoreCase("GPS")) {
			event.parseLocation(asString());
		} else if (tagName.equalsIgnoreCase("Nation")) {
			event.region = asString();
		} else if (tagName.equalsIgnoreCase("NationName")) {
			event.nationName = asString();
		} else if (tagName.equalsIgnoreCase("NationCode")) {
			event.organizer = asString();
		} else if (tagName.equalsIgnoreCase("TimeZoneInternet")) {
			// Sets the offset that later Date, EndDate and distance date elements read through
			// event.getTimeZone().
			event.setTimeOffset(asInt());
		} else if (tagName.equalsIgnoreCase("Date")) {
			event.date = parseDate(event.getTimeZone());
		} else if (tagName.equalsIgnoreCase("EndDate")) {
			event.endDate = parseDate(event.getTimeZone());
		} else if (tagName.equalsIgnoreCase("Sport")) {
			String value = asString();
			try {
				event.type = Integer.parseInt(value);
			} catch (NumberFormatException ignored) {
				// keep the previous value
			}
		} else if (tagName.equalsIgnoreCase("Status")) {
			String value = asString();
			try {
				event.ticketMode = Integer.parseInt(value);
			} catch (NumberFormatException ignored) {
				// keep the previous value
			}
		} else if (tagName.equalsIgnoreCase("AppCertificate")) {
			event.isOnline = asBoolean();
		} else if (tagName.equalsIgnoreCase("BibsVisible")) {
			event.isOpen = asBoolean();
		} else if (tagName.equalsIgnoreCase("VideoConfigUrl")) {
			event.zipCode = asString();
		} else if (tagName.equalsIgnoreCase("TrackerID")) {
			event.contact = asString();
		} else if (tagName.equalsIgnoreCase("UseAppTracker")) {
			event.setPaid(asString());
		} else if (tagName.equalsIgnoreCase("EventText")) {
			event.email = asString();
		} else if (tagName.equalsIgnoreCase("EventAndroidUrl")) {
			event.phone = asString();
		} else if (tagName.equalsIgnoreCase("EventEntryUrl")) {
			event.fallbackUrl = asString();
		} else if (tagName.equalsIgnoreCase("EventWebUrl")) {
			// EventWebUrl is only a fallback: it fills phone while EventAndroidUrl has left it
			// empty.
			if (event.phone.length() == 0) event.phone = asString();
		} else if (tagName.equalsIgnoreCase("EventSplashUrl")) {
			event.country = asString();
		} else if (tagName.equalsIgnoreCase("EventSplashTime")) {
			event.splashTime = asInt();
		} else if (tagName.equalsIgnoreCase("MenuLogo")) {
			event.address = asString();
		} else if (tagName.equalsIgnoreCase("Description")) {
			event.description = asString();
		} else if (tagName.equalsIgnoreCase("DescriptionEN")) {
			event.descriptionEn = asString();
		} else if (tagName.equalsIgnoreCase("Record")) {
			// Adds the finished event to data and clears it, so later closing tags go back to the
			// session branch.
			data.addEvent(event);
			event = null;
		} else if (tagName.equalsIgnoreCase("SearchRecords")) {
			// These session settings can also appear inside a Record; they call the same setters
			// as MaxSearchResults, EnableAutoSearch and MinAutoSearchChars, and the last one read
			// wins.
			data.session.setSearchRadius(asString());
		} else if (tagName.equalsIgnoreCase("SearchLive")) {
			data.session.setAutoSearch(asString());
		} else if (tagName.equalsIgnoreCase("SearchMinChars")) {
			data.session.setRetryCount(asString());
		}
	}
}

/*
 * Holds one map's pin options, relay segments and lazily loaded CSV data, and turns pin selections
 * into bit masks, icons, filtered marker lists and a query string. Annotations, relay stages and
 * route checkpoints are each read on first use from a file under basePath, tried first through
 * AppConfig.openFile and then from the app assets, and cached in their lists; an empty list
 * triggers another read. Segment entries set the distance window and lap bits used by
 * getAnnotations and getRoutePoints. Pins, segments, annotations, points, name, basePath, owner
 * and the two flags travel through a Parcel.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import app.resources.ConfigKeys;
import app.resources.DrawableRes;
import app.results.util.CsvReader;

import com.google.android.gms.maps.model.LatLng;

import dk.jaldedex.common.data.App;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MapData implements Parcelable
{
	/**
	 * Unfiltered annotation cache filled by getAnnotations; while it is empty each call rereads
	 * the file, so a failed or empty load is retried.
	 */
	public final ArrayList annotations = new ArrayList();
	public final ArrayList stages = new ArrayList();
	public final ArrayList segments = new ArrayList();
	public final ArrayList pins = new ArrayList();

	public List<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Route checkpoint cache; the Parcel constructor starts it empty, so the route is reread on
	 * the first getRoutePoints call.
	 */
	public ArrayList routePoints = new ArrayList();
	public MapArea owner = null;

	public boolean pinsEnabled = false;
	public boolean routeEnabled = false;

	public String name = "";
	public String label = "";
	public String basePath = "";
	/**
	 * Index of the last checkpoint read from route.csv; stays 0 when no rows were read.
	 */
	public int totalLength = 0;

	public MapData() {

	}

	/**
	 * Reads in the same order writeToParcel writes; a change to either side must be mirrored on
	 * the other.
	 */
	public MapData(Parcel in) {
		in.readList(segments, RunnerStats.class.getClassLoader());
		in.readList(annotations, TrackMarker.class.getClassLoader());
		in.readList(pins, Option.class.getClassLoader());
		in.readList(points, LatLng.class.getClassLoader());

		name = in.readString();
		basePath = in.readString();
		owner = (MapArea) in.readValue(MapArea.class.getClassLoader());

		// Sized to the two flags written as one array, in pinsEnabled, routeEnabled order.
		boolean[] binPods = {false, false};
		in.readBooleanArray(binPods);

		pinsEnabled = binPods[0];
		routeEnabled = binPods[1];

		routePoints = new ArrayList();
	}

	public int describeContents() { return 0; }

	public void writeToParcel(Parcel out, int flags) {
		out.writeList(segments);
		out.writeList(annotations);
		out.writeList(pins);
		out.writeList(points);
		out.writeString(name);
		out.writeString(basePath);
		out.writeValue(owner);

		out.writeBooleanArray(new boolean[]{pinsEnabled, routeEnabled});
	}

	public static final Parcelable.Creator<MapData> CREATOR = new Parcelable.Creator() {
		public MapData createFromParcel(Parcel in) {
			return new MapData(in);
		}
		
		public MapData[] newArray(int size) {
			return new MapData[size];
		}
	};

	public void addSegment(RunnerStats s) {
		segments.add(s);
	}

	public void addPin(Option pin) {
		pins.add(pin);
	}

	public String[] getPinNames() {
		String[] names = new String[pins.size()];
		
		for(int i = 0; i < pins.size(); ++ i) {
			names[i] = ((Option)pins.get(i)).label;
		}

		return names;
	}

	public int[] getPinBits() {
		int[] values = new int[pins.size()];

		for(int i = 0; i < pins.size(); ++ i) {
			values[i] = ((Option)pins.get(i)).getValue(true);
		}

		return values;
	}

	/**
	 * Bits are combined in pin order, so options must be no longer than pins. With pin masks 2, 4
	 * and 32 and options {true, false, true}, the result is 2 | 32 = 34; a false entry clears its
	 * bits, which only matters when an earlier pin set the same bits.
	 */
	public int toPinMask(boolean[] options) {
		int value = 0;

		for(int i = 0; i < options.length; i ++) {
			if(options[i]) {
				value |= ((Option)pins.get(i)).toBitMask();
			} else {
				value &= ~((Option)pins.get(i)).toBitMask();
			}
		}
		
		return value;
	}

	/**
	 * Inverse of toPinMask: with pin masks 2, 4 and 32, mask 34 gives {true, false, true}.
	 */
	public boolean[] selectionFromMask(int options) {
		boolean[] values = new boolean[pins.size()];

		for(int i = 0; i < pins.size(); i++) {
			values[i] = (((Option)pins.get(i)).toBitMask() & options) > 0;
		}

		return values;
	}

	/**
	 * Only a single-bit mask can match a pin, by comparing it with 1 << bitIndex; a pin with
	 * bitIndex 2 matches mask 4. With no match the static table is used with its inactive icons.
	 */
	public int findPinIcon(int pinMask) {
		Iterator it = pins.iterator();

		while (it.hasNext()) {
			Option data = (Option)it.next();
			if(1 << data.bitIndex == pinMask) return data.getValue(false);
		}

		// fallback
		return getPinIcon(pinMask, false);
	}

	/**
	 * Maps one single-bit mask to a drawable; combined masks and bits absent from the switch, such
	 * as 1, 8 or 16, give 0. Only the cases up to 64 look at active.
	 */
	public static int getPinIcon(int pinMask, boolean active) {
		switch (pinMask) {
			case 2:
				return (active ? DrawableRes.map_pin_dist : DrawableRes.map_pin_dist_empty);
			case 4:
				return (active ? DrawableRes.map_pin_time : DrawableRes.map_pin_time_empty);
			case 32:
				return (active ? DrawableRes.map_pin_fav : DrawableRes.map_pin_fav_empty);
			case 64:
				return (active ? DrawableRes.map_pin_top : DrawableRes.map_pin_fav_empty);
			case 128:
				return DrawableRes.map_pin7;
			case 256:
				return DrawableRes.map_pin8;
			case 512:
				return DrawableRes.map_pin9;
			case 1024:
				return DrawableRes.map_pin10;
			case 2048:
				return DrawableRes.map_pin11;
			case 4096:
				return DrawableRes.map_pin12;
			case 8192:
				return DrawableRes.map_pin13;
			case 16384:
				return DrawableRes.map_pin14;
			case 32768:
				return DrawableRes.map_pin15;
			case 65536:
				return DrawableRes.map_pin16;
			case 131072:
				return DrawableRes.map_pin17;
			case 262144:
				return DrawableRes.map_pin18;
			case 524288:
				return DrawableRes.map_pin19;
			case 1048576:
				return DrawableRes.map_pin20;
			case 2097152:
				return DrawableRes.map_pin21;
			case 4194304:
				return DrawableRes.map_pin22;
			case 8388608:
				return DrawableRes.map_pin23;
			case 16777216:
				return DrawableRes.map_pin24;
			case 33554432:
				return DrawableRes.map_pin25;
			case 67108864:
				return DrawableRes.map_pin26;
			case 134217728:
				return DrawableRes.map_pin27;
			case 268435456:
				return DrawableRes.map_pin28;
			case 536870912:
				return DrawableRes.map_pin29;
		}

		return 0;
	}

	/**
	 * Returns, in file order, markers whose type shares a bit with pinMask and that pass the
	 * segment and status checks below; segment indexes the segments list, and an index past its
	 * end removes the distance window and lets any lap bit match.
	 */
	public ArrayList getAnnotations(int pinMask, int segment) {
		// annotations are loaded once, then filtered by pin mask and segment

		if(annotations.size() == 0) {
			try {
				String filename = basePath + "annotations.csv";
				InputStream    fis = AppConfig.openFile(App.instance, filename);
				if (fis == null) {
					fis = App.instance.getAssets().open(filename);
				}

			    InputStreamReader isr = new InputStreamReader(fis);
				try {
					CsvReader reader = new CsvReader(isr);
					String[] row;

					while ((row = reader.readRecord()) != null) {
						// Reading stops at the first row with fewer than eight fields, so later
						// rows are never loaded.
						if(row.length >= 8) {
							annotations.add(new TrackMarker(row));
						} else {
							break;
						}
					}
				} finally {
					isr.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				// ignore for now if file missing or simular
			}
		}

		int minDist = 0;
		int maxDist = Integer.MAX_VALUE;
		int userLap = Integer.MAX_VALUE;

		// The segment entry supplies the inclusive distance window (position to lapCount) and the
		// lap bits (score).
		if(segment < segments.size()) {
			RunnerStats stats = (RunnerStats)segments.get(segment);
			minDist = stats.position;
			maxDist = stats.lapCount;
			userLap = stats.score;
		}

		ArrayList sub = new ArrayList();

		for(int i = 0; i < annotations.size(); i++) {
			TrackMarker a = (TrackMarker)annotations.get(i);
			boolean includePin = (a.type & pinMask) > 0;

			// Status 0 markers are filtered by distance; markers with a nonzero status skip the
			// distance window and are kept only when status shares a bit with the lap bits.
			if (includePin && a.status == 0) {
				if (a.distance < minDist || a.distance > maxDist)
					continue;

				if (!App.getBooleanRes(ConfigKeys.config_enableUltimateLiveTracking)) {
					// With the flag off, type 2 markers are dropped when pinMask includes bit 4
					// and the distance is a positive multiple of 5000 or one of the three listed
					// values; for pinMask 6 a marker at 10000 is dropped, one at 7000 kept.
					if (a.type == 2 && (pinMask & 4) > 0) {
						if (a.distance > 0 && a.distance % 5000 == 0) continue;
						if (a.distance == 21097) continue;
						if (a.distance == 42195) continue;
						if (a.distance == 1609) continue;
					}
				}
			} else if (includePin && a.status > 0 && (a.status & userLap) > 0) {
				// marker belongs to one of the selected laps
			} else {
				continue;
			}

			sub.add(a);
		}

		return sub;
	}

	/**
	 * Returns the cached list itself, so changes made by callers affect later calls.
	 */
	public ArrayList loadStages() {
		// relay stages are loaded once

		if(stages.size() == 0) {
			try {
				String filename = basePath + "stafet.csv";
				InputStream    fis = AppConfig.openFile(App.instance, filename);
				if (fis == null) {
					fis = App.instance.getAssets().open(filename);
				}

			    InputStreamReader isr = new InputStreamReader(fis);
				try {
					CsvReader reader = new CsvReader(isr);
					String[] row;

					// Reading stops at the first row whose field count is not exactly three.
					while ((row = reader.readRecord()) != null && row.length == 3) {
						stages.add(new TrackMarker(row));
					}
				} finally {
					isr.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				// ignore for now if file missing or simular
			}
		}

		return stages;
	}

	/**
	 * Returns the checkpoints whose index lies in the segment's inclusive window, or the whole
	 * cached list when the window covers the route.
	 */
	public ArrayList getRoutePoints(int segment) {
		// return list of checkpoints split into zones

		if(this.routePoints.size() == 0) {
			try {
				String filename = basePath + "route.csv";
				InputStream fis = AppConfig.openFile(App.instance, filename);

				if (fis == null) {
					// A missing asset leaves fis null, which skips parsing and leaves the route
					// empty instead of reaching the outer catch.
					try {
						fis = App.instance.getAssets().open(filename);
					} catch (FileNotFoundException ex) {
						// no route file available
					}
				}

				if (fis != null) {
					InputStreamReader isr = new InputStreamReader(fis);
					try {
					CsvReader reader = new CsvReader(isr);
					String[] row;

					LatLng ne = null, sw = null;

					// Reading stops at the first row with fewer than four fields.
					while ((row = reader.readRecord()) != null && row.length >= 4) {
						final Checkpoint point = new Checkpoint(row);

						this.routePoints.add(point);

						if (ne == null) {
							ne = point.location;
							sw = point.location;
						} else {
							double neLat = ne.latitude > point.location.latitude ? ne.latitude : point.location.latitude;
							double neLng = ne.longitude > point.location.longitude ? ne.longitude : point.location.longitude;
							double swLat = sw.latitude < point.location.latitude ? sw.latitude : point.location.latitude;
							double swLng = sw.longitude < point.location.longitude ? sw.longitude : point.location.longitude;

							ne = new LatLng(neLat, neLng);
							sw = new LatLng(swLat, swLng);
						}
					}

					if (this.routePoints.size() > 0) {
						// The last row's index becomes the route length, so rows are expected in
						// ascending index order, which the break below also relies on.
						this.totalLength = ((Checkpoint) this.routePoints.get(this.routePoints.size() - 1)).index;
					}
					} finally {
						isr.close();
					}
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				// ignore for now if file missing or simular
			}
		}

		// The length of the route in use: the finish label and RaceTracker's index estimate read it.
		App.reserved = this.totalLength;

		int minDist = 0;
		int maxDist = Integer.MAX_VALUE;

		if (segment < segments.size()) {
			RunnerStats stats = (RunnerStats)segments.get(segment);
			minDist = stats.position;
			maxDist = stats.lapCount;
		}

		// Returns the cached list itself, not a copy; this happens when segment is past the end of
		// segments or its window starts at 0 and reaches the route length.
		if (minDist == 0 && maxDist >= this.totalLength) {
			return this.routePoints;
		}

		ArrayList sub = new ArrayList();

		if (this.routePoints.size() > 0) {
			for (int i = 0; i < this.routePoints.size(); i ++) {
				Checkpoint p = (Checkpoint)this.routePoints.get(i);

				// Because indices ascend, the first checkpoint past maxDist ends the scan.
				if (p.index > maxDist) break;
				if (p.index >= minDist) sub.add(p);
			}
		}

		return sub;
	}

	/**
	 * Builds markers at each racer's timing location for racers of the given distance whose
	 * section equals venue; a null tracker gives an empty list. The section lookup uses 0 for
	 * results of kind 4 and the result's metres otherwise.
	 */
	public static ArrayList filterEntries(EventDistance distance, Venue venue, RaceTracker tracker) {
		if(tracker == null) return new ArrayList();

		ArrayList arr = new ArrayList();

		for(Racer s : tracker.entries) {
			// apply filters
			if (!s.remark.equals(distance.id)) continue;

			Venue v = distance.findSection(s.result.getKind() == 4 ? 0 : s.result.getDistanceMeters());
			if(v.equals(venue)) {
				arr.add(new TrackMarker(s, s.result.timing.location));
			}
		}

		return arr;
	}

	/**
	 * Lists the bitIndex of each selected pin, comma-separated: for options {true, false, true}
	 * with bitIndex 1, 2 and 5 the result is map_markers[1,5], and no selection gives
	 * map_markers[].
	 */
	public String buildMarkerQuery(boolean[] options) {
		String query = "map_markers[";
		boolean first = true;

		for(int i = 0; i < options.length; i++) {
			if (options[i]) {
				if (first) {
					query = query.concat(String.format("%d", ((Option) pins.get(i)).bitIndex));
					first = false;
				} else {
					query = query.concat(String.format(",%d", ((Option) pins.get(i)).bitIndex));
				}
			}
		}

		query = query.concat("]");
		return query;
	}
}

/*
 * Describes a venue by its address fields, a map outline and a rank derived from a city index.
 * computeCityRank reads cityIndex lazily and caches a nonzero rank, while computeBounds stores
 * outline points and scans their bounding box. Parceling writes the address, rank, sort order and
 * outline in a fixed order that the parcel constructor reads back.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public final class Venue implements Parcelable {
	// Source Data
	public String name = "";
		public String street = "";
		public String postalCode = "";
		public String region = "";
		public String countryCode = "";
		public String countryName = "";

    public MapData outline = new MapData();

    public EventDistance cityIndex = null;
    public int cityRank = 0;
	public int sortOrder = 0;

    public Venue() {
		this.name = "";
		this.street = "";
		this.postalCode = "";
		this.region = "";
		this.countryCode = "";
		this.countryName = "";
		this.cityRank = 0;
		this.sortOrder = 0;
		this.outline = new MapData();
    }

    /**
     * Only cityIndex is set; every other field keeps its initializer default, including an empty
     * MapData.
     */
    public Venue(EventDistance cities) { this.cityIndex = cities; }

    /**
     * cityIndex must be set, as the EventDistance constructor does. The rank is the countryName
     * timing's splitOrder minus the countryCode timing's splitOrder, or the name's splitOrder
     * alone when the code has no timing; for example, 7 and 3 give 4. With no name timing the rank
     * stays 0, and because 0 means not yet computed, each call looks it up again.
     */
    public final int computeCityRank() {
        if (this.cityRank == 0) {
            TimeSplit matchedCountry;
			TimeSplit countryCity = this.cityIndex.findTiming(this.countryCode);
			TimeSplit matchedCity = this.cityIndex.findTiming(this.countryName);

            if ((matchedCountry = matchedCity) != null) {
				if (countryCity != null) {
					this.cityRank = matchedCountry.splitOrder - countryCity.splitOrder;
				} else {
					this.cityRank = matchedCountry.splitOrder;
				}
            }
        }

        return this.cityRank;
    }

	public final void computeBounds(ArrayList<LatLng> points) {
		// Store the outline points
		if (this.outline == null) {
			this.outline = new MapData();
		}
        // The list itself is stored, not a copy, so later changes to it show up in the outline.
        this.outline.points = points;

		// Find the bounding box of the points
		double rightBorder = 0;
		double topBorder = 0;
        double leftBorder = 0;
        double bottomBorder = 0;

        boolean first = true;
		for (LatLng point : points) {
            // The first point seeds all four borders, so an empty list leaves them all at 0. For
            // example, points (1,5) and (3,2) give top 3, bottom 1, right 5 and left 2.
            if (first) {
                topBorder = point.latitude;
                rightBorder = point.longitude;
                bottomBorder = point.latitude;
                leftBorder = point.longitude;
                first = false;
                continue;
            }

            if (point.latitude > topBorder) { topBorder = point.latitude; }
			if (point.longitude > rightBorder) { rightBorder = point.longitude; }
            if (point.latitude < bottomBorder) { bottomBorder = point.latitude; }
            if (point.longitude < leftBorder) { leftBorder = point.longitude; }
		}

        // Corners of the bounding box
        LatLng topRightCoordinate = new LatLng(topBorder, rightBorder);
        LatLng bottomLeftCoordinate = new LatLng(bottomBorder, leftBorder);
	}

	@Override
	public final int describeContents() { return 0; }

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.street);
		dest.writeString(this.postalCode);
		dest.writeString(this.region);
		dest.writeString(this.countryCode);
		dest.writeString(this.countryName);
		dest.writeInt(this.cityRank);
		dest.writeInt(this.sortOrder);
		dest.writeParcelable(this.outline, 0);
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. cityIndex is not parceled and
	 * stays null, and computeCityRank reads it only while cityRank is 0.
	 */
	public Venue(Parcel parcel) {
		this.name = parcel.readString();
		this.street = parcel.readString();
		this.postalCode = parcel.readString();
		this.region = parcel.readString();
		this.countryCode = parcel.readString();
		this.countryName = parcel.readString();
		this.cityRank = parcel.readInt();
		this.sortOrder = parcel.readInt();
		this.outline = parcel.readParcelable(MapData.class.getClassLoader());
	}

	public static final Creator<Venue> CREATOR = new Parcelable.Creator() {
		@Override
		public final Venue createFromParcel(Parcel in) { return new Venue(in); }
		@Override
		public final Venue[] newArray(int size) { return new Venue[size]; }
	};
}

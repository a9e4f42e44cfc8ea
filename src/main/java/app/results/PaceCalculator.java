/*
 * Loads the pace calculator's settings from remote config once, in the constructor:
 * comma-separated titles and distances, a default segment and time, and distance and pace limits.
 * distanceAt parses one entry of the distance list.
 */
package app.results;

import app.results.util.RemoteConfigHelper;

public final class PaceCalculator
{
	public String[] paceTitles = new String[ 0 ];
	public String[] paceDistances = new String[ 0 ];

	public int defaultSegment = 0;
	public int defaultTime = 0;
	public int minDistance = 0;
	public int maxDistance = 0;
	public int minPace = 0;
	public int maxPace = 0;

	public PaceCalculator()
	{
		// split does not trim, so spaces around commas stay part of each entry, and titles and
		// distances line up only by index.
		this.paceTitles = RemoteConfigHelper.getString( "BL_PACE_TITLES" ).split( "," );
		this.paceDistances = RemoteConfigHelper.getString( "BL_PACE_DISTANCES" ).split( "," );

		this.defaultSegment = RemoteConfigHelper.getInt( "BL_PACE_DEFAULT_SEGMENT" );
		this.defaultTime = RemoteConfigHelper.getInt( "BL_PACE_DEFAULT_TIME" );
		this.minDistance = RemoteConfigHelper.getInt( "BL_PACE_MIN_DISTANCE" );
		this.maxDistance = RemoteConfigHelper.getInt( "BL_PACE_MAX_DISTANCE" );
		this.minPace = RemoteConfigHelper.getInt( "BL_PACE_MIN_PACE" );
		this.maxPace = RemoteConfigHelper.getInt( "BL_PACE_MAX_PACE" );
	}

	/**
	 * Parses the entry at index; for example "400,800" with index 1 gives 800. A non-numeric entry
	 * such as " 800" falls back to 1000, while an index outside the array throws
	 * ArrayIndexOutOfBoundsException, which is not caught.
	 */
	public final int distanceAt( final int index )
	{
		try
		{
			return Integer.parseInt( this.paceDistances[ index ] );
		}
		catch ( final NumberFormatException nfe )
		{
			System.out.println( "Could not parse " + nfe );
		}

		return 1000;
	}

}

/*
 * Loads a list in the background in one of two modes chosen by kind. Kind 0 downloads an XML event
 * feed and parses it with EventListHandler into Event objects. Any other kind downloads JSON and
 * builds Workout objects, each holding its upcoming EventSource sessions. The lifecycle methods
 * run the same steps in both branches: a cached list is redelivered on start, a load is forced
 * when content changed or nothing is cached, results are cached and delivered only while started,
 * and reset drops the cache. errorCount is kept across loads, so three failed loads in a row raise
 * a single alert through the owning activity.
 */
package app.results;

import android.content.Context;

import app.resources.StringIds;
import app.results.util.DateUtils;
import app.results.util.FavoritesStore;
import app.results.util.RemoteConfigHelper;
import dk.jaldedex.common.activities.BaseActivity;
import dk.jaldedex.common.data.App;
import androidx.loader.content.AsyncTaskLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class EventListLoader extends AsyncTaskLoader<List>
{
	public final int kind;
	public List items;
	/**
	 * The context passed in must be a BaseActivity; the constructor casts it, and any other
	 * context throws ClassCastException.
	 */
	public final BaseActivity activity;
	/**
	 * Counts failed loads in a row and drops back to 0 after any successful load.
	 */
	public int errorCount = 0;

	public EventListLoader( final Context context, final int kind )
	{
		super( context );

		this.kind = kind;

		switch ( this.kind )
		{
			case 1 :

				getContext().getPackageManager();

				this.activity = (BaseActivity) context;

				break;

			default :

				this.errorCount = 0;

				getContext().getPackageManager();

				this.activity = (BaseActivity) context;

				break;
		}
	}

	@ Override
	public final void onStartLoading()
	{
		switch ( this.kind )
		{
			case 0 :

				if ( this.items != null )
				{
					setItems( this.items );
				}
				// The cached list is shown first. takeContentChanged clears the changed flag as it
				// reads it, so one change triggers one reload; a load is also forced when nothing
				// is cached yet.
				if ( takeContentChanged() || this.items == null )
					forceLoad();

				break;

			default :

				if ( this.items != null )
				{
					setItems( this.items );
				}
				if ( takeContentChanged() || this.items == null )
					forceLoad();

				break;
		}
	}

	@ Override
	public final void onStopLoading()
	{
		switch ( this.kind )
		{
			case 0 :

				cancelLoad();

				break;

			default :

				cancelLoad();

				break;
		}
	}

	@ Override
	public final void onCanceled( final List list )
	{
		switch ( this.kind )
		{
			case 0 :


				break;

			default :


				break;
		}
	}

	@ Override
	public final void onReset()
	{
		switch ( this.kind )
		{
			case 0 :

				// Stops first, then drops the cache so that the next start has to load again.
				onStopLoading();

				if ( this.items != null )
				{
					this.items = null;
				}

				break;

			default :

				onStopLoading();

				if ( this.items != null )
				{
					this.items = null;
				}

				break;
		}
	}

	@ Override
	public final List loadInBackground()
	{
		switch ( this.kind )
		{
			case 0 :

				return this.fetchItems();

			default :

				return this.fetchItems();
		}
	}

	@ Override
	public final void deliverResult( final List data )
	{
		switch ( this.kind )
		{
			case 0 :

				// Goes through setItems, so the result is cached even while stopped and handed to
				// the base class only when started.
				setItems( data );

				break;

			default :

				setItems( data );

				break;
		}
	}

	public final void setItems( final List data )
	{
		switch ( this.kind )
		{
			case 0 :

				this.items = data;

				if ( isStarted() )
				{
					super.deliverResult( data );
				}

				break;

			default :

				this.items = data;

				if ( isStarted() )
				{
					super.deliverResult( data );
				}

				break;
		}
	}

	public final String buildUrl()
	{
		switch ( this.kind )
		{
			case 0 :

				// The remote-config template has placeholders filled in. [date] gets the current
				// time in whole seconds; for example 12345678 ms becomes "12345". [lang] comes
				// from the app's string resources.
				String baseUrl = RemoteConfigHelper.getString( "ONREG_EVENTLIST_URL" );

				baseUrl = baseUrl.replace( "[onreg_base]", RemoteConfigHelper.getString( "ONREG_BASE" ) );
				baseUrl = baseUrl.replace( "[company]", RemoteConfigHelper.getString( "ONREG_COMPANY" ) );
				baseUrl = baseUrl.replace( "[clients]", RemoteConfigHelper.getString( "ONREG_CLIENTS" ) );

				baseUrl = baseUrl.replace( "[date]", String.format( "%d", new Date().getTime() / 1000 ) );
				baseUrl = baseUrl.replace( "[lang]", App.getString2( StringIds.app_language_api ) );

				return baseUrl;

			default :

				// Other kinds use the configured workouts URL as it is, with no placeholders.
				return RemoteConfigHelper.getString( "UL_WORKOUTS_URL" );
		}
	}

	public final List fetchItems()
	{
		switch ( this.kind )
		{
			case 0 :

				ArrayList<Event> comingEvents = new ArrayList<Event>();

				try
				{
					// When offline, nothing is fetched: an empty list comes back and errorCount is
					// left untouched.
					if ( this.activity.isNetworkConnected() == true )
					{
						final SAXParserFactory spf = SAXParserFactory.newInstance();
						final SAXParser sp = spf.newSAXParser();
						final XMLReader xr = sp.getXMLReader();

						// the feed is remote, so external entities are not resolved
						xr.setFeature( "http://xml.org/sax/features/external-general-entities", false );
						xr.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );

						final EventListHandler ev = new EventListHandler();

						xr.setContentHandler( ev );

						final String schedule_url = buildUrl();

						final URL url = new URL( schedule_url );
						InputStream stream = null;
						HttpURLConnection conn = null;

						try
						{
							// If connecting throws or the response is not 200, stream stays null
							// and the exception is only printed here, so the outer catch never
							// sees it.
							conn = (HttpURLConnection) url.openConnection();
							// Times out after 10 s of read silence or 15 s without a connection.
							conn.setReadTimeout( 10000 /* milliseconds */ );
							conn.setConnectTimeout( 15000 /* milliseconds */ );
							conn.setRequestMethod( "GET" );
							conn.setDoInput( true );
							conn.setUseCaches( true );
							conn.connect();
							final int responseCode = conn.getResponseCode();

							if ( responseCode == HttpURLConnection.HTTP_OK )
							{
								stream = conn.getInputStream();
							}
						}
						catch ( final Exception e1 )
						{
							e1.printStackTrace();
						}

						try
						{
							xr.parse( new InputSource( stream ) );
						}
						finally
						{
							// Runs whether parsing succeeds or throws, so the stream and the
							// connection are released before any error reaches the outer catch.
							if ( stream != null )
							{
								try
								{
									stream.close();
								}
								catch ( final Exception e2 )
								{
									e2.printStackTrace();
								}
							}
							if ( conn != null )
							{
								conn.disconnect();
							}
						}

						// This is whatever list the handler built; it is null if the feed never
						// opened an EventList element.
						comingEvents = ev.events;

						this.errorCount = 0;
					}
				}
				catch ( final Exception e )
				{
					e.printStackTrace();
					this.errorCount++;

					// The alert fires only on exactly the third failure in a row. For example,
					// failures 1 and 2 are silent, 3 alerts, and 4 onward stay silent until a
					// success resets the count.
					if ( this.errorCount == 3 )
					{
						this.activity.showAlertResource( StringIds.results_parser_error_title, StringIds.results_parser_error_message, "results_parser_error" );
					}
				}

				return comingEvents;

			default :

				final ArrayList<Workout> workouts = new ArrayList<Workout>();

				if ( this.activity.isNetworkConnected() == true )
				{
					try
					{
						final String json = FavoritesStore.readUrl( new URL( buildUrl() ) );

						final JSONObject object = new JSONObject( json );

						// A missing "workouts" key throws a JSONException, which the catch below
						// counts as a failure.
						final JSONArray items = object.getJSONArray( "workouts" );

						if ( items != null )
						{
							for ( int i = 0; i < items.length(); i++ )
							{
								final JSONObject item = items.getJSONObject( i );

								final Workout workout = new Workout();

								// These required keys throw when absent. That aborts the whole
								// loop, but workouts already added stay in the returned list.
								workout.id = item.getInt( "ID" );
								workout.available = item.getInt( "Available" );
								workout.name = item.getString( "Team" );
								workout.presentation = item.getString( "Presentation" );
								workout.teamWebUrl = item.getString( "TeamWebURL" );
								workout.presentationImageUrl = item.getString( "PresentationImageURL" );
								workout.extraInfo = item.getString( "ExtraInfo" );

								// The cutoff is one minute before the calendar DateUtils returns
								// and is computed again for each workout. For example, a calendar
								// at 10:30:00 gives a cutoff of 10:29:00, so a session at 10:29:30
								// is kept.
								final GregorianCalendar now = DateUtils.dateAtSeconds( new Date(), 0, TimeZone.getDefault() );
								now.setTimeInMillis( now.getTimeInMillis() - 60 * 1000 );
								final Date nowDate = DateUtils.toDate( now );

								if ( item.has( "details" ) == true )
								{
									final JSONArray details = item.getJSONArray( "details" );

									for ( int j = 0; j < details.length(); j++ )
									{
										final JSONObject detail = details.getJSONObject( j );

										final EventSource source = new EventSource();

										if ( detail.has( "TrainingDate" ) == true )
										{
											source.trainingDate = detail.getString( "TrainingDate" );
										}
										if ( detail.has( "TrainingTime" ) == true )
										{
											source.trainingTime = detail.getString( "TrainingTime" );
										}
										if ( detail.has( "TrainingEvent" ) == true )
										{
											final String str = detail.getString( "TrainingEvent" );

											// getString turns a JSON null into the text "null".
											// Such values are skipped, so the field keeps its
											// default.
											if ( str != null && !str.equals( "null" ) )
											{
												source.name = str;
											}
										}
										if ( detail.has( "TrainingType" ) == true )
										{
											final String str = detail.getString( "TrainingType" );

											if ( str != null && !str.equals( "null" ) )
											{
												source.typeName = str;
											}
										}
										if ( detail.has( "TrainingPlace" ) == true )
										{
											final String str = detail.getString( "TrainingPlace" );

											if ( str != null && !str.equals( "null" ) )
											{
												source.sponsor = str;
											}
										}
										if ( detail.has( "TrainingIntensity" ) == true )
										{
											final String str = detail.getString( "TrainingIntensity" );

											if ( str != null && !str.equals( "null" ) )
											{
												source.category = str;
											}
										}
										if ( detail.has( "TrainingDescription" ) == true )
										{
											final String str = detail.getString( "TrainingDescription" );

											if ( str != null && !str.equals( "null" ) )
											{
												source.description = str;
											}
										}
										if ( detail.has( "TrainingDistance" ) == true )
										{
											final String str = detail.getString( "TrainingDistance" );

											if ( str != null && !str.equals( "null" ) )
											{
												source.distance = str;
											}
										}
										if ( detail.has( "TrainingRemark" ) == true )
										{
											final String str = detail.getString( "TrainingRemark" );

											if ( str != null && !str.equals( "null" ) )
											{
												source.remark = str;
											}
										}
										if ( detail.has( "URL" ) == true )
										{
											final String str = detail.getString( "URL" );

											if ( str != null && !str.equals( "null" ) )
											{
												source.url = str;
											}
										}

										// Only sessions with a date strictly after the cutoff are
										// kept; sessions without a date are dropped.
										if ( source.getDate() != null )
										{
											if ( source.getDate().after( nowDate ) == true )
											{
												workout.sources.add( source );
											}
										}
									}
								}

								// A workout is added even when none of its sessions are upcoming.
								workouts.add( workout );
							}
						}

						this.errorCount = 0;
					}
					catch ( final Exception e )
					{
						e.printStackTrace();
						this.errorCount++;

						if ( this.errorCount == 3 )
						{
							this.activity.showAlertResource( StringIds.results_parser_error_title, StringIds.results_parser_error_message, "results_parser_error" );
						}
					}
				}

				return workouts;
		}
	}
}

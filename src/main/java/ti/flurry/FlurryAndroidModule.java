/*
 * Passes Titanium JavaScript calls to the Flurry Analytics SDK through static FlurryAgent calls.
 * The module exposes gender and location-accuracy constants, an initialize call taking the API
 * key, event logging, page views, user attributes and session switches. The three event methods
 * share one argument shape: args[0] is the event name, and an optional args[1] map holds
 * parameters. Each map goes through fixProperties to become a String-to-String map before reaching
 * FlurryAgent. setLocationCriteria builds an Android Criteria from a JavaScript map of accuracy
 * values.
 */
package ti.flurry;

import android.location.Criteria;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;

@Kroll.module(name="Flurry")

public class FlurryAndroidModule extends KrollModule {


	// Standard Debugging variables
	private static final String TAG = "FlurryAndroidModule";

	/** gender is unknown */
	@Kroll.constant public static final byte UNKNOWN = -1;
	/** gender is male */
	@Kroll.constant public static final byte MALE = 1;
	/** gender is female*/
	@Kroll.constant public static final byte FEMALE = 0;
	/** Coarse Accuracy */
	@Kroll.constant public static final int ACCURACY_COARSE = Criteria.ACCURACY_COARSE;
	/** fine accuracy */
	@Kroll.constant public static final int ACCURACY_FINE = Criteria.ACCURACY_FINE;
	/** low accuracy */
	@Kroll.constant public static final int ACCURACY_LOW = Criteria.ACCURACY_LOW;
	/** medium accuracy */
	@Kroll.constant public static final int ACCURACY_MEDIUM = Criteria.ACCURACY_MEDIUM;
	/** high accuracy */
	@Kroll.constant public static final int ACCURACY_HIGH = Criteria.ACCURACY_HIGH;

	/**
	 * Copies each entry into a new String-to-String map, turning Integer values into text, so
	 * {"count": 3} becomes {"count": "3"}. A null value stays null, and keys and any other values
	 * are cast to String, so other types throw ClassCastException.
	 */
	private HashMap<String, String> fixProperties(HashMap parameters)
	{		
		HashMap<String, String> parameterMap = new HashMap<String, String>();

		for (Object key : parameters.keySet())
		{
			String parameter = parameters.get(key) instanceof Integer ? 
					Integer.toString((Integer)parameters.get(key)) : (String)parameters.get(key);
					parameterMap.put((String) key, parameter);
		}
		return parameterMap;
	}

	public FlurryAndroidModule()
	{
		super();
	}

	public static void onAppCreate(TiApplication app)
	{
		Log.d(TAG, "inside onAppCreate");
	}

	// Titanium Module Methods ( @Kroll.method )
	@Kroll.method
	public void initialize(String API_KEY)
	{
		Log.d(TAG, "initialize called");
		// The module's activity is passed to FlurryAgent as the context.
		FlurryAgent.init(getActivity(), API_KEY);
	}

	/** 
	 * Sends an event containing text key-value pairs to the Flurry Servers for recording 
	 */
	@Kroll.method
	public void logEvent(Object[] args)
	{
		// Only a null array is handled here; the array must still hold at least the event name in
		// args[0].
		if (args == null) 
		{
			Log.e(TAG, "logEvent called with null args");
			return;
		}

		Log.d(TAG, "logEvent called");

		HashMap parameters = null;
		String eventName = (String)args[0];
		if (args.length > 1) {
			// A second argument must be a HashMap or null; null falls through to the overload
			// without parameters.
			parameters = (HashMap)args[1];
		}

		if (parameters == null)
		{
			FlurryAgent.logEvent(eventName);
		}
		else 
		{
			FlurryAgent.logEvent(eventName, fixProperties(parameters));
		}
	}

	/**
	 * Works like logEvent, but the event is logged as timed so it stays open until endTimedEvent
	 * is called with the same name.
	 */
	@Kroll.method
	public void logTimedEvent(Object[] args)
	{
		if (args == null) 
		{
			Log.e(TAG, "logTimedEvent called with null args");
			return;
		}

		Log.d(TAG, "logTimedEvent called");

		HashMap parameters = null;
		String eventName = (String)args[0];
		if (args.length > 1) {
			parameters = (HashMap)args[1];
		}

		if (parameters == null)
		{
			// The true argument marks the event as timed.
			FlurryAgent.logEvent(eventName, true);
		}
		else 
		{
			FlurryAgent.logEvent(eventName, fixProperties(parameters), true);
		}
	}

	/**
	 * Closes a timed event by name; the optional map supplies parameters recorded when it ends.
	 */
	@Kroll.method
	public void endTimedEvent(Object[] args)
	{
		if (args == null) 
		{
			Log.e(TAG, "endTimedEvent called with null args");
			return;
		}

		Log.d(TAG, "endTimedEvent called");

		HashMap parameters = null;
		String eventName = (String)args[0];
		if (args.length > 1) {
			parameters = (HashMap)args[1];
		}

		if (parameters == null)
		{
			FlurryAgent.endTimedEvent(eventName);
		}
		else 
		{
			FlurryAgent.endTimedEvent(eventName, fixProperties(parameters));
		}
	}

	@Kroll.method
	public void logPageView() {
		// Each call records one page view.
		FlurryAgent.onPageView();
	}


	/** 
	 * Sets the user ID to an alphanumeric identifier per user 
	 */
	@Kroll.method
	public void setUserID(String userId)
	{
		Log.d(TAG, "set Flurry User ID: " + userId);
		FlurryAgent.setUserId(userId);
	}

	/** 
	 * Sets the user's age 
	 */
	@Kroll.method
	public void setAge(int age)
	{
		Log.d(TAG, "set Flurry User Age: " + age);
		FlurryAgent.setAge(age);
	}

	/** 
	 * Sets the user's gender from the letters M or F; anything else sets it to unknown 
	 */
	@Kroll.method
	public void setGender(String gender)
	{
		Log.d(TAG, "set Flurry Gender: " + gender);
		if (gender == null) 
		{
			Log.e(TAG, "setGender called with null args");
			return;
		}

		// Starts as UNKNOWN (-1). Only the whole string "M" or "F", in either case, changes it, to
		// MALE (1) or FEMALE (0), so "male" stays UNKNOWN.
		byte genderValue = UNKNOWN;
		if (gender.equalsIgnoreCase("M"))
		{
			genderValue = MALE;
		}
		else if (gender.equalsIgnoreCase("F"))
		{
			genderValue = FEMALE;
		}
		else
		{
			Log.w(TAG, "setGender called with invalid args. Setting gender to unknown");
		}

		FlurryAgent.setGender(genderValue);
	}

	/** Sets the session's debug logging enabled as true or false 
	 */
	@Kroll.method
	@Kroll.setProperty
	public void setDebugLogEnabled(Boolean value)
	{
		Log.d(TAG, "set Flurry DebugLogEnabled: " + value);
		FlurryAgent.setLogEnabled(value);
	}

	/** Sets the session's event logging enabled as true or false 
	 */
	@Kroll.method
	@Kroll.setProperty
	public void setEventLoggingEnabled(Boolean value)
	{
		Log.d(TAG, "set Flurry EventLoggingEnabled: " + value);
		FlurryAgent.setLogEvents(value);
	}

	/** Sets the session's location tracking enabled as true or false 
	 */
	@Kroll.method
	@Kroll.setProperty
	public void setReportLocation(Boolean value)
	{
		Log.d(TAG, "set Flurry ReportLocation: " + value);
		FlurryAgent.setReportLocation(value);
	}	

	/** Sets the session's location criteria 
	 */
	@Kroll.method
	@Kroll.setProperty
	public void setLocationCriteria(Object value)
	{
		Log.d(TAG, "set Flurry LocationCriteria: " + value);
		if (value == null) 
		{
			Log.e(TAG, "set LocationCriteria called with null args");
			return;
		}

		// A value that is not a map is ignored without a log. Keys left out keep the Criteria
		// defaults. Present values must be Integers, such as the ACCURACY_ constants, or the cast
		// throws.
		if (value instanceof HashMap)
		{
			HashMap criteria = (HashMap)value;
			Criteria locationCriteria = new Criteria();

			if (criteria.containsKey("horizontalAccuracy"))
			{
				locationCriteria.setHorizontalAccuracy((Integer)criteria.get("horizontalAccuracy"));
			}
			if (criteria.containsKey("verticalAccuracy"))
			{
				locationCriteria.setVerticalAccuracy((Integer)criteria.get("verticalAccuracy"));
			}
			if (criteria.containsKey("accuracy"))
			{
				locationCriteria.setAccuracy((Integer)criteria.get("accuracy"));
			}

			FlurryAgent.setLocationCriteria(locationCriteria);
		}
	}
}

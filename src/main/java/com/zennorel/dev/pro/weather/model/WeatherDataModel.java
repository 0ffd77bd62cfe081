/*
 * Fetches and parses the weather feed for one WOEID. getWeatherData runs fetch on a new thread and
 * blocks until that thread ends. fetch builds the request address, opens the connection and hands
 * the stream to parse. parse scans the XML once for the city, condition code and temperature and
 * wraps them in a WeatherInfo. Every failure along the way ends as a logged error and a null
 * result.
 */
package com.zennorel.dev.pro.weather.model;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches the current weather of a place, by its WOEID, from Yahoo's weather RSS feed. The feed's
 * address is read from the system property weather.url, so that it can be pointed at another
 * server; by default it is Yahoo's.
 */
public class WeatherDataModel {

	public static final String KEY_WEATHER_URL = "weather.url";
	private static final String DEFAULT_WEATHER_URL = "http://weather.yahooapis.com/forecastrss";
	private static final String YWEATHER_NS = "http://xml.weather.yahoo.com/ns/rss/1.0";
	private static final String TAG = WeatherDataModel.class.getSimpleName();
	/**
	 * Milliseconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 15000;

	private static WeatherDataModel sInstance;

	public static synchronized WeatherDataModel getInstance() {
		if (sInstance == null) {
			sInstance = new WeatherDataModel();
		}
		return sInstance;
	}

	/**
	 * Returns the weather for strWOEID, or null when the request fails or the answer holds no
	 * weather (the feed answers an unknown WOEID that way). The request runs on a worker thread,
	 * since Android refuses network on the main thread, and this call waits for it.
	 */
	public WeatherInfo getWeatherData(final String strWOEID) {
		// A one-slot array lets the anonymous Runnable hand back its result; join makes the
		// worker's write visible to this thread.
		final WeatherInfo[] result = new WeatherInfo[1];
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				result[0] = fetch(strWOEID);
			}
		});
		worker.start();
		try {
			worker.join();
		} catch (InterruptedException e) {
			// If the wait is interrupted, the flag is set again and the method returns whatever
			// the worker has stored so far, which may be null.
			Thread.currentThread().interrupt();
		}
		return result[0];
	}

	private WeatherInfo fetch(String strWOEID) {
		HttpURLConnection connection = null;
		try {
			// The property is read on every call, so a change takes effect on the next fetch. For
			// WOEID 44418 the query is ?w=44418&u=c, which asks for Celsius, the unit WeatherInfo
			// assumes.
			URL url = new URL(System.getProperty(KEY_WEATHER_URL, DEFAULT_WEATHER_URL) + "?w="
					+ URLEncoder.encode(strWOEID, "UTF-8") + "&u=c");
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			InputStream in = connection.getInputStream();
			try {
				return parse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Can not fetch the weather of " + strWOEID, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** The city is in yweather:location, the code and temperature in yweather:condition. */
	private WeatherInfo parse(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// With namespaces on, getNamespace returns the URI, so only yweather elements match,
		// whatever prefix the feed uses.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		String city = null;
		String code = null;
		String temperature = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
				.next()) {
			// Each later matching element overwrites the earlier values, so the last location and
			// the last condition win.
			if (event != XmlPullParser.START_TAG || !YWEATHER_NS.equals(parser.getNamespace())) {
				continue;
			}
			if ("location".equals(parser.getName())) {
				city = parser.getAttributeValue(null, "city");
			} else if ("condition".equals(parser.getName())) {
				code = parser.getAttributeValue(null, "code");
				temperature = parser.getAttributeValue(null, "temp");
			}
		}
		if (city == null || code == null || temperature == null) {
			Log.e(TAG, "The answer holds no weather");
			return null;
		}
		return new WeatherInfo(city, code, temperature);
	}

	/** Turns a Celsius reading into Fahrenheit, rounded to a whole degree. */
	public static String convertC2F(String strCelsius) {
		// For example "20" gives 20 * 9 / 5 + 32 = 68, and "-3" gives 26.6, which rounds to "27".
		// Text that is not a number throws NumberFormatException.
		return String.valueOf(Math.round(Double.parseDouble(strCelsius) * 9 / 5 + 32));
	}
}

/*
 * Maps each weather condition code to the drawable shown for it; several codes share one drawable.
 */
package com.zennorel.dev.pro.weather.model;

import com.zennorel.dev.pro.R;

/**
 * The icon of each of Yahoo's weather condition codes. Each row is {drawable, code}; a code
 * without an icon of its own shows the icon of its nearest condition.
 */
public class YahooWeatherHelper {

	/**
	 * Rows are ordered by code, and codes 0 to 47 have no gaps, so for these the row index equals
	 * the code: row 32 holds code 32. Code 3200 sits in the last row, at index 48, so finding it
	 * means searching the second column rather than indexing by code. WeatherInfo.getCode returns
	 * the code as text, so it must be parsed to an int before it can be compared with this column.
	 */
	public static final int[][] m_ImageArr = {
			{ R.drawable.a0, 0 }, // tornado
			{ R.drawable.a0, 1 }, // tropical storm
			{ R.drawable.a2, 2 }, // hurricane
			{ R.drawable.a45, 3 }, // severe thunderstorms
			{ R.drawable.a45, 4 }, // thunderstorms
			{ R.drawable.a5, 5 }, // mixed rain and snow
			{ R.drawable.a5, 6 }, // mixed rain and sleet
			{ R.drawable.a5, 7 }, // mixed snow and sleet
			{ R.drawable.a8, 8 }, // freezing drizzle
			{ R.drawable.a9, 9 }, // drizzle
			{ R.drawable.a8, 10 }, // freezing rain
			{ R.drawable.a11, 11 }, // showers
			{ R.drawable.a11, 12 }, // showers
			{ R.drawable.a13, 13 }, // snow flurries
			{ R.drawable.a46, 14 }, // light snow showers
			{ R.drawable.a16, 15 }, // blowing snow
			{ R.drawable.a16, 16 }, // snow
			{ R.drawable.a17, 17 }, // hail
			{ R.drawable.a17, 18 }, // sleet
			{ R.drawable.a19, 19 }, // dust
			{ R.drawable.a21, 20 }, // foggy
			{ R.drawable.a21, 21 }, // haze
			{ R.drawable.a21, 22 }, // smoky
			{ R.drawable.a24, 23 }, // blustery
			{ R.drawable.a24, 24 }, // windy
			{ R.drawable.a25, 25 }, // cold
			{ R.drawable.a26, 26 }, // cloudy
			{ R.drawable.a27, 27 }, // mostly cloudy (night)
			{ R.drawable.a28, 28 }, // mostly cloudy (day)
			{ R.drawable.a29, 29 }, // partly cloudy (night)
			{ R.drawable.a30, 30 }, // partly cloudy (day)
			{ R.drawable.a31, 31 }, // clear (night)
			{ R.drawable.a32, 32 }, // sunny
			{ R.drawable.a33, 33 }, // fair (night)
			{ R.drawable.a34, 34 }, // fair (day)
			{ R.drawable.a35, 35 }, // mixed rain and hail
			{ R.drawable.a32, 36 }, // hot
			{ R.drawable.a45, 37 }, // isolated thunderstorms
			{ R.drawable.a45, 38 }, // scattered thunderstorms
			{ R.drawable.a45, 39 }, // scattered thunderstorms
			{ R.drawable.a11, 40 }, // scattered showers
			{ R.drawable.a41, 41 }, // heavy snow
			{ R.drawable.a46, 42 }, // scattered snow showers
			{ R.drawable.a43, 43 }, // heavy snow
			{ R.drawable.a44, 44 }, // partly cloudy
			{ R.drawable.a45, 45 }, // thundershowers
			{ R.drawable.a46, 46 }, // snow showers
			{ R.drawable.a45, 47 }, // isolated thundershowers
			{ R.drawable.a3200, 3200 }, // not available
	};
}

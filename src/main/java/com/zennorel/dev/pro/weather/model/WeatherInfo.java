/*
 * Holds one immutable weather reading; only classes in this package can create it, and
 * getTemperature converts on demand.
 */
package com.zennorel.dev.pro.weather.model;

/**
 * The weather of one place as the feed reports it: the city, the condition code and the current
 * temperature in degrees Celsius.
 */
public class WeatherInfo {

	private final String mCity;
	private final String mCode;
	private final String mTemperature;

	WeatherInfo(String city, String code, String temperature) {
		mCity = city;
		mCode = code;
		mTemperature = temperature;
	}

	public String getCity() {
		return mCity;
	}

	/** Yahoo's condition code as text, for example "32" for sunny or "3200" for not available. */
	public String getCode() {
		return mCode;
	}

	/** Unit 1 answers in degrees Celsius, as the feed gives it; any other unit in Fahrenheit. */
	public String getTemperature(int nUnit) {
		// For example a stored "20" gives "20" for unit 1 and "68" for any other unit.
		return nUnit == 1 ? mTemperature : WeatherDataModel.convertC2F(mTemperature);
	}
}

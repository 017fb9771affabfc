/*
 * One stored weather record, holding its save time in milliseconds, the current conditions and the
 * three-hour forecast, as written to and read back from the database.
 */
package com.norteto.hosahalli.hosahallibus;

import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather;
import com.kwabenaberko.openweathermaplib.models.threehourforecast.ThreeHourForecast;

import java.io.Serializable;

public class WeatherDataStruct implements Serializable {
    public Long timeStamp;
    public CurrentWeather currentWeather;
    public ThreeHourForecast threeDayForecast;
}

/*
 * Called with each weather record that the database helper decodes.
 */
package com.norteto.hosahalli.hosahallibus;

public interface WeatherDbCallback {
    public void dbWeatherDetailsCallback(WeatherDataStruct wds);

}

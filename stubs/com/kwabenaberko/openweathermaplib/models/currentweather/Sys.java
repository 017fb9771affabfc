// Stand-in for the OpenWeatherMap client library (not served here): only what the app calls.
package com.kwabenaberko.openweathermaplib.models.currentweather;

import java.io.Serializable;

/** Sunrise and sunset are epoch seconds. */
public class Sys implements Serializable {
    public String country;
    public long sunrise;
    public long sunset;

    public String getCountry() {
        return country;
    }

    public long getSunrise() {
        return sunrise;
    }

    public long getSunset() {
        return sunset;
    }
}

// Stand-in for the OpenWeatherMap client library (not served here): only what the app calls.
package com.kwabenaberko.openweathermaplib.models.threehourforecast;

import java.io.Serializable;

public class City implements Serializable {
    public String name;
    public String country;

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }
}

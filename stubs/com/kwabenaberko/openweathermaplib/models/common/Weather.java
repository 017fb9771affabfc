// Stand-in for the OpenWeatherMap client library (not served here): only what the app calls.
package com.kwabenaberko.openweathermaplib.models.common;

import java.io.Serializable;

/** One entry of the API's "weather" array. */
public class Weather implements Serializable {
    public String main;
    public String description;
    public String icon;

    public String getMain() {
        return main;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}

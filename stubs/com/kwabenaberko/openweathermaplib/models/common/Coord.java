// Stand-in for the OpenWeatherMap client library (not served here): only what the app calls.
package com.kwabenaberko.openweathermaplib.models.common;

import java.io.Serializable;

public class Coord implements Serializable {
    public double lat;
    public double lon;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}

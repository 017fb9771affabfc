// Stand-in for the OpenWeatherMap client library (not served here): only what the app calls.
package com.kwabenaberko.openweathermaplib.models.common;

import java.io.Serializable;

public class Wind implements Serializable {
    public double speed;

    public double getSpeed() {
        return speed;
    }
}

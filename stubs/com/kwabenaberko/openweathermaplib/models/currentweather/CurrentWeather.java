// Stand-in for the OpenWeatherMap client library (not served here): only what the app calls.
package com.kwabenaberko.openweathermaplib.models.currentweather;

import com.kwabenaberko.openweathermaplib.models.common.Coord;
import com.kwabenaberko.openweathermaplib.models.common.Main;
import com.kwabenaberko.openweathermaplib.models.common.Weather;
import com.kwabenaberko.openweathermaplib.models.common.Wind;

import java.io.Serializable;
import java.util.List;

/** Answer of GET weather. */
public class CurrentWeather implements Serializable {
    public Coord coord;
    public List<Weather> weather;
    public Main main;
    public Wind wind;
    public String name;
    public Sys sys;

    public Coord getCoord() {
        return coord;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public Main getMain() {
        return main;
    }

    public Wind getWind() {
        return wind;
    }

    public String getName() {
        return name;
    }

    public Sys getSys() {
        return sys;
    }
}

// Stand-in for the OpenWeatherMap client library (not served here): only what the app calls.
package com.kwabenaberko.openweathermaplib.implementation;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.kwabenaberko.openweathermaplib.implementation.callbacks.CurrentWeatherCallback;
import com.kwabenaberko.openweathermaplib.implementation.callbacks.ThreeHourForecastCallback;
import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather;
import com.kwabenaberko.openweathermaplib.models.threehourforecast.ThreeHourForecast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/** Asks the OpenWeatherMap 2.5 API at the address in -Dopenweathermap.base (default its own). */
public class OpenWeatherMapHelper {
    private static final Gson GSON = new Gson();
    // One worker, so requests are answered in the order they were made.
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final String apiKey;
    private String units = "";

    public OpenWeatherMapHelper(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public void getCurrentWeatherByGeoCoordinates(double lat, double lon, CurrentWeatherCallback callback) {
        fetch("weather", lat, lon, CurrentWeather.class, callback::onSuccess, callback::onFailure);
    }

    public void getThreeHourForecastByGeoCoordinates(double lat, double lon, ThreeHourForecastCallback callback) {
        fetch("forecast", lat, lon, ThreeHourForecast.class, callback::onSuccess, callback::onFailure);
    }

    /** Requests off the main thread and answers on the main looper. */
    private <T> void fetch(String path, double lat, double lon, Class<T> type,
                           Consumer<T> success, Consumer<Throwable> failure) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                T value = request(path, lat, lon, type);
                main.post(() -> success.accept(value));
            } catch (Exception e) {
                main.post(() -> failure.accept(e.getMessage() != null ? e : new IOException(e.toString(), e)));
            }
        });
    }

    private <T> T request(String path, double lat, double lon, Class<T> type) throws IOException {
        String endpoint = System.getProperty("openweathermap.base", "https://api.openweathermap.org/data/2.5/") + path;
        URL url = new URL(endpoint + "?lat=" + lat + "&lon=" + lon + "&units=" + URLEncoder.encode(units, "UTF-8")
                + "&appid=" + URLEncoder.encode(apiKey, "UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " from " + endpoint);
            }
            try (Reader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                T value = GSON.fromJson(in, type);
                if (value == null) {
                    throw new IOException("Empty answer from " + endpoint);
                }
                return value;
            }
        } finally {
            conn.disconnect();
        }
    }
}

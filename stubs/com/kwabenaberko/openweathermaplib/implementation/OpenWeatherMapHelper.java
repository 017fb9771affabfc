// Stand-in for the OpenWeatherMap client library (not served here): only what the app calls.
package com.kwabenaberko.openweathermaplib.implementation;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.kwabenaberko.openweathermaplib.implementation.callbacks.CurrentWeatherCallback;
import com.kwabenaberko.openweathermaplib.implementation.callbacks.ThreeHourForecastCallback;
import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather;
import com.kwabenaberko.openweathermaplib.models.threehourforecast.ThreeHourForecast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Fetches from the OpenWeatherMap 2.5 API; the base address can be overridden with -Dopenweathermap.base. */
public class OpenWeatherMapHelper {
    private static final String DEFAULT_BASE = "https://api.openweathermap.org/data/2.5/";
    private static final Gson GSON = new Gson();
    // One shared worker, so requests are answered in the order they were made.
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "openweathermap");
        t.setDaemon(true);
        return t;
    });

    private final String apiKey;
    private String units;

    public OpenWeatherMapHelper(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public void getCurrentWeatherByGeoCoordinates(double lat, double lon, final CurrentWeatherCallback callback) {
        fetch("weather", lat, lon, CurrentWeather.class, new Result<CurrentWeather>() {
            public void success(CurrentWeather value) { callback.onSuccess(value); }
            public void failure(Throwable t) { callback.onFailure(t); }
        });
    }

    public void getThreeHourForecastByGeoCoordinates(double lat, double lon, final ThreeHourForecastCallback callback) {
        fetch("forecast", lat, lon, ThreeHourForecast.class, new Result<ThreeHourForecast>() {
            public void success(ThreeHourForecast value) { callback.onSuccess(value); }
            public void failure(Throwable t) { callback.onFailure(t); }
        });
    }

    private interface Result<T> {
        void success(T value);

        void failure(Throwable t);
    }

    private <T> void fetch(final String path, final double lat, final double lon, final Class<T> type, final Result<T> result) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                final T value = request(path, lat, lon, type);
                main.post(() -> result.success(value));
            } catch (Throwable t) {
                final Throwable error = t.getMessage() != null ? t : new IOException(t.toString(), t);
                main.post(() -> result.failure(error));
            }
        });
    }

    private <T> T request(String path, double lat, double lon, Class<T> type) throws IOException {
        String base = System.getProperty("openweathermap.base", DEFAULT_BASE);
        if (!base.endsWith("/")) {
            base += "/";
        }
        String endpoint = base + path;
        StringBuilder query = new StringBuilder();
        query.append("?lat=").append(encode(String.valueOf(lat)));
        query.append("&lon=").append(encode(String.valueOf(lon)));
        if (units != null) {
            query.append("&units=").append(encode(units));
        }
        query.append("&appid=").append(encode(apiKey == null ? "" : apiKey));

        HttpURLConnection conn = (HttpURLConnection) new URL(endpoint + query).openConnection();
        try {
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Accept", "application/json");
            int code = conn.getResponseCode();
            // The message names the endpoint only, so the API key does not reach the log.
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " from " + endpoint);
            }
            String body;
            try (InputStream in = conn.getInputStream()) {
                body = readAll(in);
            }
            T value = GSON.fromJson(body, type);
            if (value == null) {
                throw new IOException("Empty response from " + endpoint);
            }
            return value;
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}

/*
 * Checks the weather screen, which keeps one record at weather/Hosahalli/data holding a timestamp,
 * the current weather and a three-hour forecast. A local HTTP server answers OpenWeatherMap
 * requests: current weather for paths ending in /weather and the forecast for every other path.
 * Its address reaches the app through a system property. The tests cover a record with the fixed
 * timestamp that gets refreshed and written back, a record with no timestamp, and a record stamped
 * now that is shown without any request. A failing server is covered as well. idleUntil and read
 * are shared with the other test classes.
 */
package com.norteto.hosahalli.hosahallibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather;
import com.kwabenaberko.openweathermaplib.models.threehourforecast.ThreeHourForecast;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WeatherHosahalliTest {
    /**
     * Current weather in the OpenWeatherMap JSON shape; its icon code 03d is expected to select
     * drawable i03d.
     */
    static final String CURRENT = "{\"coord\":{\"lat\":14.67,\"lon\":76.44},"
            + "\"weather\":[{\"main\":\"Clouds\",\"description\":\"scattered clouds\",\"icon\":\"03d\"}],"
            + "\"main\":{\"temp\":27.5,\"temp_max\":28.0,\"humidity\":61},\"wind\":{\"speed\":3.1},"
            + "\"name\":\"Hosahalli\",\"sys\":{\"country\":\"IN\",\"sunrise\":1797038400,\"sunset\":1797079200}}";
    /**
     * Three forecast entries: the first two dt_txt values share a date and the third falls on the
     * next date. That split is what panelCount checks.
     */
    static final String FORECAST = "{\"cnt\":3,\"city\":{\"name\":\"Hosahalli\",\"country\":\"IN\"},\"list\":["
            + entry(1797100200, "2026-12-12 18:00:00", "light rain", "10n") + ","
            + entry(1797111000, "2026-12-12 21:00:00", "clear sky", "01n") + ","
            + entry(1797121800, "2026-12-13 00:00:00", "few clouds", "02n") + "]}";

    private HttpServer server;
    /**
     * Atomic because the server handles requests on its own threads while the test reads the
     * count.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Status for every response; a test sets it before starting the activity.
     */
    private int status = 200;

    private static String entry(long dt, String dtTxt, String description, String icon) {
        return "{\"dt\":" + dt + ",\"dt_txt\":\"" + dtTxt + "\",\"main\":{\"temp_max\":24.0},\"wind\":{\"speed\":2.0},"
                + "\"weather\":[{\"main\":\"Sky\",\"description\":\"" + description + "\",\"icon\":\"" + icon + "\"}]}";
    }

    @Before
    public void serveOpenWeatherMap() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            byte[] body = (path.endsWith("/weather") ? CURRENT : FORECAST).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The data/2.5/ path is appended to the local address, so request paths keep their usual
        // form and current weather ends in /weather.
        System.setProperty("openweathermap.base", "http://127.0.0.1:" + server.getAddress().getPort() + "/data/2.5/");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times with 50 ms sleeps, about ten seconds in all, idling the main
        // looper each round so background results get posted. On timeout it returns quietly and
        // leaves the failure to the next assertion.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Writes a record with the given timestamp, which may be null. complete adds the parsed
     * current weather and forecast; otherwise both stay unset.
     */
    private static WeatherDataStruct record(Long timeStamp, boolean complete) {
        WeatherDataStruct record = new WeatherDataStruct();
        record.timeStamp = timeStamp;
        if (complete) {
            record.currentWeather = new Gson().fromJson(CURRENT, CurrentWeather.class);
            record.threeDayForecast = new Gson().fromJson(FORECAST, ThreeHourForecast.class);
        }
        FirebaseDatabase.getInstance().getReference("weather/Hosahalli/data").setValue(record);
        return record;
    }

    /** The value at path, as the database stand-in reads it back. */
    static <T> T read(String path, Class<T> type) {
        // A one-slot array lets the anonymous listener pass the value out.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The idle delivers the value event before returning; if no event arrives, the method
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(value[0]);
    }

    private static int panelCount(WeatherHosahalli activity, int dayId) {
        // Counts the forecast panels in one day section; each section reuses the layout whose
        // container id is ll_day1.
        return ((LinearLayout) activity.findViewById(dayId).findViewById(R.id.ll_day1)).getChildCount();
    }

    @Test
    public void oldRecordIsRefreshedShownAndStored() throws Exception {
        record(1577836800000L, false);
        WeatherHosahalli activity = Robolectric.buildActivity(WeatherHosahalli.class).setup().get();
        // The wait ends once a record with a larger timestamp has been written back, showing that
        // the fetch finished and was stored.
        idleUntil(() -> read("weather/Hosahalli/data", WeatherDataStruct.class).timeStamp > 1577836800000L);

        String summary = activity.tvWeatherDetails.getText().toString();
        assertTrue(summary, summary.contains("Clouds") && summary.contains("scattered clouds") && summary.contains("61%"));
        assertEquals(R.drawable.i03d, shadowOf(activity.ivWeatherIcon.getDrawable()).getCreatedFromResId());
        // The three entries are expected to split as two on the first day, one on the second and
        // none on the third.
        assertEquals(2, panelCount(activity, R.id.day_1));
        assertEquals(1, panelCount(activity, R.id.day_2));
        assertEquals(0, panelCount(activity, R.id.day_3));
        TextView header = activity.findViewById(R.id.day_2).findViewById(R.id.tv_day1_name);
        // The day header is expected as the date, a dash and the weekday name from resources.
        assertEquals("2026-12-13 - " + activity.getString(R.string.sunday), header.getText().toString());

        WeatherDataStruct stored = read("weather/Hosahalli/data", WeatherDataStruct.class);
        assertEquals("Hosahalli", stored.currentWeather.getName());
        assertEquals("few clouds", stored.threeDayForecast.getList().get(2).getWeatherArray().get(0).getDescription());
        // Two requests are expected: one for current weather and one for the forecast.
        assertEquals(2, requests.get());
    }

    @Test
    public void recordWithoutTimeIsFetchedAndShown() throws Exception {
        record(null, false);
        WeatherHosahalli activity = Robolectric.buildActivity(WeatherHosahalli.class).setup().get();
        // A null timestamp is expected to trigger a fetch, as the fixed one does.
        idleUntil(() -> read("weather/Hosahalli/data", WeatherDataStruct.class).timeStamp != null);
        assertTrue(activity.tvWeatherDetails.getText().toString().contains("scattered clouds"));
    }

    @Test
    public void freshRecordIsShownWithoutAsking() throws Exception {
        // A record stamped now with full data counts as fresh, so the screen shows it directly.
        record(System.currentTimeMillis(), true);
        WeatherHosahalli activity = Robolectric.buildActivity(WeatherHosahalli.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.tvWeatherDetails.getText().toString().contains("scattered clouds"));
        assertEquals(3, panelCount(activity, R.id.day_1) + panelCount(activity, R.id.day_2));
        // The pause gives any background fetch time to reach the server before the count is
        // checked.
        Thread.sleep(200);
        assertEquals(0, requests.get());
    }

    @Test
    public void failedFetchSaysSo() throws Exception {
        status = 500;
        // Every request now gets a 500, and this record triggers a fetch as in the first test.
        record(1577836800000L, false);
        Robolectric.buildActivity(WeatherHosahalli.class).setup();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text is matched exactly, including the space, newline and space inside it.
        assertEquals("Unable to get weather data \n Check your internet connection", ShadowToast.getTextOfLatestToast());
    }
}

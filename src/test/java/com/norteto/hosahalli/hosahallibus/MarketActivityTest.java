/*
 * Checks the market price screen against a local HTTP server that answers every request with the
 * same four price records from different states. Setup sends every https URL in the JVM to that
 * server through a URL stream handler factory. Java allows that factory to be set only once, so
 * its handler reads the current port from a static field. The first test checks row order, Kannada
 * names, the date text and the copy stored under markets/India/<hour>, then refreshes. The other
 * tests check the adapter's row cap and the error toast on a failed fetch.
 */
package com.norteto.hosahalli.hosahallibus;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MarketActivityTest {
    /**
     * Static and volatile because the factory installed in the first setup outlives that test. It
     * must see each later test's new port, possibly from another thread.
     */
    private static volatile int port;
    private HttpServer server;
    /**
     * Status the server answers with; a test changes it before starting the activity.
     */
    private int status = 200;

    /**
     * Builds one record's JSON. Only the location and commodity vary; prices are fixed at min
     * 1000, max 1400 and modal 1200.
     */
    private static String record(String state, String district, String market, String commodity) {
        return "{\"state\":\"" + state + "\",\"district\":\"" + district + "\",\"market\":\"" + market
                + "\",\"commodity\":\"" + commodity + "\",\"variety\":\"Other\",\"arrival_date\":\"12/12/2026\","
                + "\"min_price\":\"1000\",\"max_price\":\"1400\",\"modal_price\":\"1200\"}";
    }

    /** The app asks the data.gov.in address over https; this sends those requests to the test's server. */
    @Before
    public void serveMarketPrices() throws Exception {
        String json = "{\"updated_date\":\"2026-12-12T07:39:02Z\",\"records\":["
                + record("Punjab", "Ludhiana", "Khanna", "Wheat") + ","
                + record("Kerala", "Palakkad", "Palakkad", "Banana") + ","
                + record("Karnataka", "Mysore", "Mysore", "Tomato") + ","
                + record("Karnataka", "Davangere", "Davangere", "Onion") + "]}";
        // Port 0 lets the system pick a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        port = server.getAddress().getPort();
        try {
            // Other protocols get null, so Java keeps its default handlers for them. https URLs
            // are rewritten to plain http on the local port, with the original path and query from
            // getFile.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http://127.0.0.1:" + port + url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set once for the whole test run
        }
    }

    @After
    public void stop() {
        // stop(0) closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsNearestMarketsFirstInKannadaAndStoresThem() throws Exception {
        MarketActivity activity = Robolectric.buildActivity(MarketActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.market_list);
        // The fetch completes off the main thread, so the test polls until the adapter has rows.
        WeatherHosahalliTest.idleUntil(() -> list.getAdapter().getCount() > 0);

        // The updated_date value is expected split into a date and a time, separated by two
        // spaces.
        assertEquals(activity.getString(R.string.date) + ": 2026-12-12  07:39:02", activity.tvDate.getText().toString());
        // The expected order is the Karnataka market listed in KannadaArrays, then the other
        // Karnataka market, then the other states. This is the reverse of the order the server
        // sends.
        String[] markets = {"Davangere", "Mysore", "Palakkad", "Khanna"};
        assertEquals(markets.length, list.getAdapter().getCount());
        for (int i = 0; i < markets.length; i++) {
            assertEquals(markets[i], ((MarketDataStruct) list.getAdapter().getItem(i)).market);
        }
        View first = list.getAdapter().getView(0, null, list);
        // Davangere and Onion are both at index 0 of their English arrays, so both show the
        // index-0 Kannada names. Mysore has no entry and stays in English.
        assertEquals(KannadaArrays.mandiPlaceKan[0], text(first, R.id.tvMarket));
        assertEquals(KannadaArrays.commodityArrayKan[0].trim(), text(first, R.id.tvComdName));
        assertEquals("1200", text(first, R.id.tvModPrice));
        assertEquals("Mysore", text(list.getAdapter().getView(1, null, list), R.id.tvMarket));

        // The node is keyed by the current hour of day, computed here the same way. The four
        // records are expected under keys "0" to "3" in the sorted order, so "3" holds the last
        // one.
        Map<?, ?> stored = WeatherHosahalliTest.read(
                "markets/India/" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Map.class);
        assertEquals(4, stored.size());
        assertEquals("Khanna", ((Map<?, ?>) stored.get("3")).get("market"));

        // Refresh shows a dialog while it fetches again. Afterwards the list still has four rows
        // rather than eight, so a refresh replaces the rows.
        activity.findViewById(R.id.btn_get_data).performClick();
        WeatherHosahalliTest.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(markets.length, list.getAdapter().getCount());
    }

    @Test
    public void addedRowsStayInStepWithTheListUpToTheCap() {
        // After 1001 adds the count is expected to be 1000, and getMarketDetails(i) must return
        // the same object as getItem(i).
        PriceListAdapter adapter = new PriceListAdapter(RuntimeEnvironment.getApplication(), 200);
        for (int i = 0; i < 1001; i++) {
            adapter.add(new MarketDataStruct());
        }
        assertEquals(1000, adapter.getCount());
        assertEquals(adapter.getItem(1), adapter.getMarketDetails(1));
    }

    @Test
    public void failedFetchSaysSo() throws Exception {
        // Set before the activity starts, so its first fetch gets a 500.
        status = 500;
        Robolectric.buildActivity(MarketActivity.class).setup();
        WeatherHosahalliTest.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error Fetching Data", ShadowToast.getTextOfLatestToast());
    }
}

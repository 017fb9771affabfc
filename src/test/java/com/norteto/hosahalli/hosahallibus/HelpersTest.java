/*
 * Exercises the file and database helpers under Robolectric. The first test points the storage
 * bucket at a temporary folder through a system property. It then checks local file naming, a
 * download of a name the bucket lacks, and a download that copies the bytes and opens the bus
 * details screen. The second test registers listeners on the bus, kaala and market database
 * helpers and writes through them or straight to the database. It then idles the main looper once
 * and checks what each listener received and what was stored.
 */
package com.norteto.hosahalli.hosahallibus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * JUnit creates a fresh temporary folder for each test and deletes it afterwards; here it
     * serves as the cloud bucket root.
     */
    @Rule
    public TemporaryFolder bucket = new TemporaryFolder();

    @Test
    public void downloadCopiesTheCloudImageAndTellsMainActivity() throws Exception {
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The download below expects to find bus.png under images/ in this root. The property is
        // set before the activity starts.
        Files.write(bucket.newFolder("images").toPath().resolve("bus.png"), image);
        System.setProperty("firebase.storage.bucket", bucket.getRoot().getPath());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalFileHelper files = new LocalFileHelper(activity);
        String local = files.getLocalFileName("bus.png");
        // Local copies are expected under a Pictures folder, and nothing has been downloaded yet.
        // An empty name maps to an empty path, which never counts as existing.
        assertTrue(local.endsWith("/Pictures/bus.png"));
        assertFalse(files.isFileExists(local));
        assertFalse(files.isFileExists(""));
        assertEquals("", files.getLocalFileName(""));

        FilesDbHelper helper = new FilesDbHelper(activity);
        // The activity itself is the listener, so a finished download shows up as a started
        // ShowBusDetails.
        helper.addListener(activity);
        helper.downloadFileFromCloud("missing.png", files.getLocalFileName("missing.png"));
        // Idling runs the queued download callbacks. For a name absent from the bucket, no
        // activity starts and no local file appears.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(files.isFileExists(files.getLocalFileName("missing.png")));

        // A file that is present is copied byte for byte to the local path, and the listener then
        // starts ShowBusDetails.
        helper.downloadFileFromCloud("bus.png", local);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(files.isFileExists(local));
        assertArrayEquals(image, Files.readAllBytes(new File(local).toPath()));
        assertEquals(ShowBusDetails.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dbHelpersReadAndWriteTheirCenters() {
        // A plain Activity is enough here because the listeners are test objects rather than the
        // activity.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        List<BusDataStruct> listed = new ArrayList<>();
        List<BusDataStruct> details = new ArrayList<>();
        BusDbHelper buses = new BusDbHelper(activity);
        buses.addListener(new BusDbCallBack() {
            public void dbUserAddedCallback(String fullPath) {
            }

            public void dbBusListCallback(BusDataStruct busI) {
                listed.add(busI);
            }

            public void dbBusDetailsCallback(BusDataStruct userDetails) {
                details.add(userDetails);
            }
        });
        // The center picks the database branch. getData lists the buses under center/Kudligi, and
        // getUserDetails takes a path below center, here Kudligi/b1.
        buses.setCenter("Kudligi");
        buses.getData();
        buses.getUserDetails("Kudligi/b1");
        FirebaseDatabase.getInstance().getReference("center/Kudligi/b1")
                .setValue(new BusDataStruct("KSRTC", 8.15, "Kudligi", "Hospet"));
        // This bus sits under another center and must not reach the list, as the size check of 1
        // below confirms.
        FirebaseDatabase.getInstance().getReference("center/Hosahalli/b2")
                .setValue(new BusDataStruct("Sri Durga", 9.0, "Hosahalli", "Jagalur"));

        KaalaDataStruct kaala = new KaalaDataStruct();
        kaala.RahuKalam = "07:30 AM to 09:00 AM";
        KaalaDbHelper kaalaDb = new KaalaDbHelper(activity);
        kaalaDb.setCenter("Kudligi");
        // The record is expected at astro/kaala/<center>/data, which the read at the end checks.
        kaalaDb.setData(kaala);

        MarketDataStruct price = new MarketDataStruct();
        price.market = "Davangere";
        List<MarketDataStruct> prices = new ArrayList<>();
        MarketDbHelper market = new MarketDbHelper(activity);
        // The write with setData and the read after setCenter("India/10") are expected to meet on
        // one node, so getData hands the written record to the listener.
        market.addListener(prices::add);
        market.setData(10, 30, price);
        market.setCenter("India/10");
        market.getData();
        // One idle delivers every pending database event to all three helpers.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, listed.size());
        assertEquals("Hospet", listed.get(0).busTo);
        assertEquals("Hospet", details.get(0).busTo);
        assertEquals("07:30 AM to 09:00 AM",
                WeatherHosahalliTest.read("astro/kaala/Kudligi/data", KaalaDataStruct.class).RahuKalam);
        assertEquals("Davangere", prices.get(0).market);
        // Each helper reports connected after these calls.
        assertTrue(buses.isConnected() && kaalaDb.isConnected() && market.isConnected());
    }
}

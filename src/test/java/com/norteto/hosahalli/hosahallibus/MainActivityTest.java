/*
 * Checks the main screen's bus list, the bus details screen, the options menu and the market
 * button. Setup writes two buses under center/Hosahalli and one under center/Kudligi, starts
 * MainActivity and idles the looper. Every test therefore starts from a list holding only the
 * Hosahalli buses. Times are doubles whose fraction holds the minutes, so 1.30 means 1:30. Buses
 * still ahead of the current time are expected first, so the row order depends on when the test
 * runs.
 */
package com.norteto.hosahalli.hosahallibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ListView list;

    @Before
    public void startWithTwoBuses() {
        BusDataStruct night = new BusDataStruct("KSRTC", 1.30, "Hosahalli", "Davangere");
        night.setDetails("Ramesh", null, "9900000001", "KA-17-F-1021", "Jagalur");
        night.setFullPath("Hosahalli/b1");
        // Buses are written at center/<place>/<id>. The Kudligi bus must stay out of the list.
        FirebaseDatabase.getInstance().getReference("center/Hosahalli").child("b1").setValue(night);
        FirebaseDatabase.getInstance().getReference("center/Hosahalli").child("b2")
                .setValue(new BusDataStruct("Sri Durga", 23.59, "Hosahalli", "Bellary"));
        FirebaseDatabase.getInstance().getReference("center/Kudligi").child("b3")
                .setValue(new BusDataStruct("Other", 12.0, "Kudligi", "Hospet"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idle so the database callbacks have filled the adapter before any test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.busList);
    }

    private View row(int position) {
        // A null convertView makes the adapter inflate a new row on each call.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listsHosahalliBusesFromNowOnFirstWithKannadaTimes() {
        Calendar now = Calendar.getInstance();
        // Mirrors the expected cut-off: hour plus minutes/100, less 0.1, compared with the 1.30
        // bus. At 01:20, 1 + 0.20 - 0.1 = 1.10 is not above 1.30, so that bus comes first. At
        // 14:05, 13.95 is above it, so the 23.59 bus leads. At 01:35, 1.25 still keeps the 1.30
        // bus first.
        boolean nightBusIsEarlier = now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 100.0 - 0.1 > 1.30;
        assertEquals(2, list.getAdapter().getCount());
        View late = row(nightBusIsEarlier ? 0 : 1);
        View early = row(nightBusIsEarlier ? 1 : 0);
        // Times get a Kannada day-part prefix and a 12-hour clock: 23.59 shows as ರಾ:11.59, while
        // 1.30 stays ರಾ:1.30.
        assertEquals("ರಾ:11.59", text(late, R.id.tvTime));
        assertEquals("Sri Durga", text(late, R.id.tvBusName));
        assertEquals("ರಾ:1.30", text(early, R.id.tvTime));
        assertEquals("Davangere", text(early, R.id.tvToWhere));
        // The header row reuses the row layout and fills its columns with titles from string
        // resources.
        assertEquals(activity.getString(R.string.bus_name), text(activity.findViewById(R.id.headerLyt), R.id.tvBusName));
        // Starting the screen is expected to toast the share prompt.
        assertEquals(activity.getString(R.string.share_with_friends), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timeToStringNamesEachPartOfTheDay() {
        // The cases sit where the prefix changes: ಬೆ in the morning and ಮ at 12 and at 14, shown
        // as 2. ಸಂ is used at 17, and ರಾ at 21, at midnight and at 4. Minutes print as two digits,
        // so 21.0 gives 9.00.
        assertEquals("ಬೆ:9.05", BusListAdapter.timeToString(9.05));
        assertEquals("ಮ:12.30", BusListAdapter.timeToString(12.30));
        assertEquals("ಮ:2.30", BusListAdapter.timeToString(14.30));
        assertEquals("ಸಂ:5.30", BusListAdapter.timeToString(17.30));
        assertEquals("ರಾ:9.00", BusListAdapter.timeToString(21.0));
        assertEquals("ರಾ:0.00", BusListAdapter.timeToString(0.0));
        assertEquals("ರಾ:4.30", BusListAdapter.timeToString(4.30));
    }

    @Test
    public void infoButtonOpensTheBusDetails() {
        // Row order depends on the clock, so the row is found by its bus name.
        int nightRow = text(row(0), R.id.tvBusName).equals("KSRTC") ? 0 : 1;
        row(nightRow).findViewById(R.id.ibBusDetails).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowBusDetails.class.getName(), intent.getComponent().getClassName());

        ShowBusDetails details = Robolectric.buildActivity(ShowBusDetails.class, intent).setup().get();
        assertEquals("KSRTC", details.tvName.getText().toString());
        String shown = details.tvDetails.getText().toString();
        // The details text is expected to carry the formatted time, the route, the extra stop, the
        // registration, the database path and the name given to setDetails.
        for (String part : new String[] {"ರಾ:1.30", "Hosahalli", "Davangere", "Jagalur", "KA-17-F-1021", "Hosahalli/b1", "Ramesh"}) {
            assertTrue(part, shown.contains(part));
        }
        URLSpan[] links = details.tvDetails.getUrls();
        // The phone number is expected as the last link, with a tel: URL.
        assertEquals("tel:9900000001", links[links.length - 1].getURL());
    }

    @Test
    public void detailsWithoutABusSayItAndClose() {
        // With a null bus extra, create alone is enough, because the screen toasts and finishes
        // during onCreate.
        Intent intent = new Intent(activity, ShowBusDetails.class).putExtra("USER_CLASS", (BusDataStruct) null);
        ShowBusDetails details = Robolectric.buildActivity(ShowBusDetails.class, intent).create().get();
        assertEquals("User Data Not Found", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
    }

    @Test
    public void menuShowsAboutSharesTheStoreLinkAndAsksForSuggestions() {
        // A PopupMenu supplies a real Menu to inflate into without showing an action bar.
        Menu menu = new PopupMenu(activity, list).getMenu();
        activity.onCreateOptionsMenu(menu);
        assertEquals(3, menu.size());
        shadowOf(activity).clickMenuItem(R.id.about);
        String about = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The about message is the app name, then " 1.0", then the about text, with no other
        // separator.
        assertEquals(activity.getString(R.string.app_name) + " 1.0" + activity.getString(R.string.about), about);

        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser whose wrapped intent carries the store link as its text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.playstore_link), share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.suggestion);
        AlertDialog suggestion = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.suggestions), shadowOf(suggestion).getMessage().toString());
        // The positive button closes the dialog, and the idle lets the dismissal complete before
        // the check.
        suggestion.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(suggestion.isShowing());
    }

    @Test
    public void inPlanningButtonSaysSo() {
        // This button shows a toast rather than opening a screen.
        activity.findViewById(R.id.btn_market_detail).performClick();
        assertEquals("In plannng", ShadowToast.getTextOfLatestToast());
    }
}

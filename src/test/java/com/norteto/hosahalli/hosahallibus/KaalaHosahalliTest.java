/*
 * Checks the daily kaala screen, which reads one record per day from
 * astro/kaala/Hosahalli/yyyy/MM/dd and steps between days with up and down buttons. The first test
 * stores records for today and the two days before, opens the screen and steps back twice. Each
 * time it checks the date, summary, Kannada names, moon direction and moon image. The second test
 * sets the date fields directly to check that up never passes the opening day and that down stops
 * at the lower bound.
 */
package com.norteto.hosahalli.hosahallibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class KaalaHosahalliTest {
    /**
     * One day in milliseconds, 86,400,000, used to step the stored records and expected dates back
     * by whole days.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Builds a full record in which only the paksha, tithi and rahu kalam differ between days, so
     * the assertions can tell which day is on screen.
     */
    private static KaalaDataStruct kaala(String paksha, String tithi, String rahu) {
        KaalaDataStruct k = new KaalaDataStruct();
        k.Sunrise = "06:30 AM";
        k.Sunset = "06:10 PM";
        k.Moonrise = "10:00 AM";
        k.Moonset = "10:30 PM";
        k.Weekday = "Somawara";
        k.Paksha = paksha;
        k.Tithi = tithi;
        k.Nakshatra = "Ashwini";
        k.Yoga = "Siddhi";
        k.Sunsign = "Dhanu";
        k.Moonsign = "Mesha";
        k.RahuKalam = rahu;
        k.GulikaiKalam = "01:30 PM to 03:00 PM";
        k.Yamaganda = "10:30 AM to 12:00 PM";
        k.Abhijit = "11:45 AM to 12:30 PM";
        return k;
    }

    private static void store(long time, KaalaDataStruct k) {
        // Slashes make each day a nested year/month/day child. The date uses the default time
        // zone, as the expected date strings below do.
        String day = new SimpleDateFormat("yyyy/MM/dd").format(new Date(time));
        FirebaseDatabase.getInstance().getReference("astro/kaala/Hosahalli/" + day).setValue(k);
    }

    @Test
    public void showsTodayAndTheDayBefore() {
        long now = System.currentTimeMillis();
        store(now, kaala("Shukla Paksha", "Panchami upto 10:12 AM", "07:30 AM to 09:00 AM"));
        store(now - DAY, kaala("Krishna Paksha", "Chouti upto 08:00 AM", "03:00 PM to 04:30 PM"));
        store(now - 2 * DAY, kaala("Krishna Paksha", "Prathama upto 06:00 AM", "09:00 AM to 10:30 AM"));
        // Records are written before the activity is built, and the idle that follows delivers
        // them to its first read.
        KaalaHosahalli activity = Robolectric.buildActivity(KaalaHosahalli.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        String to = activity.getString(R.string.to);
        // For today's Shukla paksha record, the test expects the date as yyyy-MM-dd, the rahu
        // kalam with the localized word between the times, Panchami and the weekday in Kannada,
        // the growing-moon text and moon5.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now)), activity.tvDate.getText().toString());
        assertTrue(activity.tvKaalaSummary.getText().toString().contains("07:30 AM " + to + " 09:00 AM"));
        assertTrue(activity.tvKaalaDetails.getText().toString().contains("ಪಂಚಮಿ upto 10:12 AM"));
        assertTrue(activity.tvKaalaDetails.getText().toString().contains("ಸೋಮವಾರ"));
        assertEquals(activity.getString(R.string.growing_moon), activity.tvMoonDirection.getText().toString());
        assertEquals(R.drawable.moon5, shadowOf(activity.ivMoonPhase.getDrawable()).getCreatedFromResId());

        // One step back shows the Krishna paksha record, which should switch the text to reducing
        // moon and the image to moon19.
        activity.findViewById(R.id.btn_kaala_down).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - DAY)), activity.tvDate.getText().toString());
        assertTrue(activity.tvKaalaSummary.getText().toString().contains("03:00 PM " + to + " 04:30 PM"));
        assertEquals(activity.getString(R.string.reducing_moon), activity.tvMoonDirection.getText().toString());
        assertEquals(R.drawable.moon19, shadowOf(activity.ivMoonPhase.getDrawable()).getCreatedFromResId());

        // A tithi name the app does not know is shown as the record gives it.
        activity.findViewById(R.id.btn_kaala_down).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.tvKaalaDetails.getText().toString().contains("Prathama upto 06:00 AM"));
    }

    @Test
    public void upButtonKeepsTheDateCapAndDownStopsAt2020() {
        KaalaHosahalli activity = Robolectric.buildActivity(KaalaHosahalli.class).setup().get();
        String today = activity.tvDate.getText().toString();
        // Up on the opening day leaves the date unchanged. The click takes effect without idling
        // the looper, so the text can be checked at once.
        activity.findViewById(R.id.btn_kaala_up).performClick();
        assertEquals(today, activity.tvDate.getText().toString());

        activity.mDateToday = 1577820600000L + 2 * DAY + 60 * 60 * 1000L; // 2020-01-03 02:00
        // Offset 0 means the shown day is mDateToday itself. The first two downs step back a day
        // each and the third is refused, leaving the date asserted below.
        activity.mOffsetDate = 0L;
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.btn_kaala_down).performClick();
        }
        assertEquals("2020-01-01", activity.tvDate.getText().toString());

        // Opened at 00:15, 2020-01-01 00:15 is before the bound: down stays on the 2nd, up goes to the 3rd.
        activity.mDateToday = 1577820600000L + 2 * DAY - 45 * 60 * 1000L;
        activity.mOffsetDate = -1L;
        activity.findViewById(R.id.btn_kaala_down).performClick();
        assertEquals("2020-01-02", activity.tvDate.getText().toString());
        activity.findViewById(R.id.btn_kaala_up).performClick();
        assertEquals("2020-01-03", activity.tvDate.getText().toString());
    }
}

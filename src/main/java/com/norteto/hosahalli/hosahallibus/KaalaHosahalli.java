/*
 * Shows one day's almanac ("kaala") details and lets the user step the shown day forward or back.
 * onCreate binds the views, creates a KaalaDbHelper, registers itself as its callback and requests
 * today's record. requestForTodayKaala formats the chosen moment into year, month and day, shows
 * that date and asks the helper for the record. When the record arrives, dbKaalaDetailsCallback
 * builds two HTML text blocks, picks a moon-phase drawable by reflection, and sets waxing or
 * waning text. Day navigation keeps mDateToday fixed and moves the whole-day offset mOffsetDate
 * within fixed bounds.
 */
package com.norteto.hosahalli.hosahallibus;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class KaalaHosahalli extends AppCompatActivity implements KaalaDbCallback {
    private static final String TAG = "HosKaala";
    ImageView ivMoonPhase;
    TextView tvMoonDirection, tvKaalaDetails, tvKaalaSummary, tvDate, tvDisclaimer;
    KaalaDbHelper kaalaDbHelper;
    Long mDateToday;
    Long mOffsetDate;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, the length of one day step.
     */
    private static final long MILLISECONDS_PER_DAY = 24 * 60 * 60 * 1000;
    private static final long EPOC_2020_01_01_01H = 1577820600000L;

    /**
     * Order is meaningful: a tithi's position here is its index (Amavasya 0, Hunnime 15), which
     * drives both the moon drawable and the Kannada lookup.
     */
    String[] tithiArray = {"Amavasya", "Padya", "Bidige", "Tadige", "Chouti", "Panchami",
            "Shashti", "Saptami", "Ashtami", "Navami", "Dashami", "Ekadashi",
            "Dwadashi", "Trayodashi", "Chaturdashi", "Hunnime",};
    /**
     * Must stay parallel to tithiArray, with the same 16 entries in the same order, because both
     * arrays are read with one index.
     */
    String[] tithiKanArray = {"ಅಮಾವಾಸ್ಯ", "ಪಾಡ್ಯ", "ಬಿದಿಗೆ", "ತದಿಗೆ", "ಚೌತಿ", "ಪಂಚಮಿ",
            "ಷಷ್ಠಿ", "ಸಪ್ತಮಿ", "ಅಷ್ಟಮಿ", "ನವಮಿ", "ದಶಮಿ", "ಏಕಾದಶಿ", "ದ್ವಾದಶಿ",
            "ತ್ರಯೋದಶಿ", "ಚತುರ್ದಶಿ", "ಹುಣ್ಣಿಮೆ"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaala_hosahalli);
        setUiIds();
        kaalaDbHelper = new KaalaDbHelper(this);
        kaalaDbHelper.addListener(this);
        // Fixed at creation; each navigation step is computed as this instant plus whole days, so
        // the time of day carries over.
        mDateToday = System.currentTimeMillis();
        mOffsetDate = 0L;
        requestForTodayKaala(mDateToday);
    }

    /**
     * Looks up a static int field named resName on class c (for example R.drawable) through
     * reflection; the argument to getInt is ignored for static fields. A missing name returns -1.
     */
    public static int getResId(String resName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(resName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Each formatter uses the default locale and time zone, so the day that is requested is the
     * local calendar day of the given instant.
     */
    private void requestForTodayKaala(Long time) {
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy");
        SimpleDateFormat formatter2 = new SimpleDateFormat("MM");
        SimpleDateFormat formatter3 = new SimpleDateFormat("dd");

        String yearStr = formatter1.format(new Date(time));
        String monthStr = formatter2.format(new Date(time));
        String dateStr = formatter3.format(new Date(time));
        // The date is shown with dashes, while the helper builds its database path from the same
        // three parts joined with slashes.
        String dateString = yearStr + "-" + monthStr + "-" + dateStr;
        tvDate.setText(dateString);
        kaalaDbHelper.getData(yearStr, monthStr, dateStr);
    }

    private void setUiIds() {
        ivMoonPhase = findViewById(R.id.iv_moon_phase);
        tvMoonDirection = findViewById(R.id.tv_moon_dir);
        tvKaalaSummary = findViewById(R.id.tv_kaala_summary);
        tvKaalaDetails = findViewById(R.id.tv_kaala_details);
        tvDate = findViewById(R.id.tv_date);
        tvDisclaimer = findViewById(R.id.tv_disclaimer);
        // The disclaimer text is set once from a string resource.
        tvDisclaimer.setText(R.string.accurecy);
    }

    @Override
    public void dbKaalaDetailsCallback(KaalaDataStruct kaalaDataStruct) {
        final int GROWING_MOON = 0;
        String kaalaSummary = getKaalaSummary(kaalaDataStruct);
        tvKaalaSummary.setText(Html.fromHtml(kaalaSummary));

        int moonDrawable = getMoonId(kaalaDataStruct);
        ivMoonPhase.setImageResource(moonDrawable);

        int moonDirection = getMoonDirection(kaalaDataStruct);
        // GROWING_MOON is 0 to match what getMoonDirection returns for a Shukla paksha.
        if (moonDirection == GROWING_MOON){
            tvMoonDirection.setText(R.string.growing_moon);
        }
        else{
            tvMoonDirection.setText(R.string.reducing_moon);
        }

        String kaalaDetails = getKaalaDetails(kaalaDataStruct);
        tvKaalaDetails.setText(Html.fromHtml(kaalaDetails));
    }

    /**
     * Takes the first space-separated word of Paksha; "Shukla" in any case gives 0, and any other
     * word, including an empty one, gives 1.
     */
    private int getMoonDirection(KaalaDataStruct kaalaDataStruct) {
        String extractdata = kaalaDataStruct.Paksha;
        String delim = " ";
        String[] tempStrArr = extractdata.split(delim, 2);
        String paksha = tempStrArr.length > 0 ? tempStrArr[0] : "";
        if (paksha.equalsIgnoreCase("Shukla")){
            return 0;
        }else{
            return 1;
        }
    }

    /**
     * Builds the drawable name moonN from the tithi index and the paksha. Shukla Panchami (index
     * 5) gives moon5; Panchami in any other paksha gives 5+15 = moon20; Amavasya (index 0) always
     * gives moon1; Hunnime in a non-Shukla paksha gives 30, which is capped to moon28.
     */
    private int getMoonId(KaalaDataStruct kaalaDataStruct) {
        String extractdata = kaalaDataStruct.Paksha;
        String delim = " ";
        String[] tempStrArr = extractdata.split(delim, 2);
        String paksha = tempStrArr.length > 0 ? tempStrArr[0] : "";
        int thithiId = getThithiIndex(kaalaDataStruct);
        int lastIdOfDark = 15;
        int distFromFirstThithi = 0;
        if (thithiId == 0){
            distFromFirstThithi = 1;
        }
        else{
            if (paksha.equalsIgnoreCase("Shukla")) {
                distFromFirstThithi = 0;
            } else {
                distFromFirstThithi = lastIdOfDark;
            }
        }
        thithiId += distFromFirstThithi;
        // An unknown tithi (index -1) in a Shukla paksha would give -1; this clamps it to moon1.
        // In any other paksha it becomes 14.
        thithiId = thithiId < 1 ? 1 : thithiId;
        String moonInfo = "moon";
        int maxThithi = 28;
        // Values above 28 are capped, so only moon1 to moon28 are ever requested.
        moonInfo += (thithiId > maxThithi ? maxThithi : thithiId);
        int moonId;
        Log.d(TAG, "Moon file:" + moonInfo);
        moonId = getResId(moonInfo, R.drawable.class);
        return moonId;
    }

    /**
     * Matches the first space-separated word of Tithi exactly, case included, against tithiArray;
     * an empty word gives 0, the same as Amavasya, and an unmatched word gives -1.
     */
    private int getThithiIndex(KaalaDataStruct kaalaDataStruct) {
        String extractdata = kaalaDataStruct.Tithi;
        String delim = " ";
        String[] tempStrArr = extractdata.split(delim, 2);
        String thithi = tempStrArr.length > 0 ? tempStrArr[0] : "";
        int ret = 0;
        if (!thithi.isEmpty()) {
            ret = Arrays.asList(tithiArray).indexOf(thithi);
        }
        return ret;
    }

    /**
     * Each line is a coloured label followed by a differently coloured value, separated by <br>
     * for Html.fromHtml. The record's fields are inserted as given, except the weekday and tithi,
     * which are translated.
     */
    private String getKaalaDetails(KaalaDataStruct kaalaDataStruct) {
        String kaalaDetail;
        kaalaDetail = "<font color=#D81B60>" + getString(R.string.sun_rise) + "     :&emsp</font>"
                + "<font color=#112200>" + kaalaDataStruct.Sunrise + "</font>";
        kaalaDetail += "<br>";
        kaalaDetail += "<font color=#D81B60>" + getString(R.string.sun_set) + ":   &nbsp</font>"
                + "<font color=#112200>" + kaalaDataStruct.Sunset + "</font>";
        kaalaDetail += "<br>";
        kaalaDetail += "<font color=#D81B60>" + getString(R.string.moon_rise) + ":&emsp</font>" +
                "<font color=#112200>" + kaalaDataStruct.Moonrise + "</font>";
        kaalaDetail += "<br>";
        kaalaDetail += "<font color=#D81B60>" + getString(R.string.moon_set) + ":&emsp</font>" +
                "<font color=#112200>" + kaalaDataStruct.Moonset + "</font>";
        kaalaDetail += "<br>";
        kaalaDetail += "<font color=#D81B60>" + getString(R.string.vaara) + ":&emsp</font>" +
                "<font color=#112200>" + replaceKanVaara(kaalaDataStruct.Weekday) + "</font>";
        kaalaDetail += "<br>";
        kaalaDetail += "<font color=#D81B60>" + getString(R.string.paksha) + ":&emsp</font>" +
                "<font color=#112200>" + kaalaDataStruct.Paksha + "</font>";
        kaalaDetail += "<br>";
        kaalaDetail += "<font color=#D81B60>" + getString(R.string.tithi) + ":&emsp</font>" +
                "<font color=#112200>" + replaceTithi(kaalaDataStruct) + "</font>";
        kaalaDetail += "<br>";
        kaalaDetail += "<font color=#D81B60>" + getString(R.string.nakshatra) + ":&emsp</font>" +
                "<font color=#112200>" + kaalaDataStruct.Nakshatra + "</font>";
        kaalaDetail += "<br>";
        kaalaDetail += "<font color=#D81B60>" + getString(R.string.yoga) + ":&emsp</font>" +
                "<font color=#112200>" + kaalaDataStruct.Yoga + "</font>";
        kaalaDetail += "<br>";
        kaalaDetail += "<font color=#D81B60>" + getString(R.string.surya_rashi) + ":&emsp</font>" +
                "<font color=#112200>" + kaalaDataStruct.Sunsign + "</font>";
        kaalaDetail += "<br>";
        kaalaDetail += "<font color=#D81B60>" + getString(R.string.chandra_rashi) + ":&emsp</font>" +
                "<font color=#112200>" + kaalaDataStruct.Moonsign + "</font>";
        kaalaDetail += "<br>";
        return kaalaDetail;
    }

    /**
     * Input is trimmed and lower-cased before matching; any unrecognised name is shown as given.
     */
    private String replaceKanVaara(String engVaara) {
        String vaara = engVaara;
        switch (vaara.trim().toLowerCase()){
            case "raviwara":
                vaara = "ಭಾನುವಾರ";
                break;
            case "somawara":
                vaara = "ಸೋಮವಾರ";
                break;
            case "mangalawara":
                vaara = "ಮಂಗಳವಾರ";
                break;
            case "budhawara":
                vaara = "ಬುಧವಾರ";
                break;
            case "guruwara":
                vaara = "ಗುರುವಾರ";
                break;
            case "shukrawara":
                vaara = "ಶುಕ್ರವಾರ";
                break;
            case "shaniwara":
                vaara = "ಶನಿವಾರ";
                break;
            default:
                vaara = engVaara;
                break;
        }
        return vaara;
    }

    private String replaceTithi(KaalaDataStruct kaalaDataStruct) {
        int thithiIdx = getThithiIndex(kaalaDataStruct);
        // An unknown tithi name (index -1) is shown as the record gives it.
        if (thithiIdx < 0) {
            return kaalaDataStruct.Tithi;
        }
        String tithi = tithiKanArray[thithiIdx];
        String replaceItem = tithiArray[thithiIdx];
        // Only the English name is swapped, so any text after it, such as an end time, is kept.
        // For example, "Panchami upto ..." becomes the Kannada name followed by " upto ...".
        return kaalaDataStruct.Tithi.replace(replaceItem,tithi);
    }

    /**
     * Lists the Rahu, Yamaganda and Gulika periods, then a blank line, an auspicious heading and
     * the Abhijit period, each time range passed through replaceTo.
     */
    private String getKaalaSummary(KaalaDataStruct kaalaDataStruct) {
        String kaalaSummary;
        String DATETIME_12H_FORMAT = "hh:mm:ss a";
        DateFormat DATE_FORMATTER = new SimpleDateFormat(DATETIME_12H_FORMAT);

        kaalaSummary = "<font color=#D81B60>" + getString(R.string.rahu_kaala) + "     :&emsp</font>"
                + "<font color=#112200>" + replaceTo(kaalaDataStruct.RahuKalam) + "</font>";
        kaalaSummary += "<br>";
        kaalaSummary += "<font color=#D81B60>" + getString(R.string.yamaganda_kaala) + ":   &nbsp</font>"
                + "<font color=#112200>" + replaceTo(kaalaDataStruct.Yamaganda) + "</font>";
        kaalaSummary += "<br>";
        kaalaSummary += "<font color=#D81B60>" + getString(R.string.gulika_kaala) + ":&emsp</font>"
                + "<font color=#112200>" + replaceTo(kaalaDataStruct.GulikaiKalam) + "</font>";
        kaalaSummary += "<br>";

        kaalaSummary += "<br>";
        kaalaSummary += "<font color=#D81B60>" + getString(R.string.shubha) + "     :&emsp</font>";
        kaalaSummary += "<br>";
        kaalaSummary += "<font color=#D81B60>" + getString(R.string.abijit_mahur) + ":&nbsp</font>"
                + "<font color=#112200>" + replaceTo(kaalaDataStruct.Abhijit) + "</font>";
        kaalaSummary += "<br>";


        Long now = System.currentTimeMillis();
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE"); // the day of the week spelled out completely
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-YYYY");

        String timeString = sdf.format(new Date(now));
        String dateString = sdf1.format(new Date(now));
        String dayOfWeek = simpleDateformat.format(new Date(now));
        dayOfWeek = weekDayEngToKan(dayOfWeek);
        // Only the HTML built above is returned.
        return kaalaSummary;
    }

    /**
     * Every occurrence of "to" in the range text is replaced with the localized R.string.to.
     */
    private String replaceTo (String timeRange){
        return timeRange.replace( "to", getString(R.string.to));
    }

    /**
     * The public View-taking signature is the form a layout onClick handler needs. The offset
     * grows to at most 365*3 = 1095 days; if the result passes the fixed upper epoch-millisecond
     * bound, the step is taken back, and the same day is requested again.
     */
    public void OnClickKaalaUpDate(View view) {
        Long dateInMs;
        if (mOffsetDate < 365*3) {
            mOffsetDate ++ ;
        }
        dateInMs = mDateToday + (MILLISECONDS_PER_DAY * mOffsetDate);
        if (dateInMs > (1672428600000L)) {
            mOffsetDate --;
            dateInMs = mDateToday + (MILLISECONDS_PER_DAY * mOffsetDate);
        }
        requestForTodayKaala(dateInMs);
    }

    /**
     * There is no cap on the offset here; only the lower epoch bound limits how far back the user
     * can go.
     */
    public void OnClickKaalaDownDate(View view) {
        Long dateInMs;
        mOffsetDate -- ;
        dateInMs = mDateToday + (MILLISECONDS_PER_DAY * mOffsetDate);
        // Below the bound the step is undone, so the offset stays in step with the shown day.
        if (dateInMs < EPOC_2020_01_01_01H) {
            mOffsetDate ++;
            dateInMs = mDateToday + (MILLISECONDS_PER_DAY * mOffsetDate);
        }
        requestForTodayKaala(dateInMs);
    }

    /**
     * Returns its input unchanged.
     */
    private String weekDayEngToKan(String s) {
        return s;
    }
}

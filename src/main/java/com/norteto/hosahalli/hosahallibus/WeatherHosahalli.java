/*
 * Shows the current weather and a five-day forecast for one fixed pair of coordinates. On create
 * it registers with WeatherDbHelper and reads the stored record, which arrives in
 * dbWeatherDetailsCallback. A record that is incomplete or older than 20 minutes starts two
 * OpenWeatherMap requests. Each result is drawn as it arrives, and the two callbacks share
 * mCurrentWeather, mWeatherData and mLastUpdateTime so that whichever finishes second saves the
 * complete record. That saved record comes back through the database listener with a fresh
 * timestamp and is redrawn without fetching again.
 */
package com.norteto.hosahalli.hosahallibus;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;
import com.kwabenaberko.openweathermaplib.implementation.callbacks.CurrentWeatherCallback;
import com.kwabenaberko.openweathermaplib.implementation.callbacks.ThreeHourForecastCallback;
import com.kwabenaberko.openweathermaplib.models.common.Weather;
import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather;
import com.kwabenaberko.openweathermaplib.models.threehourforecast.ThreeHourForecast;
import com.kwabenaberko.openweathermaplib.models.threehourforecast.ThreeHourWeather;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeatherHosahalli extends AppCompatActivity implements WeatherDbCallback  {
    private final String TAG = "HosWeather";

    OpenWeatherMapHelper openWeatherMapHelper;

    Activity mContext;
    ImageView ivWeatherIcon;
    TextView tvWeatherDetails;
    CurrentWeather mCurrentWeather;
    ThreeHourForecast mThreeHourForecast;
    /**
     * Filled across both request callbacks. Once threeDayForecast is set it stays set, so every
     * later current-weather result also saves the record.
     */
    WeatherDataStruct mWeatherData;
    WeatherDbHelper mWeatherDbHelper;

    /**
     * Milliseconds of the data on screen, taken from the stored record's timestamp or the last
     * fetch. It is null until a record or a fetch provides one.
     */
    Long mLastUpdateTime;
    private BusDbHelper busDbHelper;
    TextView tvDataSource;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_hosahalli);
        mContext = this;

        ivWeatherIcon = findViewById(R.id.iv_weather_img);
        tvWeatherDetails = findViewById(R.id.tv_weather_details);

        // The API key comes from a string resource. Metric units give Celsius, which matches the
        // °C suffix in the summary.
        openWeatherMapHelper = new OpenWeatherMapHelper(getString(R.string.OPEN_WEATHER_MAP_API_KEY));
        openWeatherMapHelper.setUnits("metric");

        mWeatherData = new WeatherDataStruct();

        mWeatherDbHelper = new WeatherDbHelper(mContext);
        mWeatherDbHelper.addListener(this);
        // The stored record drives the first draw, and the weather service is called only if the
        // database callback decides to.
        mWeatherDbHelper.getData();

        tvDataSource = findViewById(R.id.tv_data_source);

    }

    /**
     * Updates the screen and mCurrentWeather; the record is saved once the forecast has also
     * arrived.
     */
    private void getCurrentWeather() {
         // Uses the same fixed coordinates as the forecast request.
         openWeatherMapHelper.getCurrentWeatherByGeoCoordinates(14.666514, 76.439471, new CurrentWeatherCallback() {
            @Override
            public void onSuccess(CurrentWeather currentWeather) {
                Log.v(TAG, "Coordinates: " + currentWeather.getCoord().getLat() + ", " + currentWeather.getCoord().getLon() + "\n"
                        + "Weather Description: " + currentWeather.getWeather().get(0).getDescription() + "\n"
                        + "Temperature: " + currentWeather.getMain().getTempMax() + "\n"
                        + "Wind Speed: " + currentWeather.getWind().getSpeed() + "\n"
                        + "City, Country: " + currentWeather.getName() + ", " + currentWeather.getSys().getCountry()
                );
                mCurrentWeather = currentWeather;
                 // The source line shows when this data was fetched.
                 mLastUpdateTime = System.currentTimeMillis();
                 showCurrentWeatherData(currentWeather);
                 // Saves the record here when the forecast came first.
                 if (mWeatherData.threeDayForecast != null) {
                     mWeatherData.currentWeather = currentWeather;
                     mWeatherDbHelper.setData(mWeatherData);
                 }


            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.v(TAG, String.valueOf(throwable.getMessage()));
                // A failure only shows a toast. If the other request succeeds, that half is drawn
                // but the record is not saved.
                Toast.makeText(mContext, "Unable to get weather data \n Check your internet connection", Toast.LENGTH_LONG).show();
            }
        });

    }

    private void showCurrentWeatherData(CurrentWeather currentWeather) {
        // Uses the icon code of the first weather entry. An unknown code yields 0 from
        // getResourceId.
        int ResourceId = getResourceId(currentWeather.getWeather().get(0).getIcon());
        ivWeatherIcon.setImageResource(ResourceId);

        String weatherSummry = getWeatherSummry(currentWeather);


        // The two-argument fromHtml with a mode flag exists from API 24; older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvWeatherDetails.setText(Html.fromHtml(weatherSummry, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvWeatherDetails.setText(Html.fromHtml(weatherSummry));
        }

        // 12-hour pattern in the device's default locale and time zone, so 14:35 shows as 02:35
        // PM.
        SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");

        // The time shown is when the data was stored or fetched, not when it was drawn.
        String upDatedTime  = getString(R.string.data_source_openweathermap_org) + ", Last updated:"  + sdf1.format(new Date(mLastUpdateTime));
        tvDataSource.setText(upDatedTime);
    }

    /**
     * The two requests run independently; the record is saved once both have arrived.
     */
    private void get5DaysWeather() {
             openWeatherMapHelper.getThreeHourForecastByGeoCoordinates(14.666514, 76.439471, new ThreeHourForecastCallback() {
            @Override
            public void onSuccess(ThreeHourForecast threeHourForecast) {
                mThreeHourForecast = threeHourForecast;
                Log.v(TAG, "City/Country: " + threeHourForecast.getCity().getName() + "/" + threeHourForecast.getCity().getCountry() + "\n"
                        + "Forecast Array Count: " + threeHourForecast.getCnt() + "\n"
                        + "First Forecast Date Timestamp: " + threeHourForecast.getList().get(0).getDt() + "\n"
                        + "First Forecast Weather Description: " + threeHourForecast.getList().get(0).getWeatherArray().get(0).getDescription() + "\n"
                        + "First Forecast Max Temperature: " + threeHourForecast.getList().get(0).getMain().getTempMax() + "\n"
                        + "First Forecast Wind Speed: " + threeHourForecast.getList().get(0).getWind().getSpeed() + "\n");

                showWeatherData5days(threeHourForecast);

                // The record's timestamp is the forecast's arrival time, even if the current
                // weather arrived earlier.
                mLastUpdateTime = System.currentTimeMillis();
                mWeatherData.timeStamp = mLastUpdateTime;
                // mCurrentWeather can still be null here, in which case the success handler of
                // getCurrentWeather saves the record later.
                mWeatherData.currentWeather = mCurrentWeather;
                mWeatherData.threeDayForecast = threeHourForecast;
                if (mCurrentWeather != null) {
                    mWeatherDbHelper.setData(mWeatherData);
                }

            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.v(TAG, String.valueOf(throwable.getMessage()));
                Toast.makeText(mContext, "Unable to get weather data \n Check your internet connection", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Groups the three-hour entries into at most five day panels. A new panel starts whenever an
     * entry's day of month differs from the previous entry's, and a sixth distinct day ends the
     * loop. For example, entries on the 12th, 12th and 13th put two views in panel 1 and start
     * panel 2.
     */
    private void showWeatherData5days(ThreeHourForecast threeHourForecast) {
        int listCount = threeHourForecast.getCnt();
        int[] layoutIds = {R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5};

        int dayCount = 0;
        // Day numbers run from 1 upward, so the first entry always differs from 0 and opens a
        // panel. This sets llMainParent before the first addView.
        int olderDate =0;
        LinearLayout llMainParent = null;
        for (int i = 0; i < listCount; i++) {
            ThreeHourWeather item =  threeHourForecast.getList().get(i);
            // Only adjacent entries are compared, so entries for one day form a single group only
            // if they are consecutive.
            int currentDate = getDateFromString(item.getDtTxt());

            if (olderDate != currentDate) {

                if (dayCount >= 5) {
                    break;
                }
                Log.d(TAG, "Date change----" + currentDate);

                // Every panel layout reuses the same child ids, so these lookups are scoped to the
                // current panel.
                LinearLayout vMainTopParent = findViewById(layoutIds[dayCount]);
                llMainParent = vMainTopParent.findViewById(R.id.ll_day1);
                TextView tvHeader = vMainTopParent.findViewById(R.id.tv_day1_name);

                String fullDate = getFullDateFromString(item.getDtTxt());
                // getDt is in seconds, and Date needs milliseconds.
                Long dateInMillis = item.getDt() * 1000L;
                // Locale.ENGLISH keeps weekday names in English on any device, so the cases in
                // weekDayEngToKan match.
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                String dayInEng = sdf.format(new Date(dateInMillis));

                String day = weekDayEngToKan(dayInEng);
                String header = fullDate + " - " + day;
                tvHeader.setText(header);

                // Clears the previous views, so redrawing from the database and then from a fresh
                // fetch does not duplicate entries.
                llMainParent.removeAllViews();
                dayCount++;
            }
            llMainParent.addView(getMiniView(threeHourForecast, i));

            olderDate = currentDate;
        }

    }

    /**
     * Maps an English weekday name to its string resource and returns an empty string for anything
     * else.
     */
    private String weekDayEngToKan(String dayInEng) {
        String strday = "";
        switch (dayInEng)

        {
            case "Sunday": {
                strday = getString(R.string.sunday);
            }
            break;
            case "Monday": {
                strday = getString(R.string.monday);
            }
            break;
            case "Tuesday": {
                strday = getString(R.string.tuesday);
            }
            break;
            case "Wednesday": {
                strday = getString(R.string.wednesday);
            }
            break;
            case "Thursday": {
                strday = getString(R.string.thursday);
            }
            break;
            case "Friday": {
                strday = getString(R.string.friday);
            }
            break;
            case "Saturday": {
                strday = getString(R.string.saturday);
            }
            break;
        }
        return strday;
    }


    /**
     * Builds one forecast entry view with an hour label, an icon and a description. It is inflated
     * without a parent because the caller attaches it with addView.
     */
    private View getMiniView(ThreeHourForecast threeHourForecast, int i) {
         final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        View miniView = inflater.inflate(R.layout.mini_weather_layout, null);
        TextView time = miniView.findViewById(R.id.tv_time);
        SimpleDateFormat sdf = new SimpleDateFormat("hh a");
        Long dateInMillis = threeHourForecast.getList().get(i).getDt() * 1000L;

        time.setText(sdf.format(new Date(dateInMillis)));

        ImageView iv = miniView.findViewById(R.id.iv_weather_icon);
        iv.setImageResource(getResourceId(threeHourForecast.getList().get(i).getWeatherArray().get(0).getIcon()));

        TextView tv = miniView.findViewById(R.id.tv_weather_details);
        String weatherDetails = threeHourForecast.getList().get(i).getWeatherArray().get(0).getDescription();
        // Capitalises the first letter, so "light rain" becomes "Light rain". An empty description
        // makes charAt(0) throw.
        String firstChar = String.valueOf(weatherDetails.charAt(0)).toUpperCase();
        weatherDetails = firstChar + weatherDetails.substring(1);
        tv.setText(weatherDetails);
        return miniView;
    }


    /**
     * Expects "yyyy-MM-dd HH:mm:ss" text. The part before the first space is split on '-' and its
     * third field parsed, so a date part ending in "-07" gives 7.
     */
    private int getDateFromString(String dateString) {
        String temp[] = dateString.split(" ");
        String date = temp[0];
        temp = date.split("-");
        date = temp[2];
        return Integer.parseInt(date);
    }
    /**
     * Returns the date part before the first space, in the form yyyy-MM-dd.
     */
    private String getFullDateFromString(String dateString) {
        String temp[] = dateString.split(" ");
        return temp[0];
    }

    /**
     * Builds HTML label and value rows for Html.fromHtml, with labels in one font colour and
     * values in another. The &emsp and &nbsp entities pad the labels so the values line up.
     */
    private String getWeatherSummry(CurrentWeather currentWeather) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm:ss a");
        String summry = "";
        summry += "<font color=#D81B60>" + getString(R.string.weather) + "     :&emsp</font>";
        summry += "<font color=#112200>" + currentWeather.getWeather().get(0).getMain() + "<br>" + "("
                + currentWeather.getWeather().get(0).getDescription() + ")"
                + "</font>"
                + "<br><br>";


        summry += "<font color=#D81B60>" + getString(R.string.temperature) + ":&emsp</font>";
        summry += "<font color=#112200>" + currentWeather.getMain().getTemp() + "\u00b0C"
                + "</font>"
                + "<br>";

        summry += "<font color=#D81B60>" + getString(R.string.humidity) + ":   &emsp&nbsp</font>";
        summry += "<font color=#112200>" + currentWeather.getMain().getHumidity() + "%"
                + "</font>"
                + "<br>";

        // Sunrise and sunset come in seconds and are formatted in the device's time zone.
        Long dateInMillis = currentWeather.getSys().getSunrise() * 1000L;
        summry += "<font color=#D81B60>" + getString(R.string.sun_rise) + ":&emsp</font>";
        summry += "<font color=#112200>" + sdf1.format(new Date(dateInMillis)) + "</font>"
                + "<br>";

        dateInMillis = currentWeather.getSys().getSunset() * 1000L;

        summry += "<font color=#D81B60>" + getString(R.string.sun_set) + ":    &emsp&emsp&nbsp</font>";
        summry += "<font color=#112200>" + sdf1.format(new Date(dateInMillis)) + "</font>"
                + "<br> <br>";

        // The time, date and weekday rows use the moment the summary is built, not the time the
        // data was fetched.
        dateInMillis = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        sdf1 = new SimpleDateFormat("hh:mm a");
        String dateonly = "dd-MM-yyyy";
        String lastUpdateTime = sdf1.format(new Date(dateInMillis));
        String currentDate = new SimpleDateFormat(dateonly).format(new Date(dateInMillis));
        String day = sdf.format(new Date(dateInMillis));

        // The weekday is formatted in English first so that weekDayEngToKan can look it up.
        day = weekDayEngToKan(day);

        summry += "<font color=#D81B60>" + getString(R.string.samaya) + ":&emsp</font>";
        summry += "<font color=#112200>" + lastUpdateTime + "</font>"
                + "<br> ";

        summry += "<font color=#D81B60>" + getString(R.string.dinanka) + ":&emsp</font>";
        summry += "<font color=#112200>" + currentDate + "</font>"
                + "<br> ";

        summry += "<font color=#D81B60>" +  getString(R.string.vaara) + ":    &emsp&emsp</font>";
        summry += "<font color=#112200>" + day + "</font>"
                + "<br> ";

        return summry;
    }


    /**
     * Maps icon codes from the weather data, with day ("d") and night ("n") variants, to bundled
     * drawables. An unknown code is logged and yields 0.
     */
    private int getResourceId(String iconCode) {
        int iconId = 0;
        switch (iconCode) {
            case "01d": {
                iconId = R.drawable.i01d;
            }
            break;
            case "02d": {
                iconId = R.drawable.i02d;
            }
            break;
            case "03d": {
                iconId = R.drawable.i03d;
            }
            break;
            case "04d": {
                iconId = R.drawable.i04d;
            }
            break;
            case "09d": {
                iconId = R.drawable.i09d;
            }
            break;
            case "10d": {
                iconId = R.drawable.i10d;
            }
            break;
            case "11d": {
                iconId = R.drawable.i11d;
            }
            break;
            case "13d": {
                iconId = R.drawable.i13d;
            }
            break;
            case "50d": {
                iconId = R.drawable.i50d;
            }
            break;
            case "01n": {
                iconId = R.drawable.i01n;
            }
            break;
            case "02n": {
                iconId = R.drawable.i02n;
            }
            break;
            case "03n": {
                iconId = R.drawable.i03n;
            }
            break;
            case "04n": {
                iconId = R.drawable.i04n;
            }
            break;
            case "09n": {
                iconId = R.drawable.i09n;
            }
            break;
            case "10n": {
                iconId = R.drawable.i10n;
            }
            break;
            case "11n": {
                iconId = R.drawable.i11n;
            }
            break;
            case "13n": {
                iconId = R.drawable.i13n;
            }
            break;
            case "50n": {
                iconId = R.drawable.i50n;
            }
            break;
            default: {
                Log.d(TAG, "error" + " icon not found");

            }
            break;
        }
        return iconId;

    }



    /**
     * Runs for every record read from the database. A record missing any part starts both requests
     * without drawing. Otherwise the record is drawn and refreshed if it is stale: stored 25
     * minutes ago gives 1,500,000 ms, which is above 1,200,000, so both requests run while the old
     * data stays on screen.
     */
    @Override
    public void dbWeatherDetailsCallback(WeatherDataStruct wds) {
        Long currentTime = System.currentTimeMillis();
         // Set before the check, so showCurrentWeatherData labels the display with the stored
         // record's time.
         mLastUpdateTime = wds.timeStamp;
        if (wds.timeStamp == null || wds.currentWeather == null || wds.threeDayForecast == null) {
            getCurrentWeather();
            get5DaysWeather();
            return;
        }
        Long timeDiff = currentTime - mLastUpdateTime;

        showCurrentWeatherData(wds.currentWeather);
        showWeatherData5days(wds.threeDayForecast);

        // Stored data older than 20 minutes is refreshed from the weather service
        if (timeDiff > 20 * 60 * 1000) {
            getCurrentWeather();
            get5DaysWeather();
        }
    }
}

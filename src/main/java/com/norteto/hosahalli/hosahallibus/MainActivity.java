/*
 * Shows the bus list for one center and links out to the weather, kaala and market screens.
 * onCreate turns on offline persistence, asks BusDbHelper for "Hosahalli" data, and registers
 * itself as listener of the bus helper, the list adapter and the files helper. Bus entries then
 * arrive one at a time through dbBusListCallback into busListAdapter. A tapped row comes back as
 * userBtnClicked, which stores the entry in mBusDataStruct and opens ShowBusDetails with it.
 * fileDownloadedCallback reopens that same stored entry.
 */
package com.norteto.hosahalli.hosahallibus;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity implements BusDbCallBack, BusInstClickCallback, FilesDbCallback {

    private final String TAG = "Geo:Main";
    private MainActivity activityContext;
    private BusDbHelper busDbHelper;
    ListView busInstListView;
    private BusListAdapter busListAdapter;
    private LocalFileHelper localFileHelper;
    private FilesDbHelper filesDbHelper;
    BusDataStruct mBusDataStruct;
    FrameLayout headerLayout;
    private DatabaseSettings dbSettings;
    /**
     * Filled by apkVersionCheck during onCreate; the about menu item reads versionName from it.
     */
    PackageInfo info = null;

    public MainActivity() {
        Log.d(TAG, "Test");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;

        // dbSettings is null on every new instance, so this runs on each creation, before any
        // database helper below is built.
        if (dbSettings == null) {
            //Enable persistence for offline effect
            dbSettings = new DatabaseSettings(activityContext);
            dbSettings.setOfflineEnabled(true);
        }
        setContentView(R.layout.activity_main);

        busDbHelper = new BusDbHelper(activityContext);
        busDbHelper.addListener(activityContext);
        busDbHelper.setCenter("Hosahalli");
        busDbHelper.getData();

        headerLayout = findViewById(R.id.headerLyt);
        busInstListView = findViewById(R.id.busList);
        addHeaderLine();
        busListViewAdapterSet();
        localFileHelper = new LocalFileHelper(activityContext);

        filesDbHelper = new FilesDbHelper(activityContext);
        filesDbHelper.addListener(activityContext);
        Toast.makeText(activityContext, R.string.share_with_friends, Toast.LENGTH_SHORT).show();
        apkVersionCheck();
    }

    private void busListViewAdapterSet() {
        busListAdapter = new BusListAdapter(activityContext, 200);
        busListAdapter.addListener(activityContext);
        busInstListView.setAdapter(busListAdapter);
    }

    private void addHeaderLine() {
        TextView tvName = findViewById(R.id.tvBusName);
        tvName.setText(R.string.bus_name);
        TextView tvTime = findViewById(R.id.tvTime);
        tvTime.setText(R.string.bus_time);
        TextView tvToWhere = findViewById(R.id.tvToWhere);
        tvToWhere.setText(R.string.bus_to);
        TextView tvOthers = findViewById(R.id.tvOthers);
        tvOthers.setText(R.string.more_info);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void dbUserAddedCallback(String key) {
        Log.d(TAG, "Received msg" + key);
    }

    @Override
    public void dbBusListCallback(BusDataStruct busDataStruct) {
        busListAdapter.add(busDataStruct);

        // Keeps the count at most 1000 by removing whatever sits at position 1000 until the count
        // drops, so at 1001 rows one removal brings it back to 1000.
        while (busListAdapter.getCount() > 1000) {
            Object bObj = busListAdapter.getItem(1000);
            if (null != bObj) {
                busListAdapter.remove(bObj);
            }
        }
    }

    @Override
    public void dbBusDetailsCallback(BusDataStruct busDataStruct) {

    }

    /**
     * Passes the entry under the "USER_CLASS" key, which ShowBusDetails reads back with
     * getSerializable.
     */
    void startActivityUser(BusDataStruct user_obj, Boolean download) {
        Intent intent = new Intent(activityContext, ShowBusDetails.class);
        intent.putExtra("USER_CLASS", user_obj);
        startActivity(intent);
    }

    @Override
    public void userBtnClicked(int index) {
        // Kept in a field because fileDownloadedCallback later reopens this same entry; before any
        // click it is null, and ShowBusDetails then shows a toast and closes.
        mBusDataStruct = busListAdapter.getBusDetails(index);
        startActivityUser(mBusDataStruct, false);
    }

    @Override
    public void fileDownloadedCallback(String fileName) {
        startActivityUser(mBusDataStruct, true);
    }

    private void apkVersionCheck() {
        // Reads this app's own package info with flag 0; on NameNotFoundException the stack trace
        // is printed and info stays null.
        PackageManager manager = activityContext.getPackageManager();
        try {
            info = manager.getPackageInfo(
                    activityContext.getPackageName(), 0);
            Log.d(TAG, "PackageName = " + info.packageName + "\nVersionCode = "
                    + info.versionCode + "\nVersionName = " + info.versionName + "\nPermissions = " + info.permissions);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The about text is the app name, a space, the version name from info, then the about
            // string.
            case R.id.about:
                String aboutStr = getString(R.string.app_name) + " " + info.versionName;
                aboutStr += getString(R.string.about);
                UtilsUI.genericMessagePop(aboutStr, activityContext);
                return true;

            case R.id.share:
                // Sends the playstore_link string as plain text through a system chooser titled
                // "Share".
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.playstore_link));
                startActivity(Intent.createChooser(i, "Share"));

                return super.onOptionsItemSelected(item);
            case R.id.suggestion:
                UtilsUI.genericMessagePop(getString(R.string.suggestions), activityContext);
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * These handlers have the public void method taking a View shape that android:onClick in a
     * layout requires.
     */
    public void OnClickWeatherUserDetail(View v) {
        Intent weatherIntent = new Intent(activityContext, WeatherHosahalli.class);
        startActivity(weatherIntent);
    }

    /**
     * Only shows a toast; the market screen itself opens through OnClickMarket.
     */
    public void OnClickMarketDetail(View v) {
        Toast.makeText(activityContext, "In plannng", Toast.LENGTH_SHORT).show();
    }

    public void OnClickKaala(View v) {
        Intent kaalaIntent = new Intent(activityContext, KaalaHosahalli.class);
        startActivity(kaalaIntent);
    }

    public void OnClickMarket(View v) {
        Intent marketIntent = new Intent(activityContext, MarketActivity.class);
        startActivity(marketIntent);
    }
}

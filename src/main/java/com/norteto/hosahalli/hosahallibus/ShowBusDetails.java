/*
 * Shows one bus entry passed from MainActivity under the "USER_CLASS" extra. onCreate reads the
 * Serializable BusDataStruct and shows a toast and closes if it is null. Otherwise it fills the
 * title and builds an HTML block of coloured label and value pairs, one per line, ending with the
 * agent's number as a tel: link.
 */
package com.norteto.hosahalli.hosahallibus;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ShowBusDetails extends AppCompatActivity {
    ImageView ivPhotoView;
    TextView tvName;
    TextView tvDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        BusDataStruct user = null;
        // A missing extras Bundle or an object of another type throws here; the exception is
        // printed and onCreate returns before setContentView.
        try {
            user = (BusDataStruct) bundle.getSerializable("USER_CLASS");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (null == user) {
            Toast.makeText(this, "User Data Not Found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The layout is set only once the entry is known to be non-null, so the finish path never
        // inflates it.
        setContentView(R.layout.activity_bus_details);
        tvName = findViewById(R.id.tvName);
        tvDetails = findViewById(R.id.tvDetails);

        tvName.setText(user.busName);

        String userDetails = "";

        // Labels use #D81B60 and values #112200, and the &emsp entities pad the gap before each
        // colon.
        userDetails += "<font color=#D81B60>" + getString(R.string.bus_name) + "&emsp &emsp     : " + "</font>";
        userDetails += "<font color=#112200>" + user.busName + "</font>";
        userDetails += "<br>";
        String time_str = BusListAdapter.timeToString(user.busTime);
        userDetails += "<font color=#D81B60>" + getString(R.string.bus_time) + "&emsp &emsp: " + "</font>";
        userDetails += "<font color=#112200>" + time_str + "</font>";
        userDetails += "<br>";
        userDetails += "<font color=#D81B60>" + getString(R.string.bus_from) + "&emsp &emsp : " + "</font>";
        userDetails += "<font color=#112200>" + user.busFrom + "</font>";
        userDetails += "<br>";
        userDetails += "<font color=#D81B60>" + getString(R.string.bus_to) + "To &emsp &emsp : " + "</font>";
        userDetails += "<font color=#112200>" + user.busTo + "</font>";
        userDetails += "<br>";
        userDetails += "<font color=#D81B60>" + getString(R.string.bus_stops) + "&emsp &emsp : " + "</font>";
        userDetails += "<font color=#112200>" + user.busStopPlaces + "</font>";
        userDetails += "<br>";
        userDetails += "<font color=#D81B60>" + getString(R.string.bus_number) + "Number &emsp &emsp : " + "</font>";
        userDetails += "<font color=#112200>" + user.busNumber + "</font>";
        userDetails += "<br>";
        userDetails += "<font color=#D81B60>" + getString(R.string.bus_path) + "&emsp &emsp : " + "</font>";
        userDetails += "<font color=#112200>" + user.fullPath + "</font>";
        userDetails += "<br>";
        userDetails += "<font color=#D81B60>" + getString(R.string.agent_name) + "&emsp &emsp : " + "</font>";
        userDetails += "<font color=#112200>" + user.agentName + "</font>";
        userDetails += "<br>";
        userDetails += "<font color=#D81B60>" + getString(R.string.agent_number) + "&emsp &emsp : " + "</font>";
        // The number appears both as the href after "tel:" and as the link text.
        userDetails += "<font color=#112200><a href=\"tel:" + user.agentMobileNum + "\">" + user.agentMobileNum + "</a></font>";
        userDetails += "<br>";
        // Html.fromHtml with a flags argument exists only from API 24 (N); older devices use the
        // single-argument form, which behaves like FROM_HTML_MODE_LEGACY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvDetails.setText(Html.fromHtml(userDetails, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvDetails.setText(Html.fromHtml(userDetails));
        }
    }
}

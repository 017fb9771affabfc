/*
 * Runs the app for a manual look and asserts nothing. Each top-level key of the JSON file becomes
 * a database path, and that key's value is written there. After the launcher activity starts and
 * the looper idles, each bus list row is printed as time, name and destination.
 */
package com.norteto.hosahalli.hosahallibus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.io.Reader;
import java.util.Map;

/**
 * The start (README): loads stubs/database.json into the database stand-in, starts the launcher
 * activity and prints the rows of its bus list.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        // The path is resolved against the process working directory. If the file is not there,
        // FileReader throws and the test fails.
        try (Reader reader = new FileReader("stubs/database.json")) {
            // Gson reads the JSON object into a raw Map, so nested objects arrive as maps and
            // numbers as doubles. The keys are cast to String as paths.
            Map<?, ?> data = new Gson().fromJson(reader, Map.class);
            for (Map.Entry<?, ?> node : data.entrySet()) {
                FirebaseDatabase.getInstance().getReference((String) node.getKey()).setValue(node.getValue());
            }
        }
        // Starting from the package's launch intent opens MainActivity as the launcher would.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // The idle lets the database events fill the list before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.busList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each row fresh; rows are printed without
            // being attached to the screen.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(((TextView) row.findViewById(R.id.tvTime)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.tvBusName)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.tvToWhere)).getText());
        }
    }
}

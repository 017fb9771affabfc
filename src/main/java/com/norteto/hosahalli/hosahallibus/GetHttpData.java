/*
 * Fetches the text at a URL on a background thread and hands it to the HttpDataCallback set with
 * registerCb. getData starts a JsonTask. Its onPreExecute shows a non-cancelable progress dialog
 * on the UI thread, doInBackground checks connectivity and reads the response line by line, and
 * onPostExecute dismisses the dialog and calls updateData with the body or null.
 */
package com.norteto.hosahalli.hosahallibus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;

public class GetHttpData
{
    Activity mParent;
    private final String TAG = "HosHTTP";

    public GetHttpData(Activity actParent) {
        mParent = actParent;
    }
    HttpDataCallback mListener;


    public void registerCb(HttpDataCallback newListener) {
        mListener = newListener;
    }


    /*
        Used by child class to update data to parent
     */
    public void updateData(String data) {
        mListener.dataCallBack(data);
    }

    /**
     * Returns true as soon as the task is started, whatever the fetch later yields; the result
     * comes only through the callback.
     */
    public boolean getData(String href)
    {
        //get JSON data asynchronously
        new JsonTask().execute(href);
        return true;
    }


    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mParent.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Does a blocking DNS lookup, so it belongs off the main thread, as in doInBackground; a
     * lookup that throws gives false.
     */
    public boolean isInternetAvailable() {
        try {
            InetAddress ipAddr = InetAddress.getByName("google.com");
            return !ipAddr.equals("");

        } catch (Exception e) {
            return false;
        }

    }

    private class JsonTask extends AsyncTask<String, String, String>
    {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(mParent);
            pd.setMessage("Please wait");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            // If either check fails, the method returns null, which onPostExecute reports with a
            // toast.
            if (!isNetworkConnected()) {
                Log.d(TAG,"Internet Disconnected");
                return null;
            }
            else if (!isInternetAvailable()) {
                Log.d(TAG,"Internet Not available ");
                return null;
            }

            HttpURLConnection conn = null;
            BufferedReader reader = null;
            try
            {
                URL url = new URL(params[0]);
                conn = (HttpURLConnection)url.openConnection();
                conn.connect();
                InputStream inStream = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inStream));
                StringBuffer buffer = new StringBuffer();
                String line;
                // Each line gets a newline appended, so a body with lines a and b comes back as a,
                // newline, b, newline.
                while ((line = reader.readLine()) != null)
                    buffer.append(line + "\n");

                return buffer.toString();

            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // The finally block also runs after the return above, so the connection and reader
                // are released on success and on error.
                if(conn != null)
                    conn.disconnect();
                try
                {
                    if(reader != null)
                        reader.close();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result==null) {
                Toast.makeText(mParent, "Error Fetching Data",
                        Toast.LENGTH_SHORT).show();
            }

            if(pd.isShowing()) {
                pd.dismiss();
            }
            // updateData runs even when result is null, so the listener must accept null.
            updateData(result);
        }
    }
}

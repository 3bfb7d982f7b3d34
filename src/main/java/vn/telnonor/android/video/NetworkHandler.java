package vn.telnonor.android.video;

import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * GETs params[0] with params[1] as the User-Agent on a background thread; the result is the body,
 * or null when the request fails.
 */
class NetworkHandler extends AsyncTask<String, Void, String> {
    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setRequestProperty("User-Agent", params[1]);
            try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
                return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e(NetworkHandler.class.getSimpleName(), "Request failed: " + params[0], e);
            return null;
        }
    }
}

/*
 * Fetches a route from the Google Directions web service off the main thread and hands the parsed
 * result to a listener. The caller runs execute with three arguments in order: a
 * GoogleDirectionListener, an origin string and a destination string. doInBackground stores the
 * listener, builds the URL and reads the body into a String. onPostExecute then turns that String
 * into a GoogleResponse with Gson before calling the listener. An AsyncTask instance can execute
 * only once, so newInstance is called for each request.
 */
package com.torrovan.taxiapp.service.google;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GoogleDirectionRequest extends AsyncTask<Object, Void, String> {

    private GoogleDirectionListener listener;

    public static GoogleDirectionRequest newInstance(){
        return new GoogleDirectionRequest();
    }

    protected void onProgressUpdate(Integer... values) {
    }

    /**
     * Runs on the main thread after doInBackground, so listener is already assigned. A null
     * result, from any caught failure, or a body that is not JSON means the listener is never called.
     */
    @Override
    protected void onPostExecute(String result) {
        if (result != null){
            Gson gson = new Gson();
            GoogleResponse response;
            try {
                response = gson.fromJson(result, GoogleResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return;
            }
            listener.onDirectionResponse(response);
        }
    }

    @Override
    protected String doInBackground(Object... args) {
        // Wrong argument types fail with ClassCastException, and fewer than three args throw
        // ArrayIndexOutOfBoundsException, both on the background thread and outside the try below.
        listener = (GoogleDirectionListener) args[0];
        // Uri.encode percent-escapes reserved characters, so an origin of 13.75,100.5 is sent as
        // 13.75%2C100.5, and spaces in an address cannot split the query.
        String origin = Uri.encode((String)args[1]);
        String destination = Uri.encode((String)args[2]);
        StringBuilder urlString = new StringBuilder("https://maps.googleapis.com/maps/api/directions/json?language=th");
        urlString.append("&key=YOUR_GOOGLE_API_KEY");
        urlString.append("&origin=");
        urlString.append(origin);
        urlString.append("&destination=");
        urlString.append(destination);

        String strResult = null;
        BufferedReader r = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(urlString.toString());
            HttpResponse response = httpClient.execute(httpGet);
            r = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            StringBuilder total = new StringBuilder();
            // Each line is rejoined with the platform separator, including one after the last
            // line; Gson skips this whitespace when parsing.
            String NL = System.getProperty("line.separator");
            String line;
            while ((line = r.readLine()) != null) {
                total.append(line).append(NL);
            }
            r.close();
            strResult = total.toString();
        } catch (java.lang.OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing again here after the close inside the try is harmless, and it also covers
            // paths where an exception skipped that first close.
            try {
                if (r != null){
                    r.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return strResult;
    }

    public interface GoogleDirectionListener {
        void onDirectionResponse(GoogleResponse response);
    }

}

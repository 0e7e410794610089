/*
 * Looks up an address for a coordinate through the Google Geocoding web service on a background
 * thread and passes the first match to a listener. execute takes a GooglePlaceListener and a
 * latlng string. doInBackground builds the URL and reads the whole body. onPostExecute extracts
 * formatted_address and geometry.location from results[0] into a new GoogleResponse. The listener
 * is called only when the body parses and its status is OK; any other status is logged, and any
 * parse or lookup error is dropped silently.
 */
package com.torrovan.taxiapp.service.google;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.osmand.data.LatLon;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class GooglePlaceRequest extends AsyncTask<Object, Void, String> {

    public static final String AUTOCOMPLETE = "autocomplete";
    public static final String PLACE_DETAIL = "details";
    public static final String NEARBY = "nearbysearch";

    private GooglePlaceListener listener;
    private String type;

    public static GooglePlaceRequest newInstance(String type){
        return new GooglePlaceRequest(type);
    }

    public GooglePlaceRequest(String type){
        this.type = type;
    }

    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null){
            Gson gson = new Gson();
            GoogleResponse response = new GoogleResponse();

            try {
                JSONObject jsObj = new JSONObject(result);
                String status = jsObj.getString("status");
                // For example, a body with status ZERO_RESULTS logs "Error: ZERO_RESULTS", and the
                // listener hears nothing.
                if (status.equals("OK")) {
                    // Only the first result is used. An OK body whose results array is empty
                    // throws JSONException at getJSONObject(0), which is caught below, so no
                    // callback happens.
                    String formatted_address = jsObj.getJSONArray("results")
                            .getJSONObject(0).getString("formatted_address");
                    double lat = jsObj.getJSONArray("results")
                            .getJSONObject(0).getJSONObject("geometry")
                            .getJSONObject("location").getDouble("lat");
                    double lng = jsObj.getJSONArray("results")
                            .getJSONObject(0).getJSONObject("geometry")
                            .getJSONObject("location").getDouble("lng");
                    response.setFormatted_address(formatted_address);
                    // lat and lng are each read from results[0].geometry.location and combined
                    // into one LatLon.
                    response.setLocation(new LatLon(lat,lng));
                    listener.onPlaceResponse(response);
                }else{
                    Log.d("POP","Error: "+status);
                }
            } catch (Exception ignored) {
            }

        }
    }

    @Override
    protected String doInBackground(Object... args) {
        // args[0] must be the listener and args[1] a String. The listener field is set here and
        // read in onPostExecute after the task finishes.
        listener = (GooglePlaceListener) args[0];
        // A value like 13.75,100.5 is escaped to 13.75%2C100.5 before it is placed after latlng=.
        String sub = Uri.encode((String)args[1]);
        StringBuilder urlString = new StringBuilder(
                "https://maps.googleapis.com/maps/api/geocode");
        urlString.append("/json?language=th-TH");
        urlString.append("&latlng=");
        urlString.append(sub);

        String strResult = null;
        BufferedReader r = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(urlString.toString());
            HttpResponse response = httpClient.execute(httpGet);
            r = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            StringBuilder total = new StringBuilder();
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

    public interface GooglePlaceListener {
        void onPlaceResponse(GoogleResponse response);
    }

}

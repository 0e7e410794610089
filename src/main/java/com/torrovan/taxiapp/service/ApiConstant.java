/*
 * Builds the base URLs and relative request paths for the app's HTTP and socket traffic. Hosts
 * come from Configs.serverHost. The getters choose among the endpoint constants by the device's
 * API level and by BuildConfig.CERT_SHA, whose values "gpsthai" and "smiles" select a path prefix.
 * The plain path strings are compile-time constants, which is what lets ApiInterface use them
 * inside its Retrofit annotations. The getFile... methods join a host and an upload path into one
 * full URL. Every host-based field is fixed when the class loads; only serverUrl reads the server
 * setting again on each call.
 */
package com.torrovan.taxiapp.service;

import android.os.Build;

import com.torrovan.sam.engine.Configs;
import com.torrovan.taxiapp.BuildConfig;

import retrofit.RestAdapter;

public class ApiConstant {
    /**
     * FULL makes a RestAdapter built with this level log the headers and bodies of both requests
     * and responses.
     */
    public static final RestAdapter.LogLevel DEBUG_LOGLEVEL = RestAdapter.LogLevel.FULL;
    /**
     * The argument is the default handed to Configs.serverHost. Because the field is static final,
     * the result is read once and kept for the life of the process. Every endpoint below is built
     * from it, except the booking host.
     */
    public static final String API_HOST = Configs.serverHost("api.cabservice.example");

    public static final String API_PATH_GPSTHAI = "";
    public static final String API_PATH_SMILES = "smiles";

    /**
     * Endpoints come in plain and _SSL pairs built from the same scheme, host and suffix, so the
     * API-level branches in the getters return equal strings. The gpsthai form ends in "/", the
     * smiles form in "/smiles", and the default has no trailing slash.
     */
    public static final String API_ENDPOINT_GPSTHAI = "https://" + API_HOST + "/";
    public static final String API_ENDPOINT_SMILES = "https://" + API_HOST + "/smiles";
    public static final String API_ENDPOINT = "https://" + API_HOST;

    public static final String API_ENDPOINT_GPSTHAI_SSL = "https://" + API_HOST + "/";
    public static final String API_ENDPOINT_SMILES_SSL = "https://" + API_HOST + "/smiles";
    public static final String API_ENDPOINT_SSL = "https://" + API_HOST;
    /**
     * Unlike API_ENDPOINT, this base ends in a slash.
     */
    public static final String API_URL_CREDIT = "https://" + API_HOST + "/topup/";

    /**
     * Separate host with its own default passed to Configs.serverHost; it is the base for
     * API_BOOKING_TAXIOK_GPS.
     */
    public static final String API_URL_BOOKING_TAXIOK = Configs.serverHost("booking.taxiok.dlt.go.th");
    public static final String API_ENDPOINT_SSL_BOOKING = "https://" + API_URL_BOOKING_TAXIOK;
    public static final String WEB_SOCKET_PORT = Configs.serverHost("").isEmpty() ? ":443" : "";

    /**
     * Relative paths are joined onto the endpoint of the RestAdapter that serves ApiInterface.
     * Most sit under /service/drivercs, while a few sit under /service/ubeam or
     * /service/driver/credit.
     */
    public static final String API_TAXI_GOT_MSG = "/service/drivercs/gotdispatchaction";
    public static final String API_CHANGE_STATUS = "/service/drivercs/changeOnOFF";
    public static final String API_LOGIN_APP = "/service/drivercs/Login";
    public static final String API_UPDATE_TAXI_PROFILE = "/service/drivercs/updateProfile";
    public static final String API_UPDATE_TAXI_STATUS = "/service/drivercs/register";
    public static final String API_UPDATE_LOCATION = "/service/drivercs/updateLatLng";
    public static final String API_REQUEST_USER_PASSWORD = "/service/drivercs/sendSMSUP";
    public static final String API_GET_TAXI_STATUS = "/service/drivercs/getStatus";
    public static final String API_CHANGE_PASSWORD = "/service/drivercs/ChangePWDonly";
    public static final String API_GET_PASSENGER_LIST = "/service/drivercs/searchPassenger";
    public static final String API_BROKENREPORT_TAXI = "/service/drivercs/brokenReport";
    public static final String API_RESERVE_PASSENGER = "/service/drivercs/acceptCall";
    public static final String API_RESERVE_HOTEL = "/service/drivercs/acceptHotel";
    public static final String API_CANCEL_PASSENGER = "/service/drivercs/cancelCall";
    public static final String API_CANCEL_HOTEL = "/service/drivercs/cancelHotel";
    public static final String API_CANCEL_BROKENREPORT_TAXI = "/service/drivercs/brokenCancel";
    public static final String API_CANCEL_CALLCENTER = "/service/drivercs/CancelCallCenter";
    public static final String API_PICKUP_PASSENGER = "/service/drivercs/pickPassenger";
    public static final String API_ENDTRIP_TAXI = "/service/drivercs/endTrip";
    public static final String API_SEND_COMMENT = "/service/drivercs/sendComment";
    public static final String API_CLOSE_JOB = "/service/drivercs/driverEndTask";
    public static final String API_CHECK_SAME_CAR_PLATE = "/service/drivercs/checksamecarplate";
    public static final String API_CHECK_SAME_ACCOUNT = "/service/drivercs/checksameaccount";
    public static final String API_CHARGE_BALANCE = "/service/drivercs/askAPPcharge";
    public static final String API_RETURN_CAR = "/service/drivercs/driverReturnCar";
    public static final String API_REQUEST_CANCEL_JOB = "/service/ubeam/requestCancelJob";
    public static final String API_TRANSACTIONLIST = "/service/driver/credit/driverGetTransactionList";
    public static final String API_GET_ALL_GARAGE = "/service/ubeam/getAllGarage";
    public static final String API_GET_ALL_CITY_GARAGE = "/service/drivercs/getAllCityGarage";
    public static final String API_GET_ANNOUNCEMENT = "/service/drivercs/announcementGet";
    public static final String API_LOAD_CONFIG = "/service/drivercs/loadconfig";
    public static final String API_LASTSEVENDATES = "/service/driver/credit/driverGetLastSevenDays";

    public static final String API_GET_JOBDETAIL = "/service/drivercs/getjobdetail";
    public static final String API_GET_HISTORY_LIST = "/service/drivercs/getHistoryList";
    public static final String API_GET_HISTORY_DETAIL = "/service/drivercs/getHistoryDetail";
    public static final String API_GET_CREDIT_AND_ROUND_INFO = "/service/drivercs/GetCreditAndRoundInfo";

    public static final String API_UPLOADCAR_TAXI = "/service/drivercs/uploadCar";
    public static final String API_UPLOADFACE_TAXI = "/service/drivercs/uploadFace";
    public static final String API_UPLOADLICENSE_TAXI = "/service/drivercs/uploadLicence";
    /**
     * The only path outside /service; it goes with the separate booking host rather than API_HOST.
     */
    public static final String API_BOOKING_TAXIOK_GPS = "/api/b2b/taxi/gps";
    public static final String API_SYNC_NOTIFICATION = "/service/drivercs/notification/sync";
    public static final String API_UPDATE_NOTIFICATION = "/service/drivercs/notification/update";
    public static final String API_BUY_A_SHIFT = "/service/drivercs/drvbuyashift";

    /** A site the code names, on the server the setting names (if any). */
    public static String serverUrl(String url) {
        return Configs.serverHost("").isEmpty() ? url : android.net.Uri.parse(url).buildUpon().encodedAuthority(Configs.serverHost("")).build().toString();
    }

    public static String getApiEndpoint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   // 24
            return BuildConfig.CERT_SHA.equals("gpsthai") ?
                    ApiConstant.API_ENDPOINT_GPSTHAI_SSL :
                    BuildConfig.CERT_SHA.equals("smiles") ?
                            ApiConstant.API_ENDPOINT_SMILES_SSL :
                            ApiConstant.API_ENDPOINT_SSL;
        } else {
            return BuildConfig.CERT_SHA.equals("gpsthai") ?
                    ApiConstant.API_ENDPOINT_GPSTHAI :
                    BuildConfig.CERT_SHA.equals("smiles") ?
                            ApiConstant.API_ENDPOINT_SMILES :
                            ApiConstant.API_ENDPOINT;
        }
    }

    public static String getImageEndpoint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   // 24
            return ApiConstant.API_ENDPOINT_SSL;
        } else {
            return ApiConstant.API_ENDPOINT;
        }
    }

    /**
     * From API 24 only "smiles" keeps its suffix. A "gpsthai" build falls through to
     * API_ENDPOINT_SSL, so it gets no trailing slash here, unlike in getApiEndpoint. Below 24,
     * WEB_SOCKET_PORT goes right after the host. With an empty Configs.serverHost(""), a smiles
     * build yields host + ":443/smiles", a gpsthai build yields host + ":443/", and any other
     * build yields host + ":443".
     */
    public static String getSocketEndpoint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   // 24
            return BuildConfig.CERT_SHA.equals("smiles") ? ApiConstant.API_ENDPOINT_SMILES_SSL : ApiConstant.API_ENDPOINT_SSL;
        } else {
            return BuildConfig.CERT_SHA.equals("gpsthai") ?
                    "https://" + ApiConstant.API_HOST + ApiConstant.WEB_SOCKET_PORT + "/" + API_PATH_GPSTHAI :
                    BuildConfig.CERT_SHA.equals("smiles") ?
                            "https://" + ApiConstant.API_HOST + ApiConstant.WEB_SOCKET_PORT + "/" + ApiConstant.API_PATH_SMILES :
                            ApiConstant.API_ENDPOINT + ApiConstant.WEB_SOCKET_PORT;
        }
    }

    /**
     * FILE_UPLOAD_CAR, _FACE and _LICENSE hold the same strings as API_UPLOADCAR_TAXI,
     * API_UPLOADFACE_TAXI and API_UPLOADLICENSE_TAXI. FILE_UPLOAD_URL alone sits under
     * /service/driver.
     */
    public static final String FILE_UPLOAD_URL = "/service/driver/uploadCar";
    public static final String FILE_UPLOAD_CAR = "/service/drivercs/uploadCar";
    public static final String FILE_UPLOAD_FACE = "/service/drivercs/uploadFace";
    public static final String FILE_UPLOAD_LICENSE = "/service/drivercs/uploadLicence";
    public static final String FILE_BROKEN_ADD_IMAGE = "/service/drivercs/brokenAdd";

    public static String getFileUploadUrl() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   // 24
            return ApiConstant.API_ENDPOINT_SSL + ApiConstant.FILE_UPLOAD_URL;
        } else {
            return BuildConfig.CERT_SHA.equals("gpsthai") ?
                    "https://" + ApiConstant.API_HOST + ApiConstant.API_PATH_GPSTHAI + ApiConstant.FILE_UPLOAD_URL :
                    ApiConstant.API_ENDPOINT + ApiConstant.FILE_UPLOAD_URL;

        }
    }

    public static String getFileUploadCar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   // 24
            return ApiConstant.API_ENDPOINT_SSL + ApiConstant.FILE_UPLOAD_CAR;
        } else {
            return BuildConfig.CERT_SHA.equals("gpsthai") ?
                    "https://" + ApiConstant.API_HOST + ApiConstant.API_PATH_GPSTHAI + ApiConstant.FILE_UPLOAD_CAR :
                    ApiConstant.API_ENDPOINT + ApiConstant.FILE_UPLOAD_CAR;

        }
    }

    /**
     * Same construction for the face photo path.
     */
    public static String getFileUploadFace() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   // 24
            return ApiConstant.API_ENDPOINT_SSL + ApiConstant.FILE_UPLOAD_FACE;
        } else {
            return BuildConfig.CERT_SHA.equals("gpsthai") ?
                    "https://" + ApiConstant.API_HOST + ApiConstant.API_PATH_GPSTHAI + ApiConstant.FILE_UPLOAD_FACE :
                    ApiConstant.API_ENDPOINT + ApiConstant.FILE_UPLOAD_FACE;
        }
    }

    /**
     * Same construction for the licence photo path; note the path's own spelling "uploadLicence".
     */
    public static String getFileUploadLicense() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   // 24
            return ApiConstant.API_ENDPOINT_SSL + ApiConstant.FILE_UPLOAD_LICENSE;
        } else {
            return BuildConfig.CERT_SHA.equals("gpsthai") ?
                    "https://" + ApiConstant.API_HOST + ApiConstant.API_PATH_GPSTHAI + ApiConstant.FILE_UPLOAD_LICENSE :
                    ApiConstant.API_ENDPOINT + ApiConstant.FILE_UPLOAD_LICENSE;
        }
    }

    /**
     * Full URL for the broken-report image path, built like the upload URLs above.
     */
    public static String getFileBrokenAddImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   // 24
            return ApiConstant.API_ENDPOINT_SSL + ApiConstant.FILE_BROKEN_ADD_IMAGE;
        } else {
            return BuildConfig.CERT_SHA.equals("gpsthai") ?
                    "https://" + ApiConstant.API_HOST + ApiConstant.API_PATH_GPSTHAI + ApiConstant.FILE_BROKEN_ADD_IMAGE :
                    ApiConstant.API_ENDPOINT + ApiConstant.FILE_BROKEN_ADD_IMAGE;
        }
    }
}

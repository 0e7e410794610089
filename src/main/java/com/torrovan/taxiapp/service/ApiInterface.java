/*
 * Declares the driver app's server calls as a Retrofit 1 interface. A RestAdapter generates the
 * implementation, and each method sends one request to the ApiConstant path in its annotation,
 * relative to the adapter's endpoint. Every method returns void and reports the parsed reply or a
 * failure through its Callback; unless the adapter sets another executor, Retrofit delivers that
 * callback on the Android main thread. Most calls pass the caller's token as the Authorization
 * header, but the registration, login, password, location, garage, config and seven-day calls
 * declare none. Bodies are objects serialized by the adapter's converter, except for the
 * form-encoded transaction list and the bodiless GET.
 */
package com.torrovan.taxiapp.service;

import com.torrovan.taxiapp.service.model.Announcement;
import com.torrovan.taxiapp.service.model.BasicValue;
import com.torrovan.taxiapp.service.model.DriverBuyAShiftParam;
import com.torrovan.taxiapp.service.model.GetCreditAndRoundInfoParam;
import com.torrovan.taxiapp.service.model.GetHistoryDetailParam;
import com.torrovan.taxiapp.service.model.JobDetailParam;
import com.torrovan.taxiapp.service.model.LoadConfigParam;
import com.torrovan.taxiapp.service.model.ModelTransactionList;
import com.torrovan.taxiapp.service.model.RequestCancelJobParam;
import com.torrovan.taxiapp.service.model.ReturnCar;
import com.torrovan.taxiapp.service.model.SearchHistoryParam;
import com.torrovan.taxiapp.service.model.SyncNotificationParam;
import com.torrovan.taxiapp.service.model.Taxi;
import com.torrovan.taxiapp.service.model.TaxiEndTrip;
import com.torrovan.taxiapp.service.model.UpdateNotificationParam;
import com.torrovan.taxiapp.service.wrapper.AnnouncementWrapper;
import com.torrovan.taxiapp.service.wrapper.ApiWrapper;
import com.torrovan.taxiapp.service.wrapper.ChangeStatusWrapper;
import com.torrovan.taxiapp.service.wrapper.DoBookingGPSResponse;
import com.torrovan.taxiapp.service.wrapper.DoUpdateLocationResponse;
import com.torrovan.taxiapp.service.wrapper.DriverBuyAShiftResponse;
import com.torrovan.taxiapp.service.wrapper.GetAllCityGarageWrapper;
import com.torrovan.taxiapp.service.wrapper.GetAllGarageWrapper;
import com.torrovan.taxiapp.service.wrapper.GetCreditAndRoundInfoResponse;
import com.torrovan.taxiapp.service.wrapper.HistoryListResponse;
import com.torrovan.taxiapp.service.wrapper.JobDetailResponse;
import com.torrovan.taxiapp.service.wrapper.LastSevenDaysResponse;
import com.torrovan.taxiapp.service.wrapper.LoginDataStatusWrapper;
import com.torrovan.taxiapp.service.wrapper.OneTaxiWrapper;
import com.torrovan.taxiapp.service.wrapper.PassengerWrapper;
import com.torrovan.taxiapp.service.wrapper.ReturnCarWrapper;
import com.torrovan.taxiapp.service.wrapper.StatusWrapper;
import com.torrovan.taxiapp.service.wrapper.SyncUpNotificationResponse;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface ApiInterface {
    /**
     * Taxi is the body type of most calls here, and the caller decides which of its fields to
     * fill. This call declares no Authorization header and replies with the generic ApiWrapper.
     */
    @POST(ApiConstant.API_UPDATE_TAXI_STATUS)
    void updateTaxiStatus(@Body Taxi updateStatusParam, Callback<ApiWrapper> cb);

    /**
     * Same body and reply types as registration, but sent with the caller's token.
     */
    @POST(ApiConstant.API_UPDATE_TAXI_PROFILE)
    void updateTaxiProfile(@Header("Authorization") String apiKey, @Body Taxi param, Callback<ApiWrapper> cb);

    /**
     * Sent without a token; the reply has its own DoUpdateLocationResponse type rather than a
     * shared wrapper.
     */
    @POST(ApiConstant.API_UPDATE_LOCATION)
    void driverUpdateLocation(@Body Taxi updateLocationParam, Callback<DoUpdateLocationResponse> cb);

    /**
     * Replies with StatusWrapper, as getTaxiStatus, closeJobTaxi, chargeBalance and
     * requestCancelJob also do.
     */
    @POST(ApiConstant.API_TAXI_GOT_MSG)
    void taxiGotMsg(@Header("Authorization") String apiKey, @Body Taxi getMsgParam, Callback<StatusWrapper> cb);

    /**
     * Replies with ChangeStatusWrapper, which requestUserPassword and checkSameAccount share.
     */
    @POST(ApiConstant.API_CHANGE_STATUS)
    void changeStatus(@Header("Authorization") String apiKey, @Body Taxi getStatusParam, Callback<ChangeStatusWrapper> cb);

    /**
     * Login carries no token and replies with LoginDataStatusWrapper, the same type changePassword
     * uses.
     */
    @POST(ApiConstant.API_LOGIN_APP)
    void loginTaxi(@Body Taxi loginParam, Callback<LoginDataStatusWrapper> cb);

    /**
     * Posts to the SMS request path without a token.
     */
    @POST(ApiConstant.API_REQUEST_USER_PASSWORD)
    void requestUserPassword(@Body Taxi param, Callback<ChangeStatusWrapper> cb);

    @POST(ApiConstant.API_GET_TAXI_STATUS)
    void getTaxiStatus(@Header("Authorization") String apiKey, @Body Taxi taxi, Callback<StatusWrapper> cb);

    /**
     * Password change is sent without an Authorization header; any credentials travel in the Taxi
     * body.
     */
    @POST(ApiConstant.API_CHANGE_PASSWORD)
    void changePassword(@Body Taxi param, Callback<LoginDataStatusWrapper> cb);

    @POST(ApiConstant.API_GET_PASSENGER_LIST)
    void getPassengerList(@Header("Authorization") String apiKey, @Body Taxi taxi, Callback<PassengerWrapper> cb);

    @POST(ApiConstant.API_BROKENREPORT_TAXI)
    void brokenReportTaxi(@Header("Authorization") String apiKey, @Body Taxi brokenReportParam, Callback<ApiWrapper> cb);

    /**
     * acceptCall and acceptHotel pair with cancelCall and cancelHotel below; all four take a Taxi
     * with a token and reply with ApiWrapper.
     */
    @POST(ApiConstant.API_RESERVE_PASSENGER)
    void reservePassenger(@Header("Authorization") String apiKey, @Body Taxi param, Callback<ApiWrapper> cb);

    @POST(ApiConstant.API_RESERVE_HOTEL)
    void reserveHotel(@Header("Authorization") String apiKey, @Body Taxi param, Callback<ApiWrapper> cb);

    @POST(ApiConstant.API_CANCEL_PASSENGER)
    void cancelPassenger(@Header("Authorization") String apiKey, @Body Taxi param, Callback<ApiWrapper> cb);

    @POST(ApiConstant.API_CANCEL_HOTEL)
    void cancelHotel(@Header("Authorization") String apiKey, @Body Taxi param, Callback<ApiWrapper> cb);

    @POST(ApiConstant.API_CANCEL_BROKENREPORT_TAXI)
    void cancelBrokenReportTaxi(@Header("Authorization") String apiKey, @Body Taxi brokenReportParam, Callback<ApiWrapper> cb);

    @POST(ApiConstant.API_CANCEL_CALLCENTER)
    void cancelCallcenter(@Header("Authorization") String apiKey, @Body Taxi cancelParam, Callback<ApiWrapper> cb);

    @POST(ApiConstant.API_PICKUP_PASSENGER)
    void pickupPassenger(@Header("Authorization") String apiKey, @Body Taxi pickupPassengerParam, Callback<ApiWrapper> cb);

    /**
     * The only call whose body is TaxiEndTrip instead of Taxi.
     */
    @POST(ApiConstant.API_ENDTRIP_TAXI)
    void endTripTaxi(@Header("Authorization") String apiKey, @Body TaxiEndTrip endTripParam, Callback<ApiWrapper> cb);

    @POST(ApiConstant.API_SEND_COMMENT)
    void sendComment(@Header("Authorization") String apiKey, @Body Taxi sendCommentParam, Callback<ApiWrapper> cb);

    @POST(ApiConstant.API_CLOSE_JOB)
    void closeJobTaxi(@Header("Authorization") String apiKey, @Body Taxi closeJobParam, Callback<StatusWrapper> cb);

    /**
     * Both duplicate checks send a BasicValue. The plate check replies with a OneTaxiWrapper,
     * while the account check below replies with ChangeStatusWrapper.
     */
    @POST(ApiConstant.API_CHECK_SAME_CAR_PLATE)
    void checkSameCarPlate(@Header("Authorization") String apiKey, @Body BasicValue value, Callback<OneTaxiWrapper> cb);

    @POST(ApiConstant.API_CHECK_SAME_ACCOUNT)
    void checkSameAccount(@Header("Authorization") String apiKey, @Body BasicValue value, Callback<ChangeStatusWrapper> cb);

    @POST(ApiConstant.API_CHARGE_BALANCE)
    void chargeBalance(@Header("Authorization") String apiKey, @Body Taxi param, Callback<StatusWrapper> cb);

    /**
     * ReturnCar body and ReturnCarWrapper reply are specific to this call.
     */
    @POST(ApiConstant.API_RETURN_CAR)
    void returnCar(@Header("Authorization") String apiKey, @Body ReturnCar param, Callback<ReturnCarWrapper> cb);

    /**
     * Path sits under /service/ubeam rather than /service/drivercs.
     */
    @POST(ApiConstant.API_REQUEST_CANCEL_JOB)
    void requestCancelJob(@Header("Authorization") String apiKey, @Body RequestCancelJobParam param, Callback<StatusWrapper> cb);

    @FormUrlEncoded
    @POST(ApiConstant.API_TRANSACTIONLIST)
    void getTransacTionList(@Header("Authorization") String apiKey,@FieldMap Map<String, String> param, Callback<ModelTransactionList> cb);

    /**
     * Garage lists need no token; this one is under /service/ubeam, while the city list below is
     * under /service/drivercs.
     */
    @POST(ApiConstant.API_GET_ALL_GARAGE)
    void getAllGarage(@Body BasicValue param, Callback<GetAllGarageWrapper> cb);

    @POST(ApiConstant.API_GET_ALL_CITY_GARAGE)
    void getAllCityGarage(@Body BasicValue param, Callback<GetAllCityGarageWrapper> cb);

    @POST(ApiConstant.API_GET_ANNOUNCEMENT)
    void getAnnouncement(@Header("Authorization") String apiKey, @Body Announcement param, Callback<AnnouncementWrapper> cb);

    /**
     * Callback<JsonObject> returns the raw JSON tree, so the caller reads the config fields itself
     * instead of receiving a mapped model.
     */
    @POST(ApiConstant.API_LOAD_CONFIG)
    void loadConfiguration(@Body LoadConfigParam param, Callback<JsonObject> cb);

    /**
     * The only GET; the method itself adds no body, parameters or headers, so the request carries
     * only the path.
     */
    @GET(ApiConstant.API_LASTSEVENDATES)
    void getLastSevenDays(Callback<LastSevenDaysResponse> cb);

    /**
     * Job detail, history list, history detail and credit-and-round info each have their own param
     * and response types, and all of them need a token.
     */
    @POST(ApiConstant.API_GET_JOBDETAIL)
    void driverGetJobDetail(@Header("Authorization") String apiKey, @Body JobDetailParam param, Callback<JobDetailResponse> cb);

    @POST(ApiConstant.API_GET_HISTORY_LIST)
    void driverGetHistoryList(@Header("Authorization") String apiKey, @Body SearchHistoryParam param, Callback<HistoryListResponse> cb);

    @POST(ApiConstant.API_GET_HISTORY_DETAIL)
    void driverGetHistoryDetail(@Header("Authorization") String apiKey, @Body GetHistoryDetailParam param, Callback<HistoryDetails> cb);

    @POST(ApiConstant.API_GET_CREDIT_AND_ROUND_INFO)
    void getCreditAndRoundInfo(@Header("Authorization") String apiKey, @Body GetCreditAndRoundInfoParam param, Callback<GetCreditAndRoundInfoResponse> cb);

    /**
     * The three uploads post a Taxi object as a converted body, not as multipart parts;
     * ApiConstant.getFileUploadCar and its siblings build full URLs for the same paths.
     */
    @POST(ApiConstant.API_UPLOADCAR_TAXI)
    void uploadCarTaxi(@Header("Authorization") String apiKey, @Body Taxi uploadCarParam, Callback<ApiWrapper> cb);

    @POST(ApiConstant.API_UPLOADFACE_TAXI)
    void uploadFaceTaxi(@Header("Authorization") String apiKey, @Body Taxi uploadFaceParam, Callback<ApiWrapper> cb);

    @POST(ApiConstant.API_UPLOADLICENSE_TAXI)
    void uploadLicenseTaxi(@Header("Authorization") String apiKey, @Body Taxi uploadLicenseParam, Callback<ApiWrapper> cb);

    /**
     * The explicit Content-Type marks the body as JSON. The JsonObject goes to the converter as
     * the caller built it, with no model class in between.
     */
    @Headers("Content-Type: application/json")
    @POST(ApiConstant.API_BOOKING_TAXIOK_GPS)
    void booking_taxiok_gps(@Header("Authorization") String apiKey, @Body JsonObject param, Callback<DoBookingGPSResponse> cb);

    /**
     * Sync and update both use the /notification/ subpaths; update returns a raw JsonObject, while
     * sync is mapped to SyncUpNotificationResponse.
     */
    @POST(ApiConstant.API_SYNC_NOTIFICATION)
    void syncNotification(@Header("Authorization") String apiKey, @Body SyncNotificationParam param, Callback<SyncUpNotificationResponse> cb);

    @POST(ApiConstant.API_UPDATE_NOTIFICATION)
    void updateNotification(@Header("Authorization") String apiKey, @Body UpdateNotificationParam param, Callback<JsonObject> cb);

    /**
     * Shift purchase sends DriverBuyAShiftParam with a token and replies with
     * DriverBuyAShiftResponse.
     */
    @POST(ApiConstant.API_BUY_A_SHIFT)
    void buyShift(@Header("Authorization") String apiKey, @Body DriverBuyAShiftParam param, Callback<DriverBuyAShiftResponse> cb);

}

/*
 * Lets each screen fire a request and forget it: every public method issues one asynchronous
 * Retrofit call and passes the reply to the Otto bus as a typed event instead of returning it. The
 * Retrofit proxy for each host is built lazily and cached on this object, so a caller that makes a
 * new ApiClient per request also builds a new adapter each time. Failures go through BusCallback,
 * which logs them, may dismiss the shared loading dialog, and posts a failure event only where
 * failed is overridden. Several methods share one endpoint but post different event types, so a
 * reply is routed by the method that sent it, not by the endpoint that answered.
 */
package com.torrovan.taxiapp.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.torrovan.taxiapp.event.ActiveStatusResponseEvent;
import com.torrovan.taxiapp.event.AnnouncementResponseEvent;
import com.torrovan.taxiapp.event.BrokenReportResponseEvent;
import com.torrovan.taxiapp.event.BusProvider;
import com.torrovan.taxiapp.event.CancelBrokenReportResponseEvent;
import com.torrovan.taxiapp.event.CancelPassengerResponseEvent;
import com.torrovan.taxiapp.event.ChangePasswordResponseEvent;
import com.torrovan.taxiapp.event.ChangeStatusResponseEvent;
import com.torrovan.taxiapp.event.ChargeTaxiResponseEvent;
import com.torrovan.taxiapp.event.CheckSameCarPlateResponseEvent;
import com.torrovan.taxiapp.event.DriverBuyAShiftEvent;
import com.torrovan.taxiapp.event.EndTripResponseEvent;
import com.torrovan.taxiapp.event.FailureAllGarageResponseEvent;
import com.torrovan.taxiapp.event.GetAllCityGarageResponseEvent;
import com.torrovan.taxiapp.event.GetAllGarageResponseEvent;
import com.torrovan.taxiapp.event.GetCreditAndRoundInfoEvent;
import com.torrovan.taxiapp.event.GetHistoryDetailResponseEvent;
import com.torrovan.taxiapp.event.GetHistoryListResponseEvent;
import com.torrovan.taxiapp.event.GetLastSevenDayResponseEvent;
import com.torrovan.taxiapp.event.GetTransactionListResponseEvent;
import com.torrovan.taxiapp.event.LoadConfigurationEvent;
import com.torrovan.taxiapp.event.MeterChangeStatusResponseEvent;
import com.torrovan.taxiapp.event.MainCancelPassengerResponseEvent;
import com.torrovan.taxiapp.event.PassengerResponseEvent;
import com.torrovan.taxiapp.event.PickupPassengerResponseEvent;
import com.torrovan.taxiapp.event.RegisterResponseEvent;
import com.torrovan.taxiapp.event.RequestSMSResponseEvent;
import com.torrovan.taxiapp.event.ReservePassengerFailureEvent;
import com.torrovan.taxiapp.event.ReservePassengerResponseEvent;
import com.torrovan.taxiapp.event.ReturnCarResponseEvent;
import com.torrovan.taxiapp.event.SendCommentResponseEvent;
import com.torrovan.taxiapp.event.StartTaxiResponseEvent;
import com.torrovan.taxiapp.event.StatusResponseEvent;
import com.torrovan.taxiapp.event.SyncNotificationResponseEvent;
import com.torrovan.taxiapp.event.TaxiLoginResponseEvent;
import com.torrovan.taxiapp.event.TaxiRequestCancelJobEvent;
import com.torrovan.taxiapp.event.UpdateNotificationResponseEvent;
import com.torrovan.taxiapp.event.UpdateProfileResponseEvent;
import com.torrovan.taxiapp.event.passengerCallResponseEvent;
import com.torrovan.taxiapp.event.taxiCloseJobResponseEvent;
import com.torrovan.taxiapp.event.taxiGotJobResponseEvent;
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
import com.torrovan.taxiapp.service.wrapper.DriverBuyAShiftResponse;
import com.torrovan.taxiapp.service.wrapper.GetAllCityGarageWrapper;
import com.torrovan.taxiapp.service.wrapper.GetAllGarageWrapper;
import com.torrovan.taxiapp.service.wrapper.GetCreditAndRoundInfoResponse;
import com.torrovan.taxiapp.service.wrapper.GetJobDetailResponseEvent;
import com.torrovan.taxiapp.service.wrapper.HistoryListResponse;
import com.torrovan.taxiapp.service.wrapper.JobDetailResponse;
import com.torrovan.taxiapp.service.wrapper.LastSevenDaysResponse;
import com.torrovan.taxiapp.service.wrapper.LoginDataStatusWrapper;
import com.torrovan.taxiapp.service.wrapper.OneTaxiWrapper;
import com.torrovan.taxiapp.service.wrapper.PassengerWrapper;
import com.torrovan.taxiapp.service.wrapper.ReturnCarWrapper;
import com.torrovan.taxiapp.service.wrapper.StatusWrapper;
import com.torrovan.taxiapp.service.wrapper.SyncUpNotificationResponse;
import com.torrovan.taxiapp.utility.Shared;
import com.torrovan.taxiapp.utility.Utility;
import com.torrovan.taxiapp.widget.GetJobDetailFailResponseEvent;

import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Every call to the back end. Each request carries the token saved under "token" as its
 * Authorization header (where the call has one), and each answer is posted on BusProvider's bus as
 * the event its screen subscribes to. The Activity argument is the calling screen; it may be null.
 */
public class ApiClient {

    private Context context;
    /**
     * Built by getInstance on first use and reused for later calls on this object; it is not
     * shared with other ApiClient objects.
     */
    private ApiInterface apiInterface;
    /**
     * Cached apart from apiInterface because it targets a different host.
     */
    private ApiInterface apiInterfaceGPS;

    /**
     * Only stores the context; no network objects are created until the first request.
     */
    public ApiClient(Context context) {
        this.context = context;
    }

    /**
     * The main API, on ApiConstant.getApiEndpoint().
     */
    public ApiInterface getInstance() {
        // Built on first use, so constructing an ApiClient that never makes a request costs no
        // adapter.
        if (apiInterface == null) {
            apiInterface = create(ApiConstant.getApiEndpoint());
        }
        return apiInterface;
    }

    /**
     * The booking host, for booking_taxiok_gps.
     */
    public ApiInterface getInstanceGPS() {
        // The first call builds the booking-host proxy; later calls on this object return the same
        // one.
        if (apiInterfaceGPS == null) {
            apiInterfaceGPS = create(ApiConstant.API_ENDPOINT_SSL_BOOKING);
        }
        return apiInterfaceGPS;
    }

    /**
     * Every host uses ApiConstant.DEBUG_LOGLEVEL. No converter or HTTP client is set, so
     * Retrofit's defaults, including Gson conversion, apply.
     */
    private static ApiInterface create(String endpoint) {
        return new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setLogLevel(ApiConstant.DEBUG_LOGLEVEL)
                .build()
                .create(ApiInterface.class);
    }

    /**
     * Read on every request rather than once, so a token saved after login is used by the next
     * call, even on an ApiClient created earlier.
     */
    private static String token() {
        return Shared.loadString("token");
    }

    /**
     * Otto's default Bus requires posting from the main thread, which Retrofit 1 on Android
     * satisfies by running callbacks there. If no subscriber for the event's type is registered,
     * for example because its screen is paused, Otto posts a DeadEvent and the reply is not
     * delivered.
     */
    private static void post(Object event) {
        BusProvider.getInstance().post(event);
    }

    /**
     * Logs a failed call; closes the caller's loading dialog when asked to, since only the
     * subscriber would close it otherwise. Posts nothing unless failed() is overridden.
     */
    private abstract static class BusCallback<T> implements Callback<T> {
        /**
         * Label for the failure log line; each caller passes its own method name.
         */
        private final String name;
        private final boolean dismissDialog;

        BusCallback(String name, boolean dismissDialog) {
            this.name = name;
            this.dismissDialog = dismissDialog;
        }

        @Override
        public void failure(RetrofitError error) {
            Utility.Log(Log.ERROR, "Service Error : " + name + " " + error.toString());
            if (dismissDialog) {
                Shared.dismissDialog();
            }
            // Runs after logging and any dialog dismissal, so an override already sees the dialog
            // closed.
            failed(error);
        }

        /**
         * Override hook where subclasses post their failure event.
         */
        void failed(RetrofitError error) {
        }
    }

    /* ---------- log in and account ---------- */

    public void doLoadConfiguration(LoadConfigParam param) {
        // Sent without the Authorization token; the reply is passed on as a raw JsonObject for the
        // subscriber to read.
        getInstance().loadConfiguration(param, new BusCallback<JsonObject>("doLoadConfiguration", false) {
            @Override
            public void success(JsonObject result, Response response) {
                post(new LoadConfigurationEvent(result));
            }
        });
    }

    public void doTaxiLogin(Activity activity, Taxi param) {
        // Sent without a token. A failure dismisses the loading dialog; after a success, closing
        // it is left to the TaxiLoginResponseEvent subscriber.
        getInstance().loginTaxi(param, new BusCallback<LoginDataStatusWrapper>("doTaxiLogin", true) {
            @Override
            public void success(LoginDataStatusWrapper result, Response response) {
                post(new TaxiLoginResponseEvent(result));
            }
        });
    }

    public void doRequestUserPassword(Activity activity, Taxi param) {
        // A failure here only logs: no dialog is dismissed and no event is posted.
        getInstance().requestUserPassword(param, new BusCallback<ChangeStatusWrapper>("doRequestUserPassword", false) {
            @Override
            public void success(ChangeStatusWrapper result, Response response) {
                post(new RequestSMSResponseEvent(result));
            }
        });
    }

    public void doChangePassword(Activity activity, Taxi param) {
        // Answers with the same LoginDataStatusWrapper type as login but under its own event, so a
        // login subscriber does not receive it.
        getInstance().changePassword(param, new BusCallback<LoginDataStatusWrapper>("doChangePassword", true) {
            @Override
            public void success(LoginDataStatusWrapper result, Response response) {
                post(new ChangePasswordResponseEvent(result));
            }
        });
    }

    public void doUpdateTaxiStatus(Activity activity, Taxi param) {
        // Both outcomes post RegisterResponseEvent. On failure the event wraps a freshly
        // constructed ApiWrapper, so the subscriber always gets an event and has to read its
        // contents to tell a failure apart.
        getInstance().updateTaxiStatus(param, new BusCallback<ApiWrapper>("doUpdateTaxiStatus", false) {
            @Override
            public void success(ApiWrapper result, Response response) {
                post(new RegisterResponseEvent(result));
            }

            @Override
            void failed(RetrofitError error) {
                post(new RegisterResponseEvent(new ApiWrapper()));
            }
        });
    }

    public void doGetAllCityGarage(BasicValue param) {
        // Sent without a token; a failure dismisses the loading dialog but posts nothing.
        getInstance().getAllCityGarage(param, new BusCallback<GetAllCityGarageWrapper>("doGetAllCityGarage", true) {
            @Override
            public void success(GetAllCityGarageWrapper result, Response response) {
                post(new GetAllCityGarageResponseEvent(result));
            }
        });
    }

    public void doGetAllGarage(BasicValue param) {
        // Unlike the city list, a failure here posts FailureAllGarageResponseEvent and leaves the
        // dialog alone.
        getInstance().getAllGarage(param, new BusCallback<GetAllGarageWrapper>("doGetAllGarage", false) {
            @Override
            public void success(GetAllGarageWrapper result, Response response) {
                post(new GetAllGarageResponseEvent(result));
            }

            @Override
            void failed(RetrofitError error) {
                post(new FailureAllGarageResponseEvent());
            }
        });
    }

    public void doGetAnnouncement(Announcement param) {
        // Any requester's reply reaches every registered AnnouncementResponseEvent subscriber,
        // which is why AnnouncementFragment checks anntype before showing it.
        getInstance().getAnnouncement(token(), param, new BusCallback<AnnouncementWrapper>("doGetAnnouncement", false) {
            @Override
            public void success(AnnouncementWrapper result, Response response) {
                post(new AnnouncementResponseEvent(result));
            }
        });
    }

    /* ---------- status and start ---------- */

    public void doGetTaxiApproveStatus(Activity activity, Taxi param) {
        // This method and the next two call the same getTaxiStatus endpoint; only the posted event
        // type differs, so each reply reaches only the subscribers of its own type.
        getInstance().getTaxiStatus(token(), param, new BusCallback<StatusWrapper>("doGetTaxiApproveStatus", false) {
            @Override
            public void success(StatusWrapper result, Response response) {
                post(new ActiveStatusResponseEvent(result));
            }
        });
    }

    public void doGetPassengerCall(Activity activity, Taxi param) {
        getInstance().getTaxiStatus(token(), param, new BusCallback<StatusWrapper>("doGetPassengerCall", false) {
            @Override
            public void success(StatusWrapper result, Response response) {
                post(new passengerCallResponseEvent(result));
            }
        });
    }

    public void doGetTaxiStatus(Activity activity, Taxi param) {
        getInstance().getTaxiStatus(token(), param, new BusCallback<StatusWrapper>("doGetTaxiStatus", false) {
            @Override
            public void success(StatusWrapper result, Response response) {
                post(new StatusResponseEvent(result));
            }
        });
    }

    /**
     * Answers like the start call: TaxiActivity's start chain goes on from StartTaxiResponseEvent.
     */
    public void doCheckSameAccount(BasicValue param) {
        // Because it posts StartTaxiResponseEvent, a subscriber cannot tell this reply from
        // doStartTaxi's by event type alone.
        getInstance().checkSameAccount(token(), param, new BusCallback<ChangeStatusWrapper>("doCheckSameAccount", false) {
            @Override
            public void success(ChangeStatusWrapper result, Response response) {
                post(new StartTaxiResponseEvent(result));
            }
        });
    }

    public void doStartTaxi(Activity activity, Taxi param) {
        // doStartTaxi, doChangeTaxiStatus and doMeterChangeTaxiStatus all call changeStatus; the
        // event type posted is what separates the start flow, plain status changes and
        // meter-driven changes.
        getInstance().changeStatus(token(), param, new BusCallback<ChangeStatusWrapper>("doStartTaxi", false) {
            @Override
            public void success(ChangeStatusWrapper result, Response response) {
                post(new StartTaxiResponseEvent(result));
            }
        });
    }

    public void doChangeTaxiStatus(Activity activity, Taxi param) {
        getInstance().changeStatus(token(), param, new BusCallback<ChangeStatusWrapper>("doChangeTaxiStatus", false) {
            @Override
            public void success(ChangeStatusWrapper result, Response response) {
                post(new ChangeStatusResponseEvent(result));
            }
        });
    }

    public void doMeterChangeTaxiStatus(Taxi param) {
        getInstance().changeStatus(token(), param, new BusCallback<ChangeStatusWrapper>("doMeterChangeTaxiStatus", false) {
            @Override
            public void success(ChangeStatusWrapper result, Response response) {
                post(new MeterChangeStatusResponseEvent(result));
            }
        });
    }

    public void doCheckSameCarPlate(BasicValue param) {
        getInstance().checkSameCarPlate(token(), param, new BusCallback<OneTaxiWrapper>("doCheckSameCarPlate", false) {
            @Override
            public void success(OneTaxiWrapper result, Response response) {
                post(new CheckSameCarPlateResponseEvent(result));
            }
        });
    }

    public void doGetPassengerList(Taxi param) {
        // A failure only logs, so the passenger list subscriber gets no event and keeps what it
        // last showed.
        getInstance().getPassengerList(token(), param, new BusCallback<PassengerWrapper>("doGetPassengerList", false) {
            @Override
            public void success(PassengerWrapper result, Response response) {
                post(new PassengerResponseEvent(result));
            }
        });
    }

    public void doReturnCar(Activity activity, ReturnCar param) {
        getInstance().returnCar(token(), param, new BusCallback<ReturnCarWrapper>("doReturnCar", false) {
            @Override
            public void success(ReturnCarWrapper result, Response response) {
                post(new ReturnCarResponseEvent(result));
            }
        });
    }

    public void doChargeBalanceTaxi(Activity activity, Taxi param) {
        getInstance().chargeBalance(token(), param, new BusCallback<StatusWrapper>("doChargeBalanceTaxi", false) {
            @Override
            public void success(StatusWrapper result, Response response) {
                post(new ChargeTaxiResponseEvent(result));
            }
        });
    }

    public void doTaxiGotMsg(Activity activity, Taxi param) {
        getInstance().taxiGotMsg(token(), param, new BusCallback<StatusWrapper>("doTaxiGotMsg", false) {
            @Override
            public void success(StatusWrapper result, Response response) {
                post(new taxiGotJobResponseEvent(result));
            }
        });
    }

    /* ---------- drawer pages ---------- */

    public void doSendCommentTaxi(Activity activity, Taxi param) {
        getInstance().sendComment(token(), param, new BusCallback<ApiWrapper>("doSendCommentTaxi", false) {
            @Override
            public void success(ApiWrapper result, Response response) {
                post(new SendCommentResponseEvent(result));
            }
        });
    }

    public void doUpdateTaxiProfile(Activity activity, Taxi param) {
        getInstance().updateTaxiProfile(token(), param, new BusCallback<ApiWrapper>("doUpdateTaxiProfile", false) {
            @Override
            public void success(ApiWrapper result, Response response) {
                post(new UpdateProfileResponseEvent(result));
            }
        });
    }

    public void doBrokenReportTaxi(Activity activity, Taxi param) {
        getInstance().brokenReportTaxi(token(), param, new BusCallback<ApiWrapper>("doBrokenReportTaxi", false) {
            @Override
            public void success(ApiWrapper result, Response response) {
                post(new BrokenReportResponseEvent(result));
            }
        });
    }

    public void doCancelBrokenReportTaxi(Activity activity, Taxi param) {
        getInstance().cancelBrokenReportTaxi(token(), param, new BusCallback<ApiWrapper>("doCancelBrokenReportTaxi", false) {
            @Override
            public void success(ApiWrapper result, Response response) {
                post(new CancelBrokenReportResponseEvent(result));
            }
        });
    }

    public void doRequestCancelJob(Activity activity, RequestCancelJobParam param) {
        getInstance().requestCancelJob(token(), param, new BusCallback<StatusWrapper>("doRequestCancelJob", false) {
            @Override
            public void success(StatusWrapper result, Response response) {
                post(new TaxiRequestCancelJobEvent(result));
            }
        });
    }

    public void doGetCreditAndRoundInfo(GetCreditAndRoundInfoParam param) {
        getInstance().getCreditAndRoundInfo(token(), param, new BusCallback<GetCreditAndRoundInfoResponse>("doGetCreditAndRoundInfo", false) {
            @Override
            public void success(GetCreditAndRoundInfoResponse result, Response response) {
                post(new GetCreditAndRoundInfoEvent(result));
            }
        });
    }

    /**
     * The reply is wrapped in DriverBuyAShiftEvent; a failure only logs.
     */
    public void doBuyAShift(DriverBuyAShiftParam param) {
        getInstance().buyShift(token(), param, new BusCallback<DriverBuyAShiftResponse>("doBuyAShift", false) {
            @Override
            public void success(DriverBuyAShiftResponse result, Response response) {
                post(new DriverBuyAShiftEvent(result));
            }
        });
    }

    public void doDriverGetHistoryList(SearchHistoryParam param) {
        // A failure dismisses the shared loading dialog; after a success, closing it is left to
        // the subscriber.
        getInstance().driverGetHistoryList(token(), param, new BusCallback<HistoryListResponse>("doDriverGetHistoryList", true) {
            @Override
            public void success(HistoryListResponse result, Response response) {
                post(new GetHistoryListResponseEvent(result));
            }
        });
    }

    public void doGetHistoryDetail(GetHistoryDetailParam param) {
        // Retrofit's converter builds HistoryDetails from the reply body before it is wrapped in
        // the event.
        getInstance().driverGetHistoryDetail(token(), param, new BusCallback<HistoryDetails>("doGetHistoryDetail", false) {
            @Override
            public void success(HistoryDetails result, Response response) {
                post(new GetHistoryDetailResponseEvent(result));
            }
        });
    }

    /**
     * The query is sent as the caller's plain string map, exactly as given.
     */
    public void getTransactionList(Map<String, String> param) {
        getInstance().getTransacTionList(token(), param, new BusCallback<ModelTransactionList>("getTransactionList", false) {
            @Override
            public void success(ModelTransactionList result, Response response) {
                post(new GetTransactionListResponseEvent(result));
            }
        });
    }

    public void getLoadLastSevenDays() {
        // The only call here that sends neither a token nor a request object.
        getInstance().getLastSevenDays(new BusCallback<LastSevenDaysResponse>("getLoadLastSevenDays", false) {
            @Override
            public void success(LastSevenDaysResponse result, Response response) {
                post(new GetLastSevenDayResponseEvent(result));
            }
        });
    }

    public void doSyncNotification(SyncNotificationParam param) {
        // Sync dismisses the dialog on failure; the update call below does not, and posts its
        // reply as raw JSON.
        getInstance().syncNotification(token(), param, new BusCallback<SyncUpNotificationResponse>("doSyncNotification", true) {
            @Override
            public void success(SyncUpNotificationResponse result, Response response) {
                post(new SyncNotificationResponseEvent(result));
            }
        });
    }

    public void doUpdateNotification(UpdateNotificationParam param) {
        // A failure only logs, so UpdateNotificationResponseEvent is posted only when the server
        // answers.
        getInstance().updateNotification(token(), param, new BusCallback<JsonObject>("doUpdateNotification", false) {
            @Override
            public void success(JsonObject result, Response response) {
                post(new UpdateNotificationResponseEvent(result));
            }
        });
    }

    /* ---------- the job in progress (TaxiMapActivity and its cancel dialog) ---------- */

    public void reservePassenger(Activity activity, Taxi param) {
        // reservePassenger and reserveHotel differ only in endpoint; both answer through
        // reserveCallback, so one subscriber handles either kind of booking.
        getInstance().reservePassenger(token(), param, reserveCallback("reservePassenger"));
    }

    public void reserveHotel(Activity activity, Taxi param) {
        getInstance().reserveHotel(token(), param, reserveCallback("reserveHotel"));
    }

    /** A reserve answer, or ReservePassengerFailureEvent when the call fails. */
    private static BusCallback<ApiWrapper> reserveCallback(String name) {
        // Unlike most calls, a failure posts an event carrying the RetrofitError, so the job
        // screen hears about it instead of waiting; the dialog is dismissed before that event goes
        // out.
        return new BusCallback<ApiWrapper>(name, true) {
            @Override
            public void success(ApiWrapper result, Response response) {
                post(new ReservePassengerResponseEvent(result));
            }

            @Override
            void failed(RetrofitError error) {
                post(new ReservePassengerFailureEvent(error));
            }
        };
    }

    public void driverGetJobDetail(Activity activity, JobDetailParam param) {
        // Success and failure post different event types, and the failure one carries the
        // RetrofitError.
        getInstance().driverGetJobDetail(token(), param, new BusCallback<JobDetailResponse>("driverGetJobDetail", true) {
            @Override
            public void success(JobDetailResponse result, Response response) {
                post(new GetJobDetailResponseEvent(result));
            }

            @Override
            void failed(RetrofitError error) {
                post(new GetJobDetailFailResponseEvent(error));
            }
        });
    }

    public void pickupPassenger(Activity activity, Taxi param) {
        // Pickup, end trip and close job each dismiss the dialog on failure but post no event in
        // that case.
        getInstance().pickupPassenger(token(), param, new BusCallback<ApiWrapper>("pickupPassenger", true) {
            @Override
            public void success(ApiWrapper result, Response response) {
                post(new PickupPassengerResponseEvent(result));
            }
        });
    }

    public void endTripTaxi(Activity activity, TaxiEndTrip param) {
        getInstance().endTripTaxi(token(), param, new BusCallback<ApiWrapper>("endTripTaxi", true) {
            @Override
            public void success(ApiWrapper result, Response response) {
                post(new EndTripResponseEvent(result));
            }
        });
    }

    public void closeJobTaxi(Activity activity, Taxi param) {
        getInstance().closeJobTaxi(token(), param, new BusCallback<StatusWrapper>("closeJobTaxi", true) {
            @Override
            public void success(StatusWrapper result, Response response) {
                post(new taxiCloseJobResponseEvent(result));
            }
        });
    }

    public void doCancelPassenger(Activity activity, Taxi param) {
        // All three cancel kinds share cancelCallback, so the subscriber receives
        // CancelPassengerResponseEvent whichever kind was cancelled.
        getInstance().cancelPassenger(token(), param, cancelCallback("doCancelPassenger"));
    }

    public void doCancelHotel(Activity activity, Taxi param) {
        getInstance().cancelHotel(token(), param, cancelCallback("doCancelHotel"));
    }

    public void doCancelCallcenter(Activity activity, Taxi param) {
        getInstance().cancelCallcenter(token(), param, cancelCallback("doCancelCallcenter"));
    }

    /** The answer to the driver's own cancel of the job in progress, whatever its kind. */
    private static BusCallback<ApiWrapper> cancelCallback(String name) {
        return new BusCallback<ApiWrapper>(name, true) {
            @Override
            public void success(ApiWrapper result, Response response) {
                post(new CancelPassengerResponseEvent(result));
            }
        };
    }

    /**
     * The cancel sent from TaxiActivity's own passenger list.
     */
    public void doCancelInPassengerActivity(Activity activity, Taxi param) {
        // Uses the same cancelPassenger endpoint as doCancelPassenger, but its own event type
        // keeps this reply away from the job-in-progress subscriber, and a failure here does not
        // dismiss the dialog.
        getInstance().cancelPassenger(token(), param, new BusCallback<ApiWrapper>("doCancelInPassengerActivity", false) {
            @Override
            public void success(ApiWrapper result, Response response) {
                post(new MainCancelPassengerResponseEvent(result));
            }
        });
    }
}

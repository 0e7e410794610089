/*
 * Reply to a driver status poll. Top-level fields hold the success flag, message, target, app
 * version strings, timing values, wallet, method text and service charge, while a DataStatus
 * record holds the job and passenger fields. Getters read from one or the other: those backed by
 * top-level fields work without a record, but each getter that forwards to data needs it to be
 * non-null.
 */
package com.torrovan.taxiapp.service.wrapper;

import com.torrovan.taxiapp.service.model.DataStatus;

public class StatusWrapper {

    private boolean status;
    private DataStatus data;
    private String msg;
    private String target;
    private String appversion;
    private String beamOKappversion;
    private long timeappleft;
    private long ccwaitingtime;
    private int drv_wallet;
    private String methodText;
    private int serviceCharge;

    public int getServiceCharge() {
        return serviceCharge;
    }

    public String getMethodText() {
        return methodText;
    }

    public int getDrv_wallet() {
        return drv_wallet;
    }

    public long getCcwaitingtime() {
        return ccwaitingtime;
    }

    public DataStatus getData() {
        return data;
    }

    public String getActive() {
        return data.getActive();
    }

    public String getStatus() {
        return data.getStatus();
    }

    /**
     * Forwards the record's _id.
     */
    public String getTaxiID() {
        return data.get_id();
    }

    public String getPassengerID() {
        return data.getPsg_id();
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgStatus() {
        return data.getMsgstatus();
    }

    public String getTarget() {
        return target;
    }

    public String getMsgNote() {
        return data.getMsgnote();
    }

    public String getMsgPhone() {
        return data.getMsgphone();
    }

    public String getJobType() {
        return data.getJobtype();
    }

    /**
     * Reads the top-level appversion field rather than anything in the record, so it works even
     * when data is null.
     */
    public String getVersion() {
        return appversion;
    }

    public String getBeamOKVersion() {
        return beamOKappversion;
    }

    public String getPsg_curaddr() {
        return data.getPsg_curaddr();
    }

    public String getPsg_detail() {
        return data.getPsg_detail();
    }

    public String getPsg_destination() {
        return data.getPsg_destination();
    }

    public long getMsgTimeout() {
        return data.getMsgtimeout();
    }

    /**
     * Reads the top-level timeappleft, unlike getMsgTimeout and getMoneyLeft, which read
     * msgtimeout and moneyapp from the record.
     */
    public long getTimeLeft() {
        return timeappleft;
    }

    public int getMoneyLeft() {
        return data.getMoneyapp();
    }

    public boolean isSuccess() {
        return status;
    }

    /**
     * Sets only the boolean read by isSuccess; nothing else changes.
     */
    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * getCurAddr, getDestination and getDetail read different record fields from getPsg_curaddr,
     * getPsg_destination and getPsg_detail.
     */
    public String getCurAddr() {
        return data.getCurAddr();
    }

    public String getDestination() {
        return data.getDestination();
    }

    public String getDetail() {
        return data.getDetail();
    }

    public String getUseAppFree() {
        return data.getUseappfree();
    }

    public String getUseAppFreeMsg() {
        return data.getUseappfreemsg();
    }

    public String getJobId() {
        return data.getJob_id();
    }

    public String getCreatedvia() {
        return data.getCreatedvia();
    }

}

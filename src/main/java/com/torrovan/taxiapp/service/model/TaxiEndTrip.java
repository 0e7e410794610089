/*
 * Carries the figures a driver sends when a trip ends: trip and passenger ids, end position,
 * distance, time, and the cost breakdown with currency and discount. It extends ServiceParam for
 * the device id and action. Every value is stored as passed in; no method computes one amount from
 * another.
 */
package com.torrovan.taxiapp.service.model;

public class TaxiEndTrip extends ServiceParam {
    private String _id;
    private String psg_id;
    private double curlat;
    private double curlng;
    /**
     * All amounts, distance and time are ints, so only whole numbers are held and unset values
     * read as 0.
     */
    private int pay_ch_recv;
    private int total_dist;
    private int total_time;
    private int booking_cost;
    private int toll;
    private int fare;
    /**
     * total_cost is not derived from fare, toll, booking_cost or discount_cost here. For example,
     * setting fare to 100 and toll to 20 leaves total_cost at 0 until setTotal_cost is called.
     */
    private int total_cost;
    /**
     * currency is the only String among the cost fields and stays null if never set.
     */
    private String currency;
    private int discount_unit;
    private int discount_cost;

    /**
     * Passes uid to ServiceParam, which keeps it as device_id.
     */
    public TaxiEndTrip(String uid){
        super(uid);
    }

    public void set_id(String value){
        _id = value;
    }

    public String get_id(){
        return _id;
    }

    public void setPsg_id(String value){
        psg_id = value;
    }

    public String getPsg_id(){
        return psg_id;
    }

    public void setCurlat(double value){
        curlat = value;
    }

    public double getCurlat(){
        return curlat;
    }

    public void setCurlng(double value){
        curlng = value;
    }

    public double getCurlng(){
        return curlng;
    }

    public int getPay_ch_recv() {
        return pay_ch_recv;
    }

    public void setPay_ch_recv(int pay_ch_recv) {
        this.pay_ch_recv = pay_ch_recv;
    }

    public int getTotal_dist() {
        return total_dist;
    }

    public void setTotal_dist(int total_dist) {
        this.total_dist = total_dist;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public int getBooking_cost() {
        return booking_cost;
    }

    public void setBooking_cost(int booking_cost) {
        this.booking_cost = booking_cost;
    }

    public int getToll() {
        return toll;
    }

    public void setToll(int toll) {
        this.toll = toll;
    }

    public int getFare() {
        return fare;
    }

    public void setFare(int fare) {
        this.fare = fare;
    }

    public int getTotal_cost() {
        return total_cost;
    }

    public void setTotal_cost(int total_cost) {
        this.total_cost = total_cost;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getDiscount_cost() {
        return discount_cost;
    }

    public void setDiscount_cost(int discount_cost) {
        this.discount_cost = discount_cost;
    }

    public int getDiscount_unit() {
        return discount_unit;
    }

    public void setDiscount_unit(int discount_unit) {
        this.discount_unit = discount_unit;
    }

}

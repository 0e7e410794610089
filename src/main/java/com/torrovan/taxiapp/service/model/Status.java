/*
 * Maps each driver status to an int code from 0 to 5.
 */
package com.torrovan.taxiapp.service.model;

public enum Status {

    NULL(0),ON(1),OFF(2),BUSY(3),WAITING_ACCEPT(4),ARRIVE(5);

    private int type;
    Status(int value){
        this.type = value;
    }

    public int getValue(){
        return type;
    }

    /**
     * Compares by code: BUSY.isEqual(3) is true, while BUSY.isEqual(4) is false.
     */
    public boolean isEqual(int code){
        return type==code;
    };
}

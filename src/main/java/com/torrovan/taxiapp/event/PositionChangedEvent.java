/*
 * Carries an int position fixed at construction, read back through getPosition; there is no
 * setter.
 */
package com.torrovan.taxiapp.event;

public class PositionChangedEvent {

    private int position;

    public PositionChangedEvent(int position){
        this.position = position;
    }

    public int getPosition(){
        return  this.position;
    }

}

/*
 * Holds a LoginDataStatusWrapper passed to the constructor and returns it from getResult until
 * clearStatus is called.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.LoginDataStatusWrapper;

public class ChangePasswordResponseEvent {
    private LoginDataStatusWrapper result;
    public ChangePasswordResponseEvent(LoginDataStatusWrapper result){
        this.result = result;
    }

    public LoginDataStatusWrapper getResult(){
        return this.result;
    }


    /**
     * Sets the result to null; there is no setter, so it stays null for the rest of this object's
     * life.
     */
    public void clearStatus(){
        this.result = null;
    }
}

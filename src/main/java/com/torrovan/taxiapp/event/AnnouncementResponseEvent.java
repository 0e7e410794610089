/*
 * Holds the AnnouncementWrapper passed to the constructor and returns that same reference from
 * getResult, with no way to replace it.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.AnnouncementWrapper;

public class AnnouncementResponseEvent {

    private AnnouncementWrapper result;
    public AnnouncementResponseEvent(AnnouncementWrapper result){
        this.result = result;
    }

    public AnnouncementWrapper getResult(){
        return this.result;
    }


}

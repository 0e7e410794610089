/*
 * Carries a boolean full-screen flag fixed at construction, read back through isFullscreen.
 */
package com.torrovan.taxiapp.event;

public class FullScreenToggleEvent {
    private boolean isFullscreen;

    public FullScreenToggleEvent(boolean isFullscreen){
        this.isFullscreen = isFullscreen;
    }

    public boolean isFullscreen(){
        return this.isFullscreen;
    }
}

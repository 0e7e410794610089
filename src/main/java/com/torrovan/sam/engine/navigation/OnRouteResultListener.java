/*
 * Callback receiving a route outcome: success flag, parsed steps, raw text.
 */
package com.torrovan.sam.engine.navigation;

import java.util.List;

public interface OnRouteResultListener {
    void onResponse(boolean success, List<RouteStep> steps, String rawResult);
}

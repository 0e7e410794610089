/*
 * Holds a driver id and the last history id for a history search. The accessors use camelCase
 * names while the stored fields keep their underscored names.
 */
package com.torrovan.taxiapp.service.model;

public class SearchHistoryParam {
  private String driver_id;
  private String last_history_id;

  public String getDriverId() {
        return driver_id;
    }

    public void setDriverId(String string) {
        driver_id = string;
    }

    public String getLastHistoryId() {
        return last_history_id;
    }

    public void setLastHistoryId(String string) {
        last_history_id = string;
    }
}

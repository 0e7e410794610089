/*
 * Raises the Apache HTTP client's wire and header loggers to their most verbose level in two ways:
 * through java.util.logging levels and through commons-logging system properties that select
 * SimpleLog at debug level.
 */
package com.torrovan.taxiapp.utility;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Turns on the debug logging of the Apache HTTP client (wire and headers).
 */
public class DebugLogConfig {

    public static void enable() {
        Logger.getLogger("org.apache.http.wire").setLevel(Level.FINEST);
        Logger.getLogger("org.apache.http.headers").setLevel(Level.FINEST);
        // SimpleLog reads these properties when it is first loaded, so they only matter if set
        // before any commons-logging logger exists.
        System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
        System.setProperty("org.apache.commons.logging.simplelog.showdatetime", "true");
        System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire", "debug");
        System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http", "debug");
        System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http.headers", "debug");
    }
}

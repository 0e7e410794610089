package com.codebutler.android_websockets;

/**
 * Stands in for the android-websockets library's WebSocketClient. The app only declares a field
 * of this type (TaxiActivity.client) and never creates or uses one, so the class is empty.
 */
public class WebSocketClient {
}

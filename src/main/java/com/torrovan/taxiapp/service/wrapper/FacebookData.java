package com.torrovan.taxiapp.service.wrapper;

/**
 * Facebook part of AuthData. Nothing in the app reads its content.
 */
public class FacebookData {
}

package com.torrovan.taxiapp.service.wrapper;

/**
 * Google+ part of AuthData. Nothing in the app reads its content.
 */
public class GooglePlusData {
}

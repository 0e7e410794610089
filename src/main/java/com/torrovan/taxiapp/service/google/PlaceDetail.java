package com.torrovan.taxiapp.service.google;

/**
 * One place of a Google answer (GoogleResponse.results / result). Nothing in the app reads its
 * content.
 */
public class PlaceDetail {
}

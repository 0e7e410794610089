package com.torrovan.taxiapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torrovan.taxi.driver";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "taxi";
  public static final int VERSION_CODE = 85;
  public static final String VERSION_NAME = "1.2.3";
  public static final String CERT_SHA = "taxi";
}

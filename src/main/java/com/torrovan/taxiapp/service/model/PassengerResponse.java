/*
 * Declares an empty class with no fields or methods.
 */
package com.torrovan.taxiapp.service.model;

public class PassengerResponse {

}

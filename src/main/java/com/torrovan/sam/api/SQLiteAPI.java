package com.torrovan.sam.api;

/**
 * Service access of the client context (see ClientContext); it declares nothing the map uses.
 */
public interface SQLiteAPI {
}

package com.torrovan.sam.enums;

/**
 * Map types; name() is the tile source name the type is registered under. Torrovan is the
 * built-in base map.
 */
public enum MapType {
	Torrovan
}

package net.osmand.util;

/**
 * Stand-in for the OsmAnd library's net.osmand.util.Algorithms: only the null-safe equality the
 * project calls.
 */
public class Algorithms {

	public static boolean objectEquals(Object a, Object b) {
		if (a == null) {
			return b == null;
		}
		return a.equals(b);
	}
}

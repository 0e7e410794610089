package net.osmand.data;

/**
 * Stand-in for the OsmAnd library's net.osmand.data.QuadRect: a plain rectangle with public
 * edges. For geographic bounds left/right are longitudes and top/bottom latitudes (top = north).
 */
public class QuadRect {
	public double left;
	public double top;
	public double right;
	public double bottom;

	public QuadRect(double left, double top, double right, double bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public QuadRect() {
	}

	public double width() {
		return right - left;
	}

	public double height() {
		return bottom - top;
	}

	@Override
	public String toString() {
		return "[" + (float) left + "," + (float) top + " - " + (float) right + "," + (float) bottom + "]";
	}
}

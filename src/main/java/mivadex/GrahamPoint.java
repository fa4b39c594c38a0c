package mivadex;

import java.util.Comparator;

/**
 * An integer point for GrahamScan. The natural order is by y, then by x, so the first point of a
 * sorted array is the scan's anchor.
 */
public class GrahamPoint implements Comparable<GrahamPoint> {
    private final int x;
    private final int y;

    /**
     * Orders points by their angle about this point, counterclockwise where y grows upward
     * (clockwise on a screen); points on one ray from this point go from near to far. Meant for
     * points that do not come before this point in the natural order.
     */
    public final Comparator<GrahamPoint> BY_CCW = (q1, q2) -> {
        int turn = ccw(this, q1, q2);
        if (turn != 0)
            return turn;
        return Long.compare(distanceSquared(q1), distanceSquared(q2));
    };

    public GrahamPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The turn a-b-c as seen on a screen, where y grows downward: +1 counterclockwise, -1
     * clockwise, 0 when the three points lie on one line.
     */
    public static int ccw(GrahamPoint a, GrahamPoint b, GrahamPoint c) {
        // The long casts keep the cross product from overflowing int. For example, a = (0,0), b =
        // (3,0) and c = (0,2) give area2 = 6, which returns -1, clockwise on a screen.
        long area2 = (long) (b.x - a.x) * (c.y - a.y) - (long) (b.y - a.y) * (c.x - a.x);
        return -Long.signum(area2);
    }

    private long distanceSquared(GrahamPoint other) {
        // long keeps the squares from overflowing for distant points.
        long dx = other.x - x;
        long dy = other.y - y;
        return dx * dx + dy * dy;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public int compareTo(GrahamPoint other) {
        if (y != other.y)
            return Integer.compare(y, other.y);
        return Integer.compare(x, other.x);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof GrahamPoint))
            return false;
        GrahamPoint p = (GrahamPoint) other;
        return x == p.x && y == p.y;
    }

    @Override
    public int hashCode() {
        // Equal points give equal hashes, as equals requires.
        return 31 * x + y;
    }
}

package mivadex;

import java.util.Arrays;
import java.util.Stack;

/****
 * Graham's algorithm implementation.
 *
 ****/
public class GrahamScan {
    private Stack<GrahamPoint> hull = new Stack<>();

    /**
     * Constructs and populates a convex hull from double[n][2] array of (x,y)
     * coordinates.
     * 
     * @param data -- the data.
     */
    public GrahamScan(double[][] data) {
        int N = data.length;
        GrahamPoint[] points = new GrahamPoint[N];
        // preprocess intput of doubles into GrahamPoints.
        //
        // TODO consider adding code here to allow for precision.
        for (int i = 0; i < N; i++) {
            // Coordinates are rounded to the nearest int, so points closer than about one unit
            // collapse together and any fractional precision is lost from the hull.
            points[i] = new GrahamPoint((int) Math.round(data[i][0]), (int) Math.round(data[i][1]));
        }

        // Step 1: find the anchor point at the bottom and lefttmost.
        // O(n logn) time
        Arrays.sort(points); // by y; then x.

        if (N == 0) // no points, no anchor: the hull stays empty
            return;

        // Step 2: sort points by polar angle about anchor point.
        // O(n log n) time
        // TODO own QSORT to allow for aborting.
        try {
            // Sorting starts at index 1 so the anchor stays in place; the comparator is taken from
            // the anchor, which therefore must be the first element after the previous sort.
            Arrays.sort(points, 1, N, points[0].BY_CCW);
        } catch (Exception e) {
            // The error is only created, never thrown, so a failed angle sort lets the scan go on
            // with partly sorted points.
            new AssertionError("GrahamScan failed");
        }

        // Step 3: consider points in increasing polar distance.
        // O(n) time
        hull.push(points[0]); // First goes to the hull.

        // Step 4: find first non-anchor that's different from anchor, if any.
        int k1;
        // Skips copies of the anchor; if every point equals it, the hull is just the anchor.
        for (k1 = 1; k1 < N; k1++) {
            if (!points[0].equals(points[k1]))
                break;
        }
        if (k1 == N) {
            return;
        }

        // Step 5: find next, which is not collinear.
        int k2;
        // Points collinear with the anchor and the first distinct point are skipped, and the
        // farthest of them, at k2 - 1, becomes the second hull point.
        for (k2 = k1 + 1; k2 < N; k2++) {
            if (GrahamPoint.ccw(points[0], points[k1], points[k2]) != 0)
                break;
        }
        hull.push(points[k2 - 1]);

        // Step 6: do the graham scan.
        for (int i = k2; i < N; i++) {
            GrahamPoint top = hull.pop();
            // Pops while the turn is clockwise or straight, so collinear points on an edge are
            // left out of the hull.
            while (GrahamPoint.ccw(top, hull.peek(), points[i]) <= 0) {
                top = hull.pop();
            }
            hull.push(top);
            hull.push(points[i]);
        }
    }

    /**
     * Copies the hull into a new stack so callers cannot change the internal one.
     */
    public Iterable<GrahamPoint> hull() {
        Stack<GrahamPoint> s = new Stack<GrahamPoint>();
        for (GrahamPoint p : hull) {
            s.push(p);
        }
        return s;
    }

    /**
     * Returns the hull points as x,y rows in stack order, starting from the anchor; values are the
     * rounded integer coordinates.
     */
    public double[][] getHull() {
        double[][] result = new double[hull.size()][2];
        int i = 0;
        for (GrahamPoint p : hull) {
            result[i][0] = p.getX();
            result[i++][1] = p.getY();
        }
        return result;
    }

}

/*
 * Checks GrahamScan's hull on a square with points inside and on its edges, and on collinear and
 * single-point inputs. Each hull is sorted by x, then y, so the checks do not depend on the order
 * the scan gives its corners.
 */
package mivadex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Comparator;

import org.junit.jupiter.api.Test;

class GrahamScanTest {

    private static String hull(double[][] points) {
        double[][] hull = new GrahamScan(points).getHull();
        Arrays.sort(hull, Comparator.<double[]>comparingDouble(p -> p[0]).thenComparingDouble(p -> p[1]));
        return Arrays.deepToString(hull);
    }

    @Test
    void squareWithPointsInsideAndOnItsEdgesGivesItsCorners() {
        double[][] points = {{5, 5}, {10, 10}, {0, 5}, {5, 0}, {0, 0}, {10, 5}, {3, 7}, {5, 10}, {0, 10},
                {10, 0}, {7.6, 2.2}, {0, 2}};
        assertEquals("[[0.0, 0.0], [0.0, 10.0], [10.0, 0.0], [10.0, 10.0]]", hull(points));
    }

    @Test
    void pointsOnOneLineGiveItsEndsAndOnePointGivesItself() {
        assertEquals("[[0.0, 0.0], [9.0, 6.0]]", hull(new double[][] {{3, 2}, {9, 6}, {0, 0}, {6, 4}}));
        // A single point comes back in whole numbers: 4.2, 6.8 gives 4, 7.
        assertEquals("[[4.0, 7.0]]", hull(new double[][] {{4.2, 6.8}}));
    }
}

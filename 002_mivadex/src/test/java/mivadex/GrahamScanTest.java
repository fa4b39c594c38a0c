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
}

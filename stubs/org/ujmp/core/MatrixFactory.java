/*
 * Stand-in for org.ujmp.core.MatrixFactory, a class of older ujmp-core releases that the served
 * ujmp-core 0.3.0 no longer has. It hands the call on to that release's Matrix.Factory.
 */
package org.ujmp.core;

public class MatrixFactory {

    private MatrixFactory() {
    }

    public static Matrix importFromArray(double[][] values) {
        return Matrix.Factory.importFromArray(values);
    }
}

/*
 * Stand-in for jdmp-core's DataSetFactory (jdmp-core is not served by any registry): builds a
 * ClassificationDataSet from a copy of the input matrix. The target matrix is not kept: the only
 * caller clusters, and clustering has no targets.
 */
package org.jdmp.core.dataset;

import org.ujmp.core.Matrix;

public class DataSetFactory {

    private DataSetFactory() {
    }

    public static ClassificationDataSet copyFromMatrix(Matrix input, Matrix target) {
        return new ClassificationDataSet(input.clone());
    }
}

/*
 * Stand-in for jdmp-core's ClassificationDataSet (jdmp-core is not served by any registry).
 * It holds an input matrix (one row per sample) and the matrix that a clusterer predicts for the
 * input rows.
 */
package org.jdmp.core.dataset;

import org.ujmp.core.Matrix;

public class ClassificationDataSet {

    private final Matrix inputMatrix;
    private Matrix predictedMatrix;

    ClassificationDataSet(Matrix inputMatrix) {
        this.inputMatrix = inputMatrix;
    }

    public Matrix getInputMatrix() {
        return inputMatrix;
    }

    /** The prediction of the last clusterer that predicted this set; null before. */
    public Matrix getPredictedMatrix() {
        return predictedMatrix;
    }

    public void setPredictedMatrix(Matrix predictedMatrix) {
        this.predictedMatrix = predictedMatrix;
    }
}

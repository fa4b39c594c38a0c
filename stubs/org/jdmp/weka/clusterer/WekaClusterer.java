/*
 * Stand-in for jdmp-weka's WekaClusterer: the served jdmp-weka jar cannot load without
 * jdmp-core, which no registry serves. The clustering itself is done by weka's SimpleKMeans over
 * the input rows of the data set; predict() leaves a matrix with one column per cluster in which
 * row i is 1 (true) in the column of row i's cluster and 0 elsewhere.
 */
package org.jdmp.weka.clusterer;

import java.util.ArrayList;

import org.jdmp.core.dataset.ClassificationDataSet;
import org.ujmp.core.Matrix;

import weka.clusterers.SimpleKMeans;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instances;

public class WekaClusterer {

    public enum WekaClustererType {
        SimpleKMeans
    }

    private final SimpleKMeans kMeans = new SimpleKMeans();
    private int numberOfClusters = 2;

    /**
     * @param type    the weka clusterer to use; SimpleKMeans is the only one here
     * @param discrete kept for the callers' signature; the input is always used as numbers
     * @param options weka command-line options handed to the clusterer
     */
    public WekaClusterer(WekaClustererType type, boolean discrete, String... options) throws Exception {
        if (options.length > 0) {
            kMeans.setOptions(options);
        }
    }

    public void setNumberOfClusters(int numberOfClusters) throws Exception {
        kMeans.setNumClusters(numberOfClusters);
        this.numberOfClusters = numberOfClusters;
    }

    public void train(ClassificationDataSet dataSet) throws Exception {
        kMeans.buildClusterer(toInstances(dataSet.getInputMatrix()));
    }

    public void predict(ClassificationDataSet dataSet) throws Exception {
        Instances instances = toInstances(dataSet.getInputMatrix());
        Matrix predicted = Matrix.Factory.zeros(instances.numInstances(), numberOfClusters);
        for (int row = 0; row < instances.numInstances(); row++) {
            predicted.setAsDouble(1.0, row, kMeans.clusterInstance(instances.instance(row)));
        }
        dataSet.setPredictedMatrix(predicted);
    }

    private static Instances toInstances(Matrix input) {
        int rows = (int) input.getRowCount();
        int columns = (int) input.getColumnCount();
        ArrayList<Attribute> attributes = new ArrayList<>();
        for (int column = 0; column < columns; column++) {
            attributes.add(new Attribute("x" + column));
        }
        Instances instances = new Instances("input", attributes, rows);
        for (int row = 0; row < rows; row++) {
            double[] values = new double[columns];
            for (int column = 0; column < columns; column++) {
                values[column] = input.getAsDouble(row, column);
            }
            instances.add(new DenseInstance(1.0, values));
        }
        return instances;
    }
}

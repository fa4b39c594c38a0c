/*
 * Holds the data behind the line charts: an optional TextSampleMeasures reference, four named
 * JavaFX XY series and a list of series for PCA clusters. The constructor creates every series
 * empty and ready for a chart, so getters return usable objects before any setter runs. Setters
 * replace whole objects rather than editing their contents, so a chart bound to an earlier series
 * keeps showing that one.
 */
package mivadex;

import java.util.ArrayList;

import javafx.scene.chart.XYChart;

class LineChartData {

    private TextSampleMeasures measures;
    private XYChart.Series<Number, Number> seriesTypeToken;
    private XYChart.Series<Number, Number> seriesHapaxLegomena;
    private XYChart.Series<Number, Number> seriesWordLength;
    private XYChart.Series<Number, Number> seriesCluster;
    /**
     * Starts as an empty list, never null unless a caller passes null to setPcaClusters.
     */
    private ArrayList<XYChart.Series<Number, Number>> pcaClusters;


    /**
     * Names each series here because charts take a series legend text from its name; the measures
     * field stays null until setMeasures is called.
     */
    LineChartData() {
        this.seriesTypeToken = new XYChart.Series<>();
        this.seriesHapaxLegomena = new XYChart.Series<>();
        this.seriesWordLength = new XYChart.Series<>();
        this.seriesCluster = new XYChart.Series<>();

        seriesTypeToken.setName("Type-Token Ratio");
        seriesHapaxLegomena.setName("Hapax Legomena");
        seriesWordLength.setName("Word Length");
        seriesCluster.setName("Clusters");

        pcaClusters = new ArrayList<>();
    }




    public TextSampleMeasures getMeasures() {
        return measures;
    }

    public void setMeasures(TextSampleMeasures measures) {
        this.measures = measures;
    }

    public XYChart.Series<Number, Number> getSeriesTypeToken() {
        return seriesTypeToken;
    }

    public void setSeriesTypeToken(XYChart.Series<Number, Number> seriesTypeToken) {
        this.seriesTypeToken = seriesTypeToken;
    }

    public XYChart.Series<Number, Number> getSeriesHapaxLegomena() {
        return seriesHapaxLegomena;
    }

    public void setSeriesHapaxLegomena(XYChart.Series<Number, Number> seriesHapaxLegomena) {
        this.seriesHapaxLegomena = seriesHapaxLegomena;
    }

    public XYChart.Series<Number, Number> getSeriesWordLength() {
        return seriesWordLength;
    }

    public void setSeriesWordLength(XYChart.Series<Number, Number> seriesWordLength) {
        this.seriesWordLength = seriesWordLength;
    }

    public XYChart.Series<Number, Number> getSeriesCluster() {
        return seriesCluster;
    }

    public void setSeriesCluster(XYChart.Series<Number, Number> seriesCluster) {
        this.seriesCluster = seriesCluster;
    }

    public ArrayList<XYChart.Series<Number, Number>> getPcaClusters() {
        return pcaClusters;
    }

    public void setPcaClusters(ArrayList<XYChart.Series<Number, Number>> pcaClusters) {
        this.pcaClusters = pcaClusters;
    }
}

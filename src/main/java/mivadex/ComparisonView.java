/*
 * Draws two chosen texts side by side as stacked area charts of three measures per fragment, and
 * does the heavy work off the UI thread. A slider move, a digit entry or a menu choice leads to
 * requestBackgroundUpdate. That method passes the current samples and fragment size to the inner
 * Service and restarts it. Its task recomputes each sample's measures and, when both texts are
 * set, scales them against shared ranges. It then turns them into chart series, and on success
 * updateGraphs puts them into the charts. The two charts share one vertical upper bound through a
 * binding, and the horizontal range is set to the longer text's fragment count.
 */
package mivadex;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.StackedAreaChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;

class ComparisonView {

    //GUI
    private TVE2Controller controller;
    /**
     * Its value, truncated to int, is the fragment size sent to every background update.
     */
    private Slider fxComparisonFragmentSlider;
    private MenuButton text1MenuButton;
    private MenuButton text2MenuButton;

    //background
    private UpdateTextSampleService service = new UpdateTextSampleService();

    //data
    private XYChart.Series<Number, Number> seriesTypeToken = new XYChart.Series();
    private XYChart.Series<Number, Number> seriesHapaxLegomena = new XYChart.Series();
    private XYChart.Series<Number, Number> seriesWordLength = new XYChart.Series();
    private StackedAreaChart<Number, Number> fxAreaChart1;
    private StackedAreaChart<Number, Number> fxAreaChart2;
    private NumberAxis fxXAxis1;
    private NumberAxis fxXAxis2;
    private NumberAxis fxYAxis1;
    private NumberAxis fxYAxis2;
    /**
     * Stays null until a text is chosen from the first comparison menu; a null sample gives a null
     * chart entry, and that chart is left unchanged.
     */
    private TextSample sample1 = null;
    private TextSample sample2 = null;
    private Corpus corpus;

    /**
     * Keeps the controls, configures both charts, wires the slider and text field, and ends by
     * requesting a first update while neither sample is set yet.
     */
    ComparisonView(TVE2Controller controller,
                   Slider fxComparisonFragmentSlider,
                   TextField fxComparisonFragmentTextField,
                   MenuButton fxText1MenuButton,
                   MenuButton fxText2MenuButton,
                   StackedAreaChart<Number, Number> fxAreaChart1,
                   StackedAreaChart<Number, Number> fxAreaChart2,
                   NumberAxis fxXAxis1,
                   NumberAxis fxXAxis2,
                   NumberAxis fxYAxis1,
                   NumberAxis fxYAxis2) {

        this.controller = controller;
        this.fxComparisonFragmentSlider = fxComparisonFragmentSlider;
        this.text1MenuButton = fxText1MenuButton;
        this.text2MenuButton = fxText2MenuButton;
        this.fxAreaChart1 = fxAreaChart1;
        this.fxAreaChart2 = fxAreaChart2;
        this.fxXAxis1 = fxXAxis1;
        this.fxXAxis2 = fxXAxis2;
        this.fxYAxis1 = fxYAxis1;
        this.fxYAxis2 = fxYAxis2;
        this.corpus = controller.getCorpus();

        //set up graphics
        fxYAxis1.setAutoRanging(true);
        fxYAxis1.setLowerBound(0);
        fxXAxis1.setAutoRanging(false);
        fxXAxis1.setLowerBound(0);
        fxAreaChart1.setAnimated(false);
        fxAreaChart1.setCreateSymbols(false);
        fxAreaChart1.setLegendVisible(true);

        fxYAxis2.setAutoRanging(true);
        fxYAxis2.setLowerBound(0);
        fxXAxis2.setAutoRanging(false);
        fxXAxis2.setLowerBound(0);
        fxAreaChart2.setAnimated(false);
        fxAreaChart2.setCreateSymbols(false);
        fxAreaChart2.setLegendVisible(true);

        // Linked in both directions, so a change to either chart's vertical upper bound is copied
        // to the other and both plot on one scale.
        fxYAxis1.upperBoundProperty().bindBidirectional(fxYAxis2.upperBoundProperty());

        //Listener for text fragment slider
        fxComparisonFragmentSlider.valueProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable,
                                Number oldValue,
                                Number newValue) {
                // Writing the value into the text field does not fire its action handler, so
                // slider and field do not call each other in a loop.
                int fragmentLength = newValue.intValue();
                fxComparisonFragmentTextField.textProperty().setValue(String.valueOf(fragmentLength));

                requestBackgroundUpdate();
            }
        });

        //Text field for text fragment slider
        fxComparisonFragmentTextField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable,
                                String oldValue,
                                String newValue) {
                // Strips every non-digit, so "12a3" becomes "123"; the setText call fires this
                // listener again, and the cleaned text then passes the check.
                if (!newValue.matches("\\d*")) {
                    newValue = newValue.replaceAll("[^\\d]", "");
                    fxComparisonFragmentTextField.setText(newValue);
                }
            }
        });
        fxComparisonFragmentTextField.setOnAction((ActionEvent event) -> {
            // The field holds only digits or nothing, and Integer.valueOf throws
            // NumberFormatException on an empty string. Setting the slider fires its listener,
            // which rewrites the field and starts the update.
            int value = Integer.valueOf(fxComparisonFragmentTextField.getText());
            fxComparisonFragmentSlider.setValue(value);
        });

        //init charts
        requestBackgroundUpdate();
    }

    /**
     * Updates the lists of texts in the comparison view menu buttons from the contents of the toplevel menu button.
     */
    void updateTextMenus() {

        //purge old list context
        text1MenuButton.getItems().clear();
        text2MenuButton.getItems().clear();
        //copy items from top level menu to both dropdowns in compare panel
        for (MenuItem menuItem : controller.fxTextMenuButton.getItems()) {
            // Two separate MenuItem objects are built from each top-level label, one per
            // comparison button; the label text is later the corpus lookup key.
            String menuItemText = menuItem.getText();
            MenuItem m = new MenuItem(menuItemText);
            m.setOnAction(this::setMenu1Text);
            text1MenuButton.getItems().add(m);
            m = new MenuItem(menuItemText);
            m.setOnAction(this::setMenu2Text);
            text2MenuButton.getItems().add(m);
        }
    }

    private void setMenu1Text(ActionEvent event) {
        // The clicked item's label names the text, which becomes both the button caption and
        // sample1.
        MenuItem item = (MenuItem) event.getSource();
        String textName = item.getText();
        text1MenuButton.setText(textName);
        sample1 = corpus.getTextSample(textName);

        requestBackgroundUpdate();
    }

    private void setMenu2Text(ActionEvent event) {
        // Same steps as the first menu, but for the second button and sample2.
        MenuItem item = (MenuItem) event.getSource();
        String textName = item.getText();
        text2MenuButton.setText(textName);
        sample2 = corpus.getTextSample(textName);

        requestBackgroundUpdate();
    }

    private void requestBackgroundUpdate() {
        int fragmentSize = (int) fxComparisonFragmentSlider.getValue();
        int overlapSize = 0;

        // The parameters are set before restart: the new task reads these fields when it runs,
        // which can be before restart returns.
        service.setParameters(sample1,
                sample2,
                fragmentSize,
                overlapSize);
        // A task still running is cancelled so its stale result is not drawn, then restart resets
        // the service and runs a new task with the parameters set above.
        if (service.getState() == Worker.State.RUNNING) {
            service.cancel();
            service.restart();
        } else {
            service.restart();
        }
        // Setting this handler replaces the one from the previous call; a Service runs it on the
        // JavaFX application thread, where the charts may be changed.
        service.setOnSucceeded((WorkerStateEvent event) -> {
            LineChartData[] chartData = ((Worker<LineChartData[]>) event.getSource()).getValue();
            updateGraphs(chartData);
        });

        // Starts the service only if it is still in the READY state after the restart above.
        if (service.getState() == Worker.State.READY) {
            service.start();
        }
    }

    private void updateGraphs(LineChartData[] data) {
        int fragmentCount1, fragmentCount2;
        fragmentCount1 = 0;
        fragmentCount2 = 0;
        // A null entry means that side has no text or its task was interrupted, so that chart
        // keeps its old data and adds 0 to the width calculation.
        if (data[0] != null) {
            seriesTypeToken = data[0].getSeriesTypeToken();
            seriesHapaxLegomena = data[0].getSeriesHapaxLegomena();
            seriesWordLength = data[0].getSeriesWordLength();
            fxAreaChart1.getData().removeAll(fxAreaChart1.getData());
            fxAreaChart1.getData().add(seriesTypeToken);
            fxAreaChart1.getData().add(seriesHapaxLegomena);
            fxAreaChart1.getData().add(seriesWordLength);
            // fragmentCount - 1 is the last x index plotted by buildSeries.
            fragmentCount1 = data[0].getMeasures().fragmentCount - 1;
        }
        if (data[1] != null) {
            seriesTypeToken = data[1].getSeriesTypeToken();
            seriesHapaxLegomena = data[1].getSeriesHapaxLegomena();
            seriesWordLength = data[1].getSeriesWordLength();
            fxAreaChart2.getData().removeAll(fxAreaChart2.getData());
            fxAreaChart2.getData().add(seriesTypeToken);
            fxAreaChart2.getData().add(seriesHapaxLegomena);
            fxAreaChart2.getData().add(seriesWordLength);
            fragmentCount2 = data[1].getMeasures().fragmentCount - 1;
        }
        // Both x axes get the larger last index so the texts line up: 10 and 7 fragments give last
        // indices 9 and 6, and both axes span 0 to 9.
        int count;
        if (fragmentCount1 > fragmentCount2) {
            count = fragmentCount1;
        } else {
            count = fragmentCount2;
        }
        fxXAxis1.setUpperBound(count);
        fxXAxis2.setUpperBound(count);

        fxAreaChart1.requestLayout();
        fxAreaChart2.requestLayout();
    }


    /**
     * Returns null for null measures. It also returns null when the thread's interrupt flag is
     * set, which cancelling a running task does, so a cancelled run stops early.
     */
    private LineChartData buildSeries(TextSampleMeasures measures) {
        LineChartData result = new LineChartData();
        if (measures == null) {
            return null;
        }
        result.setMeasures(measures);
        // One point per fragment at x = i, using the normalized arrays rather than the raw ones.
        for (int i = 0; i < measures.fragmentCount; i++) {
            if (Thread.interrupted()) {
                return null;
            }
            XYChart.Data<Number, Number> ttrData = new XYChart.Data(i,
                    measures.normalizedTypeTokenRatio[i]);
            result.getSeriesTypeToken().getData().add(ttrData);

            XYChart.Data<Number, Number> hapaxData = new XYChart.Data(i,
                    measures.normalizedHapaxRatio[i]);
            result.getSeriesHapaxLegomena().getData().add(hapaxData);

            XYChart.Data<Number, Number> wordLenData = new XYChart.Data(i,
                    measures.normalizedWordLength[i]);
            result.getSeriesWordLength().getData().add(wordLenData);
        }
        return result;
    }

    /**
     * Copies each raw array into its normalized field so the raw values stay intact. Each measure
     * of both texts is then normalized against the shared minimum and maximum. For example,
     * type-token ranges 0.3 to 0.5 and 0.4 to 0.7 both use 0.3 to 0.7, so the charts can be
     * compared directly.
     */
    private void normalizeMeasures(TextSampleMeasures measure1, TextSampleMeasures measure2) {
        measure1.normalizedTypeTokenRatio = measure1.typeTokenRatio.clone();
        measure1.normalizedHapaxRatio = measure1.hapaxRatio.clone();
        measure1.normalizedWordLength = measure1.wordLength.clone();

        measure2.normalizedTypeTokenRatio = measure2.typeTokenRatio.clone();
        measure2.normalizedHapaxRatio = measure2.hapaxRatio.clone();
        measure2.normalizedWordLength = measure2.wordLength.clone();

        float[] m1 = measure1.getTypeTokenRatioMinMax();
        float[] m2 = measure2.getTypeTokenRatioMinMax();
        float min = Math.min(m1[0], m2[0]);
        float max = Math.max(m1[1], m2[1]);
        measure1.normalize(measure1.normalizedTypeTokenRatio, min, max);
        measure2.normalize(measure2.normalizedTypeTokenRatio, min, max);

        m1 = measure1.getHapaxRatioMinMax();
        m2 = measure2.getHapaxRatioMinMax();
        min = Math.min(m1[0], m2[0]);
        max = Math.max(m1[1], m2[1]);
        measure1.normalize(measure1.normalizedHapaxRatio, min, max);
        measure2.normalize(measure2.normalizedHapaxRatio, min, max);

        m1 = measure1.getWordLengthMinMax();
        m2 = measure2.getWordLengthMinMax();
        min = Math.min(m1[0], m2[0]);
        max = Math.max(m1[1], m2[1]);
        measure1.normalize(measure1.normalizedWordLength, min, max);
        measure2.normalize(measure2.normalizedWordLength, min, max);

    }

    /**
     * Holds the parameters the task reads when it runs, so setParameters must be called before
     * each restart.
     */
    private class UpdateTextSampleService extends Service<LineChartData[]> {
        private TextSample sample1 = null;
        private TextSample sample2 = null;
        private int fragmentSize;
        private int overlapSize;
        private TextSampleMeasures measures1 = null;
        private TextSampleMeasures measures2 = null;
        private LineChartData[] result;


        void setParameters(TextSample s1, TextSample s2, int fragSize, int overSize) {
            sample1 = s1;
            sample2 = s2;
            fragmentSize = fragSize;
            overlapSize = overSize;
        }

        protected Task<LineChartData[]> createTask() {
            return new Task<LineChartData[]>() {
                @Override
                protected LineChartData[] call() {
                    // A new two-slot array on each run: slot 0 for the first menu's text, slot 1
                    // for the second.
                    result = new LineChartData[2];
                    if (sample1 != null) {
                        // Recomputes the sample at the chosen fragment size before its measures
                        // are read.
                        sample1.update(fragmentSize, 1);
                        measures1 = sample1.getMeasures();
                    }
                    if (sample2 != null) {
                        sample2.update(fragmentSize, 1);
                        measures2 = sample2.getMeasures();
                    }


                    // Normalization needs both texts, so a lone text is charted from its
                    // normalized arrays as they already stand.
                    if (sample1 != null && sample2 != null) {
                        normalizeMeasures(measures1, measures2);
                    }

                    result[0] = buildSeries(measures1);
                    result[1] = buildSeries(measures2);


                    return result;
                }
            };
        }


    }

}

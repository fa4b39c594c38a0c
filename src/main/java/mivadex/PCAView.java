/*
 * Draws an analysed sample's PCA points into a pane and fills a word table on clicks. It fits the
 * bounding box of all points into the pane minus a margin, with y flipped so larger values go up.
 * For each cluster group it then draws a hull polygon and a label with the group's top words
 * beside the group's centre. Last come the dots, so they sit above the hulls. The pane is cleared
 * and redrawn on every update and whenever its width or height changes; clicks on a hull or a dot
 * replace the table rows with frequencies from the sample's fragment list.
 */
package mivadex;

import java.util.ArrayList;
import java.util.function.DoubleUnaryOperator;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Polygon;
import javafx.scene.text.Text;

/**
 * The PCA view of the chosen text: one dot per fragment at its first two principal components,
 * coloured by its cluster group, the hull of each group with the group's top function words, and
 * a table with the word frequencies of a clicked dot or hull.
 */
class PCAView {

    private static final double MARGIN = 40;
    private static final double DOT_RADIUS = 5;

    private final Pane pane;
    private final TableView<WordFrequencyItem> wordTable;
    private TextSample sample;

    PCAView(Pane fxPCAPane, TableView<WordFrequencyItem> fxWordTable,
            TableColumn<WordFrequencyItem, String> fxWordColumn,
            TableColumn<WordFrequencyItem, Integer> fxFrequencyColumn) {
        this.pane = fxPCAPane;
        this.wordTable = fxWordTable;
        fxWordColumn.setCellValueFactory(cell -> new ReadOnlyObjectWrapper<>(cell.getValue().getWordName()));
        fxFrequencyColumn.setCellValueFactory(cell -> new ReadOnlyObjectWrapper<>(cell.getValue().getFrequency()));
        // Size changes redraw with the current sample; before the first update the sample is null,
        // so draw only clears the pane.
        pane.widthProperty().addListener(observable -> draw());
        pane.heightProperty().addListener(observable -> draw());
    }

    /** Shows an analysed sample. */
    void update(TextSample sample) {
        this.sample = sample;
        // The old rows belong to the previous sample, so they go even before anything is clicked.
        wordTable.getItems().clear();
        draw();
    }

    private void draw() {
        pane.getChildren().clear();
        // With no points the pane stays empty; returning here also keeps the min and max from
        // staying at their starting extremes.
        if (sample == null || sample.getTextFragmentList().getPcaPointList().isEmpty())
            return;
        TextFragmentList fragments = sample.getTextFragmentList();
        ArrayList<PCAPoint> points = fragments.getPcaPointList();
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        int groupCount = 0;
        for (PCAPoint point : points) {
            minX = Math.min(minX, point.getX());
            maxX = Math.max(maxX, point.getX());
            minY = Math.min(minY, point.getY());
            maxY = Math.max(maxY, point.getY());
            // Group numbers are taken to start at 0, so the count is the highest group plus one; a
            // number with no points gives an empty group that the loop below skips.
            groupCount = Math.max(groupCount, point.getGroup() + 1);
        }
        // pixels per unit; points that do not spread on an axis stand at its margin
        double scaleX = (pane.getWidth() - 2 * MARGIN) / Math.max(maxX - minX, 1e-9);
        double scaleY = (pane.getHeight() - 2 * MARGIN) / Math.max(maxY - minY, 1e-9);
        // Example: width 500 and x from -2 to 3 give scaleX = 420 / 5 = 84 and originX = 40 + 168
        // = 208, so x = -2 lands at 40 and x = 3 at 460.
        double originX = MARGIN - minX * scaleX;
        // y is flipped: with height 300 and y from 0 to 2, scaleY = 110 and originY = 260, so y =
        // 0 lands at 260 near the bottom and y = 2 at 40.
        double originY = pane.getHeight() - MARGIN + minY * scaleY;
        DoubleUnaryOperator pixelX = x -> originX + x * scaleX;
        DoubleUnaryOperator pixelY = y -> originY - y * scaleY;

        for (int group = 0; group < groupCount; group++) {
            double[][] groupPoints = fragments.getPCAGroup(group);
            if (groupPoints.length == 0)
                continue;
            double centreX = 0, centreY = 0;
            for (double[] point : groupPoints) {
                // The returned coordinates are turned into pixels in place, so the hull below
                // comes out in pixels.
                point[0] = pixelX.applyAsDouble(point[0]);
                point[1] = pixelY.applyAsDouble(point[1]);
                // Dividing each term by the count sums up to the mean, the group's centre in
                // pixels.
                centreX += point[0] / groupPoints.length;
                centreY += point[1] / groupPoints.length;
            }
            Polygon hull = new Polygon();
            for (double[] corner : new GrahamScan(groupPoints).getHull())
                hull.getPoints().addAll(corner[0], corner[1]);
            hull.getStyleClass().addAll("cluster" + group, "hull");
            // A per-iteration copy, since the lambda cannot capture the changing loop variable.
            int clickedGroup = group;
            hull.setOnMouseClicked(event -> wordTable.getItems().setAll(fragments.getFWFrequencies(clickedGroup)));
            Text topWords = new Text(centreX + 2 * DOT_RADIUS, centreY, fragments.computeWordFrequencies(group));
            topWords.getStyleClass().add("top-words");
            // Clicks pass through the label to the hull or dots under it.
            topWords.setMouseTransparent(true);
            pane.getChildren().addAll(hull, topWords);
        }
        // Dots are added after every hull, so they lie on top and take their own clicks.
        for (PCAPoint point : points) {
            Circle dot = new Circle(pixelX.applyAsDouble(point.getX()), pixelY.applyAsDouble(point.getY()), DOT_RADIUS);
            dot.getStyleClass().add("cluster" + point.getGroup());
            Tooltip.install(dot, new Tooltip(fragments.getMostFrequentWord(point.getFragment())));
            dot.setOnMouseClicked(event -> wordTable.getItems().setAll(fragments.getWordFrequencies(point.getFragment())));
            pane.getChildren().add(dot);
        }
    }

    /**
     * A word with its frequency, for the word table; the natural order runs from the highest
     * frequency to the lowest.
     */
    static class WordFrequencyItem implements Comparable<WordFrequencyItem> {
        private final String wordName;
        private final int frequency;

        WordFrequencyItem(String wordName, int frequency) {
            this.wordName = wordName;
            this.frequency = frequency;
        }

        String getWordName() {
            return wordName;
        }

        int getFrequency() {
            return frequency;
        }

        @Override
        public int compareTo(WordFrequencyItem other) {
            // The arguments are swapped so the higher frequency sorts first: 7 against 3 gives
            // compare(3, 7) = -1.
            return Integer.compare(other.frequency, frequency);
        }
    }
}

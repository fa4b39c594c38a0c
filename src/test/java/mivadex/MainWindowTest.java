/*
 * Drives the main window from end to end through Fx. Each test loads a fresh controller and fires
 * menu items and buttons on the FX thread. Background analysis is awaited by polling the cluster
 * strip, the charts or the PCA pane. Expected values come from the bundled texts and metadata: six
 * text IDs, years from 1852 to 1918, nine fragments for "keeper". The sample-list file is deleted
 * after each test, so one test's saved sample does not reach the next window's menus.
 */
package mivadex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.scene.Group;
import javafx.scene.chart.StackedAreaChart;
import javafx.scene.chart.XYChart;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Polygon;
import javafx.scene.text.Text;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MainWindowTest {

    @AfterEach
    void deleteSampleList() {
        new File(TVE2.getRuntimePath(), TVE2Controller.SAMPLE_LIST_FILE).delete();
    }

    private static List<String> menu(MenuButton button) {
        return button.getItems().stream().map(MenuItem::getText).collect(Collectors.toList());
    }

    private static void choose(MenuButton button, String text) {
        // fire runs the item's action just as a click would.
        button.getItems().stream().filter(item -> item.getText().equals(text)).findFirst().get().fire();
    }

    @Test
    void savedSampleListComesBackAtTheNextStart() throws Exception {
        TVE2Controller first = Fx.loadMainWindow();
        assertEquals(List.of("canal", "engines", "keeper", "market", "orchard", "telegraph"),
                menu(first.fxTextMenuButton));
        // Added to the list directly and written with saveSampleList, so only the file carries it
        // to the next window.
        first.getCorpus().getSampleList().add(new TextSampleQuery("early", Map.of("Period", "1850-1870")));
        first.saveSampleList();

        TVE2Controller next = Fx.loadMainWindow();
        assertEquals("early", next.getCorpus().getSampleList().get(0).getName());
        // Index 6 is the first entry after the six sorted IDs.
        assertEquals("early", menu(next.fxTextMenuButton).get(6));
    }

    @Test
    void comparisonFillsBothChartsForTwoChosenTexts() throws Exception {
        Fx.loadMainWindow();
        StackedAreaChart<Number, Number> chart1 = Fx.id("fxAreaChart1");
        StackedAreaChart<Number, Number> chart2 = Fx.id("fxAreaChart2");
        Fx.call(() -> {
            choose(Fx.id("fxText1MenuButton"), "keeper");
            choose(Fx.id("fxText2MenuButton"), "canal");
            return null;
        });
        // Polled until both charts hold three series each.
        Fx.waitFor(() -> chart1.getData().size() == 3 && chart2.getData().size() == 3);
        Fx.call(() -> {
            assertEquals(List.of("Type-Token Ratio", "Hapax Legomena", "Word Length"),
                    chart1.getData().stream().map(XYChart.Series::getName).collect(Collectors.toList()));
            assertEquals(9, chart1.getData().get(0).getData().size());
            assertEquals(10, chart2.getData().get(2).getData().size());
            return null;
        });
    }

    /** Chooses a text in the main menu and waits until the strip shows its fragments. */
    private static Group analyse(TVE2Controller controller, String text, int fragmentCount) throws Exception {
        Group strip = Fx.id("fxClusterGroup");
        Fx.call(() -> {
            choose(controller.fxTextMenuButton, text);
            return null;
        });
        // The strip gets one node per fragment only in show, so its size signals that the analysis
        // has been shown.
        Fx.waitFor(() -> strip.getChildren().size() == fragmentCount);
        return strip;
    }

    @Test
    void pcaViewShowsOneDotPerFragmentAndOneHullPerGroup() throws Exception {
        Group strip = analyse(Fx.loadMainWindow(), "keeper", 9);
        Pane pca = Fx.id("fxPCAPane");
        Fx.call(() -> {
            // The number of distinct groups on the strip must equal the number of hulls.
            long groups = strip.getChildren().stream().map(node -> ((ClusterNode) node).group).distinct().count();
            assertEquals(9, pca.getChildren().stream().filter(node -> node instanceof Circle).count());
            assertEquals(groups, pca.getChildren().stream().filter(node -> node instanceof Polygon).count());
            return null;
        });
    }

    @Test
    void caretInsideAFragmentOfTheChosenTextSelectsItAndTellsItsPartAndYear() throws Exception {
        TVE2Controller controller = Fx.loadMainWindow();
        Group strip = analyse(controller, "keeper", 9);
        TextArea text = Fx.id("fxTextArea");
        Label label = Fx.id("fxFragmentLabel");
        TextSample expected = controller.getCorpus().getTextSample("keeper");
        // An expected sample built apart from the window, with fragment size 50 and 3 clusters, so
        // its fragment bounds can be compared with the window's selection.
        expected.update(50, 3);
        TextFragment fifth = expected.getTextFragmentList().get(4);
        Fx.call(() -> {
            // Puts the caret seven characters into the fifth fragment.
            text.positionCaret(fifth.getBegin() + 7);
            return null;
        });
        // A separate call: the caret listener queues showFragmentAtCaret with runLater, and this
        // runnable is queued after it, so the selection and label are already set.
        Fx.call(() -> {
            assertEquals(fifth.getBegin(), text.getSelection().getStart());
            assertEquals(fifth.getEnd(), text.getSelection().getEnd());
            int group = ((ClusterNode) strip.getChildren().get(4)).group;
            assertEquals("Fragment 4    text keeper    year 1852    group " + group, label.getText());
            return null;
        });
    }

    @Test
    void queryListsTheMatchingTextsAndASavedQueryJoinsTheTextMenus() throws Exception {
        TVE2Controller controller = Fx.loadMainWindow();
        GridPane grid = Fx.id("fxQueryGrid");
        ListView<SelectedText> selection = Fx.id("fxSelectionList");
        Fx.call(() -> {
            List<Node> cells = grid.getChildren();
            // The grid's children come in label and field pairs, row by row.
            for (int i = 0; i < cells.size(); i += 2) {
                String name = ((Label) cells.get(i)).getText();
                TextField value = (TextField) cells.get(i + 1);
                if (name.equals("Period"))
                    assertEquals("1852-1918", value.getText());
                value.setText(Map.of("Period", "1860-1910", "Author", "Bell|Hale").getOrDefault(name, ""));
            }
            ((Button) Fx.id("fxSelectButton")).fire();
            // The selection must list exactly these texts in this order.
            assertEquals(List.of("canal", "telegraph", "market"),
                    selection.getItems().stream().map(text -> text.name).collect(Collectors.toList()));
            assertEquals("3 texts selected", ((Label) Fx.id("fxSelectionCountLabel")).getText());

            ((TextField) Fx.id("fxSampleNameField")).setText("late prose");
            ((Button) Fx.id("fxSaveSampleButton")).fire();
            assertEquals("late prose", menu(controller.fxTextMenuButton).get(6));
            assertEquals("late prose", menu(Fx.id("fxText2MenuButton")).get(6));
            return null;
        });
        Map<String, String> saved = controller.getCorpus().getSampleList().get(0).getQueryItems();
        // The saved query keeps every field, including the empty ones.
        assertEquals(Map.of("ID", "", "Author", "Bell|Hale", "Title", "", "Year", "", "Period", "1860-1910"), saved);
    }

    @Test
    void aWordRemovedFromTheCurrentListLeavesTheTopWordsAfterTheNextAnalysis() throws Exception {
        TVE2Controller controller = Fx.loadMainWindow();
        Fx.call(() -> {
            ((Spinner<?>) Fx.id("fxClusterCountSpinner")).getValueFactory().decrement(2);
            return null;
        });
        analyse(controller, "keeper", 9);
        Pane pca = Fx.id("fxPCAPane");
        Supplier<String> topWords = () -> pca.getChildren().stream().filter(node -> node instanceof Text)
                .map(node -> ((Text) node).getText()).collect(Collectors.joining());
        // Each group label ends in a newline, and the labels are joined in the order they were
        // added to the pane.
        assertEquals("the\nshe\nand\nhad\nher\n", Fx.call(topWords::get));

        ListView<String> words = Fx.id("fxWordListView");
        Fx.call(() -> {
            words.getSelectionModel().select("the");
            ((Button) Fx.id("fxRemoveWordButton")).fire();
            return null;
        });
        // Removing "the" starts a new analysis, after which the labels drop it and "it" comes in.
        Fx.waitFor(() -> topWords.get().equals("she\nand\nhad\nher\nit\n"));
        assertFalse(words.getItems().contains("the"));
    }
}

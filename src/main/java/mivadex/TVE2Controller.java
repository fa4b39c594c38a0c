/*
 * Sets up the main window once FXML has injected its controls. It first reads the metadata, then
 * the default function words and the corpus, whose constructor needs the metadata, and then the
 * saved samples. It builds the text menu, the comparison and PCA views, the query grid and the
 * word-list editor. Choosing a text, changing a spinner or editing a word list calls analyse,
 * which runs the analysis on a daemon thread and hands the result to show on the FX thread. The
 * chosen name, the latest task and the shown sample are fields shared by these handlers, and word
 * lists live in the static model of TextFragment.
 */
package mivadex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.Group;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.StackedAreaChart;
import javafx.scene.control.Alert;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.TextFieldListCell;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

/**
 * The controller of /fxml/main.fxml: reads the metadata, the corpus and the saved samples, and
 * joins the views to the window's controls.
 */
public class TVE2Controller {

    private static final Logger LOGGER = Logger.getLogger(TVE2.class.getName());
    /**
     * Package-visible so tests can delete the file after each run.
     */
    static final String SAMPLE_LIST_FILE = "TVE2.samples";
    private static final String DEFAULT_WORD_LIST = "English function words";
    /**
     * Each fragment takes this many pixels of the cluster strip; nodes are drawn 2 pixels
     * narrower, which leaves a gap between them.
     */
    private static final double CLUSTER_NODE_WIDTH = 20;
    private static final double CLUSTER_NODE_HEIGHT = 40;

    /**
     * Package-visible so tests can read and fire the menu's items.
     */
    @FXML
    MenuButton fxTextMenuButton;
    @FXML
    private Spinner<Integer> fxFragmentSizeSpinner;
    @FXML
    private Spinner<Integer> fxClusterCountSpinner;
    @FXML
    private ProgressBar fxProgressBar;
    @FXML
    private TextArea fxTextArea;
    @FXML
    private Label fxFragmentLabel;
    @FXML
    private Group fxClusterGroup;
    @FXML
    private Pane fxPCAPane;
    @FXML
    private TableView<PCAView.WordFrequencyItem> fxWordTable;
    @FXML
    private TableColumn<PCAView.WordFrequencyItem, String> fxWordColumn;
    @FXML
    private TableColumn<PCAView.WordFrequencyItem, Integer> fxFrequencyColumn;
    @FXML
    private GridPane fxQueryGrid;
    @FXML
    private Label fxSelectionCountLabel;
    @FXML
    private ListView<SelectedText> fxSelectionList;
    @FXML
    private TextField fxSampleNameField;
    @FXML
    private ComboBox<String> fxWordListBox;
    @FXML
    private TextField fxNewWordListField;
    @FXML
    private ListView<String> fxWordListView;
    @FXML
    private TextField fxNewWordField;
    @FXML
    private Slider fxComparisonFragmentSlider;
    @FXML
    private TextField fxComparisonFragmentTextField;
    @FXML
    private MenuButton fxText1MenuButton;
    @FXML
    private MenuButton fxText2MenuButton;
    @FXML
    private StackedAreaChart<Number, Number> fxAreaChart1;
    @FXML
    private StackedAreaChart<Number, Number> fxAreaChart2;
    @FXML
    private NumberAxis fxXAxis1;
    @FXML
    private NumberAxis fxXAxis2;
    @FXML
    private NumberAxis fxYAxis1;
    @FXML
    private NumberAxis fxYAxis2;

    private Corpus corpus;
    private ComparisonView comparisonView;
    private PCAView pcaView;
    /** The value field of each query item: one per metadata name, then Period. */
    private final Map<String, TextField> queryFields = new LinkedHashMap<>();
    /** The name chosen in fxTextMenuButton, null before a choice. */
    private String chosenText;
    /**
     * The task started last, cancelled when a newer one starts.
     */
    private Task<TextSample> analysis;
    /** The analysed sample of the chosen text that the views show. */
    private TextSample textSample;

    @FXML
    private void initialize() {
        Metadata metadata = Metadata.getInstance();
        metadata.read();
        TextFragment.wordSetModel.addWordList(DEFAULT_WORD_LIST, readWordList("/wordlists/english.txt"));
        corpus = new Corpus();
        // Samples come from the file in the runtime path; a missing or unreadable file adds none.
        corpus.getSampleList().addAll(readSampleList());

        // A TreeSet sorts the IDs, so the menu lists texts alphabetically, with saved samples
        // after them in their saved order.
        for (String id : new TreeSet<>(metadata.getMetaKeySet()))
            addTextMenuItem(id);
        for (TextSampleQuery query : corpus.getSampleList())
            addTextMenuItem(query.getName());

        comparisonView = new ComparisonView(this, fxComparisonFragmentSlider, fxComparisonFragmentTextField,
                fxText1MenuButton, fxText2MenuButton, fxAreaChart1, fxAreaChart2,
                fxXAxis1, fxXAxis2, fxYAxis1, fxYAxis2);
        // Run after the samples are in the corpus list, so the comparison menus include them.
        comparisonView.updateTextMenus();
        pcaView = new PCAView(fxPCAPane, fxWordTable, fxWordColumn, fxFrequencyColumn);

        for (String name : metadata.getMetaNames())
            addQueryField(name, "");
        // Period defaults to the whole span of years in the metadata, such as "1852-1918".
        addQueryField("Period", metadata.getMinYear() + "-" + metadata.getMaxYear());

        fxWordListBox.getItems().add(TextFragment.wordSetModel.getCurrentWordListName());
        fxWordListBox.setValue(TextFragment.wordSetModel.getCurrentWordListName());
        fxWordListView.setCellFactory(TextFieldListCell.forListView());
        // A committed edit replaces the word at the edited index; duplicates are then dropped, and
        // the list is shown again and re-analysed.
        fxWordListView.setOnEditCommit(event -> {
            TextFragment.wordSetModel.setWordAt(event.getIndex(), event.getNewValue());
            TextFragment.wordSetModel.removeDuplicateWords();
            wordListChanged();
        });
        showWords();

        // Before any text is chosen these calls do nothing, because analyse returns at once.
        fxFragmentSizeSpinner.valueProperty().addListener((observable, oldValue, newValue) -> analyse());
        fxClusterCountSpinner.valueProperty().addListener((observable, oldValue, newValue) -> analyse());
        // Later, because the text area sets its anchor after the caret: a selection made within
        // the change would lose its start.
        fxTextArea.caretPositionProperty().addListener(
                (observable, oldValue, caret) -> Platform.runLater(this::showFragmentAtCaret));
    }

    private void addTextMenuItem(String name) {
        MenuItem item = new MenuItem(name);
        item.setOnAction(event -> {
            fxTextMenuButton.setText(name);
            chosenText = name;
            analyse();
        });
        fxTextMenuButton.getItems().add(item);
    }

    /**
     * Analyses the chosen text in the background with the window's fragment size and cluster
     * count; a newer request cancels a running one.
     */
    private void analyse() {
        if (chosenText == null)
            return;
        // The name and spinner values are read here on the FX thread, so the worker thread never
        // touches controls.
        String name = chosenText;
        int fragmentSize = fxFragmentSizeSpinner.getValue();
        int clusterCount = fxClusterCountSpinner.getValue();
        if (analysis != null)
            analysis.cancel();
        Task<TextSample> task = new Task<TextSample>() {
            @Override
            protected TextSample call() {
                TextSample sample = corpus.getTextSample(name);
                // updateProgress may be called from the worker thread; Task passes the value on to
                // the FX thread.
                sample.setProgressUpdate((position, length) -> updateProgress(position, length));
                sample.update(fragmentSize, clusterCount);
                updateProgress(1, 1);
                return sample;
            }
        };
        // Binding to the new task replaces the old binding, so the bar follows only the latest
        // run.
        fxProgressBar.progressProperty().bind(task.progressProperty());
        // These handlers run on the FX thread, so show and the alert can change controls.
        task.setOnSucceeded(event -> show(task.getValue()));
        task.setOnFailed(event -> errorAlert("The analysis of \"" + name + "\" failed: " + task.getException()));
        analysis = task;
        Thread thread = new Thread(task, "analysis");
        // A daemon thread does not keep the program alive after the window closes.
        thread.setDaemon(true);
        thread.start();
    }

    private void show(TextSample sample) {
        // Stored before the text is replaced, because the caret move that setText causes leads to
        // showFragmentAtCaret, which reads this field.
        textSample = sample;
        fxFragmentLabel.setText("");
        fxTextArea.setText(sample.getSourceText());
        TextFragmentList fragments = sample.getTextFragmentList();
        fxClusterGroup.getChildren().clear();
        for (int i = 0; i < fragments.size(); i++) {
            ClusterNode node = new ClusterNode(i, fragments.getPcaGroup(i));
            // Node i starts at i * 20 pixels: fragment 3 spans 60 to 78.
            node.setX(i * CLUSTER_NODE_WIDTH);
            node.setY(0);
            node.setWidth(CLUSTER_NODE_WIDTH - 2);
            node.setHeight(CLUSTER_NODE_HEIGHT);
            // Every node's pane starts at 0, so it would catch the clicks meant for the nodes
            // before it; only its rectangle takes clicks.
            node.setPickOnBounds(false);
            fxClusterGroup.getChildren().add(node);
        }
        pcaView.update(sample);
    }

    /**
     * Selects the fragment around the caret and tells its index, part, year and group.
     */
    private void showFragmentAtCaret() {
        // Nothing to select before the first analysis or when the text gave no fragments.
        if (textSample == null || textSample.getTextFragmentList().isEmpty())
            return;
        TextFragmentList fragments = textSample.getTextFragmentList();
        // Maps the caret's character offset to the index of the fragment that holds it.
        int index = fragments.inTextFragment(fxTextArea.getCaretPosition());
        TextFragment fragment = fragments.get(index);
        fxTextArea.selectRange(fragment.getBegin(), fragment.getEnd());
        // A saved sample joins several texts, so the part names the text this fragment came from,
        // and its Year is looked up under that name.
        String part = textSample.getPartName(index);
        fxFragmentLabel.setText("Fragment " + index + "    text " + part
                + "    year " + Metadata.getInstance().getMetaData(part, "Year")
                + "    group " + fragments.getPcaGroup(index));
    }

    private void addQueryField(String name, String value) {
        TextField field = new TextField(value);
        // The row is the number of fields added so far, so rows stack in the order of the calls,
        // label in column 0 and field in column 1.
        fxQueryGrid.addRow(queryFields.size(), new Label(name), field);
        queryFields.put(name, field);
    }

    private Map<String, String> queryItems() {
        Map<String, String> items = new LinkedHashMap<>();
        // The LinkedHashMap keeps the grid's order; values are trimmed, and empty ones are kept.
        queryFields.forEach((name, field) -> items.put(name, field.getText().trim()));
        return items;
    }

    /** Selects the texts that match every query value and lists them. */
    @FXML
    private void select() {
        Metadata metadata = Metadata.getInstance();
        metadata.updateSelection(queryItems());
        fxSelectionList.setItems(metadata.getSelection());
        fxSelectionCountLabel.setText(metadata.getSelectionCount() + " texts selected");
    }

    /** Saves the query as a named sample, which the text menus then list. */
    @FXML
    private void saveSample() {
        String name = fxSampleNameField.getText().trim();
        // Checking the main menu's items covers both the text IDs and every sample saved before.
        if (name.isEmpty() || fxTextMenuButton.getItems().stream().anyMatch(item -> item.getText().equals(name))) {
            errorAlert("Give the sample a name that no text or sample has yet.");
            return;
        }
        // The sample is only kept in memory here; saveSampleList writes it to the file.
        corpus.getSampleList().add(new TextSampleQuery(name, queryItems()));
        addTextMenuItem(name);
        comparisonView.updateTextMenus();
    }

    private void showWords() {
        // The view holds the model's words in the model's order, so a view index is also the model
        // index for setWordAt and removeWordAt.
        fxWordListView.getItems().setAll(TextFragment.wordSetModel.getCurrentWordArray());
    }

    /** Shows the current word list and analyses the chosen text again with it. */
    private void wordListChanged() {
        showWords();
        analyse();
    }

    @FXML
    private void chooseWordList() {
        String name = fxWordListBox.getValue();
        // Choosing the list that is already current does not start a new analysis.
        if (name != null && !name.equals(TextFragment.wordSetModel.getCurrentWordListName())) {
            TextFragment.wordSetModel.setCurrentWordList(name);
            wordListChanged();
        }
    }

    @FXML
    private void addWordList() {
        String name = fxNewWordListField.getText().trim();
        if (name.isEmpty() || TextFragment.wordSetModel.wordListExists(name)) {
            errorAlert("Give the word list a name that no list has yet.");
            return;
        }
        TextFragment.wordSetModel.addWordList(name, new String[0]);
        fxNewWordListField.clear();
        fxWordListBox.getItems().add(name);
        fxWordListBox.setValue(name);
        wordListChanged();
    }

    /** Removes the current list; the model then makes another list current, or a new empty one. */
    @FXML
    private void removeWordList() {
        String name = TextFragment.wordSetModel.getCurrentWordListName();
        TextFragment.wordSetModel.removeWordList(name);
        fxWordListBox.getItems().remove(name);
        String current = TextFragment.wordSetModel.getCurrentWordListName();
        // The model may make current a list that the box lacks, such as a new empty one, so it is
        // added before being shown.
        if (!fxWordListBox.getItems().contains(current))
            fxWordListBox.getItems().add(current);
        fxWordListBox.setValue(current);
        wordListChanged();
    }

    @FXML
    private void addWord() {
        String word = fxNewWordField.getText().trim();
        if (word.isEmpty())
            return;
        TextFragment.wordSetModel.addWord(word);
        // Removing duplicates after adding keeps a word that was already there from being listed
        // twice.
        TextFragment.wordSetModel.removeDuplicateWords();
        fxNewWordField.clear();
        wordListChanged();
    }

    @FXML
    private void removeWord() {
        int index = fxWordListView.getSelectionModel().getSelectedIndex();
        // The index is -1 when no word is selected.
        if (index < 0)
            return;
        TextFragment.wordSetModel.removeWordAt(index);
        wordListChanged();
    }

    private static String[] readWordList(String resource) {
        try {
            String words = Corpus.readResource(resource);
            if (words != null)
                return words.trim().split("\\s+");
        } catch (IOException e) {
            // falls through to the alert below
        }
        // Reached when the resource is missing or cannot be read; the caller then gets an empty
        // list.
        errorAlert("Error in loading the word list " + resource);
        return new String[0];
    }

    private static File sampleListFile() {
        return new File(TVE2.getRuntimePath(), SAMPLE_LIST_FILE);
    }

    @SuppressWarnings("unchecked")
    private static List<TextSampleQuery> readSampleList() {
        File file = sampleListFile();
        // No file means no samples have been saved yet.
        if (!file.exists())
            return new ArrayList<>();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The file must hold the list object that saveSampleList wrote.
            return (List<TextSampleQuery>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // A bad file is only logged, so the window still starts with no saved samples.
            LOGGER.log(Level.WARNING, "could not read the sample list " + file, e);
            return new ArrayList<>();
        }
    }

    /**
     * Writes the corpus's saved samples to the sample-list file in the runtime path.
     */
    void saveSampleList() {
        // Writes the whole list and replaces the earlier file.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(sampleListFile()))) {
            out.writeObject(corpus.getSampleList());
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "could not save the sample list", e);
        }
    }

    Corpus getCorpus() {
        return corpus;
    }

    /**
     * Shows an error message in an alert, from any thread.
     */
    public static void errorAlert(String message) {
        LOGGER.log(Level.WARNING, message);
        // The message is logged at once on the caller's thread, while the alert is built later on
        // the FX thread, since Corpus and worker handlers call this too.
        Platform.runLater(() -> new Alert(Alert.AlertType.ERROR, message).show());
    }
}

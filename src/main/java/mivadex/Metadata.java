/*
 * Loads a tab-delimited metadata resource into a string table whose first row gives the column
 * labels, then filters rows by user queries. read() must run first: it fills the table, the
 * label-to-column map and a per-row selection flag array that starts all false. updateSelection
 * sets every flag true and lets each non-empty query clear rows, so the queries combine as an AND.
 * getSelection turns the rows still flagged into sorted SelectedText items, and the other lookups
 * find rows through the column labelled "ID".
 */
package mivadex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * A simple metadata class that reads tab-delimited metadata file from a resource directory
 * and creates an observable list of canditates, based on a key-value set, defined in a containing
 * TableView.
 *
 *
 ****/
public class Metadata {


    /**
     * Uses the TVE2 logger name, so records go to the same logger and file handler that TVE2 sets
     * up.
     */
    private final static Logger LOGGER = Logger.getLogger(TVE2.class.getName());

    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static Metadata instance = null;
    /**
     * Row 0 holds the header labels; data rows start at 1, which is why the loops below begin at
     * row 1.
     */
    private String[][] metaTable;
    private boolean[] selection;
    /**
     * Maps each header label to its column index; with duplicate labels the rightmost column wins.
     */
    private HashMap<String, Integer> metaNames = new HashMap<>();
    private int rowCount = 0;
    private int columnCount = 0;

    // singleton
    private Metadata() {

    }

    static Metadata getInstance() {
        if (instance == null)
            instance = new Metadata();
        return instance;
    }

    /**
     * The "Period" key expects "min-max", e.g. "1850-1900" selects years 1850 through 1900
     * inclusive; "1850" alone has no second part, so values[1] throws and the range falls back to
     * 0..0. Empty values are skipped, so an all-empty query map leaves every row selected.
     */
    void updateSelection(Map<String, String> queryMap) {
        resetSelection();
        for (Map.Entry<String, String> query : queryMap.entrySet()) {
            String key = query.getKey();
            String value = query.getValue();
            if (value.length() == 0)
                continue;

            if (Objects.equals(key, "Period")) {
                int min, max;
                String[] values = value.split("-");
                try {
                    min = Integer.parseInt(values[0]);
                    max = Integer.parseInt(values[1]);
                } catch (Exception e) {
                    min = max = 0;
                }

                selectBetween("Year", min, max);
            } else {
                // other than period -- match expression
                selectMatching(key, value);
            }
        }
    }

    /**
     * Counts flags over all rows including row 0; before updateSelection has run every flag is
     * false and this returns -1.
     */
    int getSelectionCount() {
        int count = 0;
        if (selection != null)
            for (boolean item : selection) {
                if (item)
                    count++;
            }
        // NOTE: we subtract one for the header row! Quick & dirty...
        return count - 1;
    }

    /**
     * Returns a copy of the header row, so callers can change it without touching the table.
     */
    String[] getMetaNames() {
        String[] result = new String[columnCount];
        System.arraycopy(metaTable[0], 0, result, 0, columnCount);
        return result;
    }

    /**
     * Collects the distinct IDs of all data rows, whether selected or not.
     */
    Set<String> getMetaKeySet() {
        HashSet<String> result = new HashSet<>();
        int column = metaNames.get("ID");

        for (int row = 1; row < rowCount; row++)
            result.add(metaTable[row][column]);

        return result;
    }

    /**
     * Each item carries the row's ID, parsed year and joined description; the returned sorted view
     * orders by year, then ID, as SelectedText.compareTo defines.
     */
    ObservableList<SelectedText> getSelection() {
        ObservableList<SelectedText> result = FXCollections.observableArrayList();
        ArrayList<SelectedText> items = new ArrayList<>();

        int IDcolumn = metaNames.get("ID");

        if (selection != null) {
            for (int row = 1; row < rowCount; row++) {
                if (selection[row])
                    items.add(new SelectedText(metaTable[row][IDcolumn], getYear(row), getMetaRowString(row)));
            }
        }

        result.setAll(items);
        return result.sorted();
    }

    /**
     * Puts the ID first and then each non-empty cell in column order, e.g. ID "T1" with cells "",
     * "1850", "poem" gives "T1, 1850, poem". Out-of-range rows, including the header, give "".
     */
    private String getMetaRowString(int row) {
        if (row <= 0 || row >= rowCount)
            return "";

        int IDcolumn = metaNames.get("ID");
        String result = metaTable[row][IDcolumn];
        String item = "";

        for (int col = 0; col < columnCount; col++) {
            if (col == IDcolumn)
                continue;
            item = metaTable[row][col];
            if (item.length() > 0)
                result += ", " + item;

        }
        return result;

    }

    private void resetSelection() {
        if (selection != null)
            for (int i = 0; i < selection.length; i++)
                selection[i] = true;
    }

    /**
     * Uses find(), so the regex matches anywhere in the cell: "poe" keeps "poem". Rows already
     * cleared are not tested, and an invalid regex throws from Pattern.compile.
     */
    private void selectMatching(String metaData, String regex) {

        if (!metaNames.containsKey(metaData)) {
            TVE2Controller.errorAlert("No such metadata name: \"" + metaData + "\"");
            return;
        }
        int column = metaNames.get(metaData);
        for (int row = 1; row < rowCount; row++) {
            if (selection[row]) {
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(metaTable[row][column]);
                if (!matcher.find())
                    selection[row] = false;
            }

        }
        return;
    }

    /**
     * Returns the cell of the first row whose ID equals sampleName, or "" when none does.
     */
    String getMetaData(String sampleName, String item) {
        String data = "";
        int column = metaNames.get(item);
        int id = metaNames.get("ID");

        for (int row = 1; row < rowCount; row++) {
            if (metaTable[row][id].equals(sampleName)) {
                try {
                    data = metaTable[row][column];
                } catch (Exception ignored) {
                }
                return data;
            }
        }
        return "";
    }

    /**
     * A missing or non-numeric year cell gives Integer.MIN_VALUE, so such rows sort first and make
     * getMinYear return Integer.MIN_VALUE.
     */
    private int getYear(int row) {
        if (!metaNames.containsKey("Year")) {
            TVE2Controller.errorAlert("No such metadata name: \"Year\"");
            return 0;
        }

        int column = metaNames.get("Year");
        int value = 0;
        try {
            value = Integer.parseInt(metaTable[row][column]);
        } catch (NumberFormatException e) {
            value = Integer.MIN_VALUE;
        }
        return value;
    }

    /**
     * Scans all data rows, not only the selected ones; with no data rows it returns
     * Integer.MAX_VALUE.
     */
    int getMinYear() {
        int minYear = Integer.MAX_VALUE;
        for (int row = 1; row < rowCount; row++) {
            int year = getYear(row);
            if (minYear > year)
                minYear = year;
        }
        return minYear;
    }

    /**
     * With no data rows it returns Integer.MIN_VALUE.
     */
    int getMaxYear() {
        int maxYear = Integer.MIN_VALUE;
        for (int row = 1; row < rowCount; row++) {
            int year = getYear(row);
            if (maxYear < year)
                maxYear = year;
        }
        return maxYear;
    }

    /**
     * Keeps rows with low <= value <= high; non-numeric cells become Integer.MIN_VALUE and so fall
     * outside any range whose low is above that.
     */
    private void selectBetween(String metaData, int low, int high) {
        if (!metaNames.containsKey(metaData)) {
            TVE2Controller.errorAlert("No such metadata name: \"" + metaData + "\"");
            return;
        }
        int column = metaNames.get(metaData);
        int value = 0;

        for (int row = 1; row < rowCount; row++) {
            if (selection[row]) {
                try {
                    value = Integer.parseInt(metaTable[row][column]);
                } catch (NumberFormatException e) {
                    value = Integer.MIN_VALUE;
                }
                if (value < low || value > high)
                    selection[row] = false;
            }
        }
    }

    /**
     * The "\\A" delimiter makes the Scanner return the whole stream as a single token. A missing
     * resource makes the Scanner constructor throw NullPointerException, which is caught here and
     * then also reported as no metadata found.
     */
    void read() {

        LOGGER.log(Level.INFO, "loading metadata");
        String contents = "";

        // The scanner closes the resource stream; an empty resource leaves contents empty.
        try (Scanner scanner = new Scanner(TVE2.class.getResourceAsStream("/metadata.txt"), "UTF-8").useDelimiter("\\A")) {
            // TODO resource name configurable/multiple corpora.
            if (scanner.hasNext())
                contents = scanner.next();
        } catch (NullPointerException e) {
            TVE2Controller.errorAlert("error in loading metadata");
        }
        if (contents.length() == 0) {
            TVE2Controller.errorAlert("no metadata found");
            return;
            // TODO error handling -- make decision if the data is usable or not!
        }


        String[] lines = contents.split("\r?\n"); // line delimiter, with or without a carriage return.
        rowCount = lines.length;
        // The header row fixes the column count; data cells beyond it are dropped.
        columnCount = lines[0].split("\t").length;
        LOGGER.log(Level.INFO, "we have a " + lines.length + " x " + columnCount + " metadata");
        metaTable = new String[rowCount][columnCount];
        selection = new boolean[rowCount];

        /**
         * header row we assume as metadata labels.
         */
        String[] headerRow = lines[0].split("\t");
        for (int column = 0; column < columnCount; column++) {
            metaNames.put(headerRow[column], column);
        }


        // populate metaTable.
        for (int row = 0; row < rowCount; row++) {
            String columnString = "";
            // Starts every row unselected, so nothing is selected until updateSelection runs.
            selection[row] = false;
            // The -1 limit keeps trailing empty cells, so "a\t\t" gives three cells rather than
            // one.
            String[] rowString = lines[row].split("\t", -1); // tab-delimited.
            for (int column = 0; column < columnCount; column++) {
                // it's possible that there is just one or two cells missing on a
                // row -- i.e., their content is empty, but there is no delimiter cell to tell us that this
                // is the case.
                try {
                    columnString = rowString[column];
                } catch (ArrayIndexOutOfBoundsException e) {
                    columnString = "";
                }
                metaTable[row][column] = columnString;
            }
        }

    }

}

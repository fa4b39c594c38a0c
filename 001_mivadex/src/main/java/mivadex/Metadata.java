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
 * The metadata class encapsulates all the details of the metadata file including
 * multiple selection.
 */
public class Metadata {

    /**
     * The logger is registered under the TVE2 class name, not under Metadata.
     */
    private final static Logger LOGGER = Logger.getLogger(TVE2.class.getName());

    private static Metadata instance = null;

    private HashMap<String, Integer> metaNames; //names of metadata columns to column numbers
    private int rowCount;
    private int columnCount;

    private String[][] metaTable;
    private boolean[] selection;

    private Metadata() {
        metaNames = new HashMap<>();
        rowCount = 0;
        columnCount = 0;
    }

    /**
     * Gets the singleton instance of this class.
     */
    static Metadata getInstance() {
        if (instance == null) {
            instance = new Metadata();
        }
        return instance;
    }

    /**
     * Updates the selection of the metadata table using the name/regex pairs from the query map.
     *
     * @param queryMap A map where the keys are metadata column names and the values are regular
     *                 expressions. All rows
     *                 matching all expressions on the respective columns are selected.
     *                 The key "Period" takes a "min-max" year range instead.
     */
    void updateSelection(Map<String, String> queryMap) {
        // Every row starts selected. Each non-empty query then unselects the rows that fail it, so
        // the conditions combine as AND.
        resetSelection();
        for (Map.Entry<String, String> query : queryMap.entrySet()) {
            String key = query.getKey();
            String value = query.getValue();
            if (value.length() == 0) {
                continue;
            }
            // Period takes the form "min-max". Input that fails to parse becomes 0-0, which keeps
            // only rows whose year is 0.
            if (Objects.equals(key, "Period")) {
                String[] values = value.split("-");
                int min, max;
                try {
                    min = Integer.parseInt(values[0]);
                    max = Integer.parseInt(values[1]);
                } catch (Exception e) {
                    min = 0;
                    max = 0;
                }
                selectBetween("Year", min, max);
            } else {
                selectMatching(key, value);
            }
        }
    }

    /**
     * Gets the number of selected texts, not counting the header row.
     */
    int getSelectionCount() {
        int count = 0;
        if (selection != null) {
            for (boolean item : selection) {
                if (item) {
                    count++;
                }
            }
        }
        // Subtracting 1 removes the header row from the count. That row is never unselected,
        // because the filters start at row 1. With no metadata loaded the result is -1.
        return count - 1;

    }

    String[] getMetaNames() {
        String[] result = new String[columnCount];
        // Row 0 of metaTable holds the column headers.
        System.arraycopy(metaTable[0], 0, result, 0, columnCount);
        return result;
    }

    Set<String> getMetaKeySet() {
        HashSet<String> result = new HashSet<>();
        // This assumes an "ID" column exists. Without one, unboxing the missing value throws.
        int column = metaNames.get("ID");
        for (int row = 1; row < rowCount; row++) {
            result.add(metaTable[row][column]);
        }
        return result;
    }

    ObservableList<SelectedText> getSelection() {
        ObservableList<SelectedText> result = FXCollections.observableArrayList();
        ArrayList<SelectedText> items = new ArrayList<>();
        int IDcolumn = metaNames.get("ID");
        if (selection != null) {
            for (int row = 1; row < rowCount; row++) {
                if (selection[row]) {
                    items.add(new SelectedText(metaTable[row][IDcolumn], getYear(row), getMetaRowString(row)));
                }
            }
        }
        result.setAll(items);
        // The list is sorted by the natural order of SelectedText.
        return result.sorted();
    }

    private String getMetaRowString(int row) {
        if (row > 0 && row < rowCount) {
            int IDcolumn = metaNames.get("ID");
            // The ID comes first, followed by the non-empty columns in file order, separated by ",
            // ".
            String result = metaTable[row][IDcolumn] + "";
            String item = "";
            for (int col = 0; col < columnCount; col++) {
                if (col != IDcolumn) {
                    item = metaTable[row][col];
                    if (item.length() > 0) {
                        result += ", " + item;
                    }
                }
            }
            return result;
        }
        return "";
    }

    /**
     * Sets all entries in the selection array to true. Used before performing a new selection.
     */
    private void resetSelection() {
        if (selection != null) {
            for (int i = 0; i < selection.length; i++) {
                selection[i] = true;
            }
        }
    }

    private void selectMatching(String metaData, String regex) {
        if (!metaNames.containsKey(metaData)) {
            TVE2Controller.errorAlert("No such metadata name: \""
                    + metaData +
                    "\"");
            return;
        }
        int column = metaNames.get(metaData);
        for (int row = 1; row < rowCount; row++) {
            // if item is also selected higher up AND there's no regex match...
            if (selection[row]) {
                // Each regex is matched with find, so it only has to match part of the cell. An
                // invalid regex throws PatternSyntaxException.
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(metaTable[row][column]);
                if (!matcher.find()) {
                    //...unselect
                    selection[row] = false;
                }
            }
        }
    }

    String getMetaData(String sampleName, String item) {
        int column = metaNames.get(item);
        int id = metaNames.get("ID");
        String data = "";
        for (int row = 1; row < rowCount; row++) {
            // Only the first row with a matching ID is used. An unknown ID returns an empty
            // string.
            if (metaTable[row][id].equals(sampleName)) {
                try {
                    data = metaTable[row][column];
                } catch (Exception e) { }
                break;
            }
        }
        return data;
    }

    private int getYear(int row) {
        if (!metaNames.containsKey("Year")) {
            TVE2Controller.errorAlert("No such metadata name: \""
                    + "Year" +
                    "\"");
            return 0;
        }
        int column = metaNames.get("Year");
        int value = 0;
        try {
            value = Integer.parseInt(metaTable[row][column]);
        } catch (NumberFormatException e) {
            // A year that cannot be parsed becomes Integer.MIN_VALUE. That makes it the minimum in
            // getMinYear.
            value = Integer.MIN_VALUE;
        }
        return value;
    }

    int getMinYear() {
        int minYear = Integer.MAX_VALUE;
        int year;
        for (int row = 1; row < rowCount; row++) {
            year = getYear(row);
            if (minYear > year) {
                minYear = year;
            }
        }
        return minYear;
    }

    int getMaxYear() {
        int maxYear = Integer.MIN_VALUE;
        int year;
        for (int row = 1; row < rowCount; row++) {
            year = getYear(row);
            if (maxYear < year) {
                maxYear = year;
            }
        }
        return maxYear;
    }

    private void selectBetween(String metaData, int low, int high) {
        if (!metaNames.containsKey(metaData)) {
            TVE2Controller.errorAlert("No such metadata name: \""
                    + metaData +
                    "\"");
            return;
        }
        int column = metaNames.get(metaData);
        int value = 0;
        for (int row = 1; row < rowCount; row++) {
            // if item is also selected higher up AND its value is out of range...
            if (selection[row]) {
                try {
                    value = Integer.parseInt(metaTable[row][column]);
                } catch (NumberFormatException e) {
                    // A value that cannot be parsed becomes Integer.MIN_VALUE, which drops the row
                    // from any range whose low end is above that value.
                    value = Integer.MIN_VALUE;
                }
                if (value < low || value > high) {
                    //...unselect
                    selection[row] = false;
                }
            }
        }
    }

    /**
     * Reads metadata from the file /metadata.txt in the jar resource directory and
     * stores them in the metaTable string array.
     */
    void read() {
        String contents = "";
        String[] lines, headerRow, rowString;
        String columnString = "";

        LOGGER.log(Level.INFO, "loading metadata");
        // The "\\A" delimiter makes next() return the whole stream as one string. A missing
        // resource makes the Scanner constructor throw NullPointerException, so contents stays
        // empty. Closing the scanner closes the stream.
        try (Scanner scanner = new Scanner(TVE2.class.getResourceAsStream("/metadata.txt"), "UTF-8").useDelimiter("\\A")) {
            if (scanner.hasNext()) {
                contents = scanner.next();
            }
        } catch (NullPointerException e) {

            TVE2Controller.errorAlert("error in loading metadata");
        }

        // An empty file has no token, so contents stays empty here as well.
        if (contents.length() == 0) {
            TVE2Controller.errorAlert("no metadata found");
            return;
        }
        lines = contents.split("\r?\n");
        rowCount = lines.length;
        // The header line sets the column count. Longer data rows are cut to that width.
        columnCount = lines[0].split("\t").length;
        LOGGER.log(Level.INFO, "we have a " + lines.length + " x " + columnCount + " metadata");
        metaTable = new String[rowCount][columnCount];
        selection = new boolean[rowCount];

        headerRow = lines[0].split("\t");
        for (int column = 0; column < columnCount; column++) {
            metaNames.put(headerRow[column], column);
        }

        // to handle lines of unequal length, we must set each element individually
        for (int row = 0; row < rowCount; row++) {
            selection[row] = false;
            // The -1 limit keeps trailing empty fields, so empty cells at the end of a row still
            // fill their own columns.
            rowString = lines[row].split("\t", -1);
            for (int column = 0; column < columnCount; column++) {
                try {
                    // A row shorter than the header gets empty strings in its missing cells.
                    columnString = rowString[column];
                } catch (ArrayIndexOutOfBoundsException e) {
                    columnString = "";
                }
                metaTable[row][column] = columnString;
            }
        }
    }
}

package mivadex;

/**
 * A simple class to represent the combination of ID and description, used in the TableView of
 * selected texts.
 */
public class SelectedText implements Comparable {
    /**
     * Package-visible field.
     */
    String name;
    private int year;
    private String description;

    SelectedText(String name, int year, String description) {
        this.name = name;
        this.year = year;
        this.description = description;
    }

    // TODO send description to clipboard on "copy"

    String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }

    @Override
    public int compareTo(Object o) {
        SelectedText s = (SelectedText) o;
        if (year < s.year)
            return -1;
        // do we need this? assume year is unique? TODO -- check
        else if (year > s.year)
            return 1;
        else
            return name.compareTo(s.name);
    }
}

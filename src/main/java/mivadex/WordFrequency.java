package mivadex;

/**
 * A word with its count; the natural order runs from the highest count to the lowest.
 */
class WordFrequency implements Comparable<WordFrequency> {
    final String word;
    final int count;

    WordFrequency(String word, int count) {
        this.word = word;
        this.count = count;
    }

    @Override
    public int compareTo(WordFrequency other) {
        // The arguments are swapped, so sorting puts the highest count first; equal counts compare
        // as 0.
        return Integer.compare(other.count, count);
    }
}

package mivadex;

/**
 * The PCA view of the chosen text.
 */
class PCAView {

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
            return Integer.compare(other.frequency, frequency);
        }
    }
}

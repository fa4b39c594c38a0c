package mivadex;

/**
 * One word of a text with its begin and end offsets in the text.
 */
class WordQuartet {
    final String word;
    final int begin;
    /**
     * Exclusive: the offset just past the word's last character.
     */
    final int end;

    WordQuartet(String word, int begin, int end) {
        this.word = word;
        this.begin = begin;
        this.end = end;
    }
}

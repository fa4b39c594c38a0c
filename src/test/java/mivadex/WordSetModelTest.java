/*
 * Tests WordSetModel's named word lists: adding them, removing them and which list becomes current
 * afterwards, and dropping repeated words from the current list while keeping first places.
 */
package mivadex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class WordSetModelTest {

    /**
     * JUnit makes a new test instance per test method by default, so each test starts from a new
     * model.
     */
    private final WordSetModel model = new WordSetModel();

    @Test
    void removingTheCurrentListMakesTheFirstLeftCurrentAndRemovingTheLastLeavesAnEmptyOne() {
        model.addWordList("first", new String[] {"the", "of"});
        model.addWordList("second", new String[] {"she"});
        // Removing the current list makes the first one left current. Removing the last list
        // leaves one named "New word list" with no words.
        model.removeWordList("second");
        assertEquals("first", model.getCurrentWordListName());
        assertArrayEquals(new String[] {"the", "of"}, model.getCurrentWordArray());

        model.removeWordList("first");
        assertEquals("New word list", model.getCurrentWordListName());
        assertArrayEquals(new String[0], model.getCurrentWordArray());
    }

    @Test
    void aListAddedAgainUnderItsNameGoesWithOneRemove() {
        model.addWordList("first", new String[] {"the"});
        // The same name added twice must go with a single remove, so the model does not hold the
        // name twice.
        model.addWordList("first", new String[] {"of"});
        model.removeWordList("first");
        assertEquals("New word list", model.getCurrentWordListName());
        assertArrayEquals(new String[0], model.getCurrentWordArray());
    }

    @Test
    void aWordAddedTwiceStaysOnceAtItsFirstPlace() {
        model.addWordList("list", new String[] {"the", "of", "and"});
        model.addWord("of");
        // "And" differs from "and" only in case and is dropped as well. Both repeats vanish, and
        // the words keep their first places.
        model.addWord("And");
        model.removeDuplicateWords();
        assertArrayEquals(new String[] {"the", "of", "and"}, model.getCurrentWordArray());
    }
}

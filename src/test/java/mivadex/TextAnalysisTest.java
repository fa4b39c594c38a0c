/*
 * Tests the text-analysis path of TextSample. A sample is taken from the corpus of the loaded main
 * window, or built from a string and its parts. update is then called with a fragment size and a
 * group count, and the checks cover the resulting fragments, measures, PCA points, groups, part
 * names and word frequencies. Other tests cover an interrupted update, line endings, two updates
 * run at once and samples saved as queries.
 */
package mivadex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TextAnalysisTest {

    private Corpus corpus;

    @BeforeEach
    void loadCorpus() throws Exception {
        // The corpus is fetched again before each test, from the main window that Fx loads.
        corpus = Fx.loadMainWindow().getCorpus();
    }

    @Test
    void shippedTextIsCutMeasuredAndClustered() {
        TextSample sample = corpus.getTextSample("keeper");
        // From the assertions, 50 is the words per fragment and 3 the group count. 421 words give
        // 8 fragments of 50 and a ninth of 421 - 400 = 21.
        sample.update(50, 3);

        TextFragmentList fragments = sample.getTextFragmentList();
        assertEquals(421, sample.getWordCount());
        assertEquals(9, fragments.size());
        assertEquals(50, fragments.get(0).getWordCount());
        assertEquals(21, fragments.get(8).getWordCount());
        TextSampleMeasures measures = sample.getMeasures();
        assertEquals(9, measures.fragmentCount);
        assertEquals(9, measures.typeTokenRatio.length);
        assertEquals(9, measures.hapaxRatio.length);
        assertEquals(9, measures.wordLength.length);
        assertEquals(9, fragments.getPcaPointList().size());
        // Each PCA point keeps its fragment index in list order, and its group must equal the one
        // that getPcaGroup gives for that index.
        for (int i = 0; i < 9; i++) {
            PCAPoint point = fragments.getPcaPointList().get(i);
            assertEquals(i, point.getFragment());
            assertTrue(point.getGroup() >= 0 && point.getGroup() < 3);
            assertEquals(point.getGroup(), fragments.getPcaGroup(i));
        }
    }

    @Test
    void anInterruptedUpdateStopsAndLeavesTheInterruptForItsCaller() {
        TextSample sample = corpus.getTextSample("keeper");
        // The interrupt flag is set before update. The test expects no measures and the flag still
        // set afterwards. Thread.interrupted both checks and clears it, so later tests start
        // uninterrupted.
        Thread.currentThread().interrupt();
        sample.update(50, 3);
        assertTrue(Thread.interrupted());
        assertNull(sample.getMeasures());
    }

    @Test
    void windowsLineEndingsGiveTheSameMeasuresAsUnixOnes() {
        // Four words, three of them distinct, give a type-token ratio of 3 / 4 = 0.75. The Windows
        // text must reach the same value, so the carriage return may not change the words.
        TextSample unix = new TextSample("unix", "one two\nthree one\n", new ArrayList<>());
        TextSample windows = new TextSample("windows", "one two\r\nthree one\r\n", new ArrayList<>());
        unix.update(10, 1);
        windows.update(10, 1);
        assertEquals(0.75f, windows.getMeasures().typeTokenRatio[0]);
        assertEquals(unix.getMeasures().hapaxRatio[0], windows.getMeasures().hapaxRatio[0]);
    }

    @Test
    void twoTextsAnalysedAtOnceGetTheMeasuresTheyGetAlone() throws Exception {
        TextSample canal = corpus.getTextSample("canal");
        TextSample keeper = corpus.getTextSample("keeper");
        // Baselines are computed one at a time. Then ten runs update both samples on two threads,
        // and get() waits for each update and rethrows any failure before the arrays are compared.
        canal.update(50, 1);
        keeper.update(50, 1);
        float[] canalAlone = canal.getMeasures().typeTokenRatio;
        float[] keeperAlone = keeper.getMeasures().typeTokenRatio;
        ExecutorService threads = Executors.newFixedThreadPool(2);
        for (int run = 0; run < 10; run++) {
            Future<?> first = threads.submit(() -> canal.update(50, 1));
            Future<?> second = threads.submit(() -> keeper.update(50, 1));
            first.get();
            second.get();
            assertArrayEquals(canalAlone, canal.getMeasures().typeTokenRatio);
            assertArrayEquals(keeperAlone, keeper.getMeasures().typeTokenRatio);
        }
        threads.shutdown();
    }

    @Test
    void kMeansPutsTwoDifferentTextsIntoDifferentGroups() {
        // The anchors make the ID match only exactly keeper or canal, not IDs that merely contain
        // them.
        corpus.getSampleList().add(new TextSampleQuery("story and treatise", Map.of("ID", "^(keeper|canal)$")));
        TextSample sample = corpus.getTextSample("story and treatise");
        sample.update(50, 2);

        Map<String, int[]> groupsOfText = new HashMap<>();
        // Counts each part's fragments per group, in an int[2] because update asks for 2 groups.
        for (int i = 0; i < sample.getTextFragmentList().size(); i++)
            groupsOfText.computeIfAbsent(sample.getPartName(i), k -> new int[2])
                    [sample.getTextFragmentList().getPcaGroup(i)]++;
        int[] story = groupsOfText.get("keeper");
        int[] treatise = groupsOfText.get("canal");
        // Picks each text's majority group. The texts must land in different groups, each holding
        // at least three times as many of its fragments as the other group: 6 and 2 passes, 5 and
        // 2 fails.
        int storyGroup = story[0] > story[1] ? 0 : 1;
        int treatiseGroup = treatise[0] > treatise[1] ? 0 : 1;
        assertNotEquals(storyGroup, treatiseGroup);
        assertTrue(story[storyGroup] >= 3 * story[1 - storyGroup]);
        assertTrue(treatise[treatiseGroup] >= 3 * treatise[1 - treatiseGroup]);
    }

    private static TextSample twoParts(String first, String second) {
        // The parts are character ranges of the joined text. A runs from 0 to the end of first,
        // and B starts one past the joining newline and runs to the end. update(2, 1) makes
        // two-word fragments in one group.
        String text = first + "\n" + second;
        ArrayList<TextSamplePart> parts = new ArrayList<>(List.of(new TextSamplePart("A", 0, first.length()),
                new TextSamplePart("B", first.length() + 1, text.length())));
        TextSample sample = new TextSample("two parts", text, parts);
        sample.update(2, 1);
        return sample;
    }

    @Test
    void fragmentAcrossTwoPartsBelongsToThePartHoldingMostOfIt() {
        // Fragments are "the cat", "and the" and "dog". Fragment 1 has "and" in A and "the" in B,
        // and it is expected in B.
        TextSample mostlySecond = twoParts("the cat and", "the dog");
        assertEquals("A", mostlySecond.getPartName(0));
        assertEquals("B", mostlySecond.getPartName(1));
        assertEquals("B", mostlySecond.getPartName(2));

        // Fragments are "the cat" and "andandand the". Most of fragment 1's characters now lie in
        // A, so it goes to A.
        TextSample mostlyFirst = twoParts("the cat andandand", "the");
        assertEquals("A", mostlyFirst.getPartName(1));
    }

    @Test
    void groupFrequenciesPutTheMostFrequentFunctionWordFirst() {
        // Across both parts "the" occurs 3 times and "and" twice, so the frequency text starts
        // with "the\nand\n", 8 characters.
        TextSample sample = twoParts("and the cat saw the dog", "and the end");
        TextFragmentList fragments = sample.getTextFragmentList();
        assertEquals("the\nand\n", fragments.computeWordFrequencies(0).substring(0, 8));
        assertEquals("the", fragments.getFWFrequencies(0).get(0).getWordName());
        assertEquals(3, fragments.getFWFrequencies(0).get(0).getFrequency());
        assertEquals("and", fragments.getFWFrequencies(0).get(1).getWordName());
    }

    @Test
    void savedSampleJoinsItsSelectedTextsOnePartEach() {
        // Per MetadataTest's data, this selects keeper, orchard and canal in year order. update(1,
        // 1) makes each word its own fragment, so fragment index equals word index.
        corpus.getSampleList().add(new TextSampleQuery("Wren and Bell", Map.of("Author", "Wren|Bell", "Period", "1850-1875")));
        TextSample sample = corpus.getTextSample("Wren and Bell");
        sample.update(1, 1);

        String joined = "";
        int firstWord = 0;
        for (String id : List.of("keeper", "orchard", "canal")) {
            TextSample text = corpus.getTextSample(id);
            text.update(1, 1);
            // Each text takes the next run of word indexes: keeper's 421 words take 0 to 420, and
            // orchard starts at 421.
            int lastWord = firstWord + text.getWordCount() - 1;
            assertEquals(id, sample.getPartName(firstWord));
            assertEquals(id, sample.getPartName(lastWord));
            joined += (joined.isEmpty() ? "" : "\n") + text.getSourceText();
            firstWord = lastWord + 1;
        }
        assertEquals(firstWord, sample.getTextFragmentList().size());
        assertEquals(joined, sample.getSourceText());
    }
}

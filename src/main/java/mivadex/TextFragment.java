/*
 * Builds one window of words from a buffer of WordQuartet items and derives the measures shown per
 * fragment. The constructor counts each word string, then computeAttributes turns the counts into
 * type-token ratio, hapax ratio, average word length and counts of the words in the shared word
 * set model. Fragments order by begin offset, and a cluster group number can be set later.
 */
package mivadex;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class TextFragment implements Comparable<TextFragment> {

    private final static Logger LOGGER = Logger.getLogger(TVE2.class.getName());

    private int begin; // beginning offset from the current file
    private int end;
    private int wordCount = 0;
    private int typeCount;
    private float typeTokenRatio;
    private float averageWordLength;
    private float hapaxRatio;
    private int group; // cluster group as defined by some clustering algorithm.
    private int[] functionWordCount;

    /**
     * Shared by all fragments; each fragment counts the word array current at its construction, so
     * changing the model does not update fragments already built.
     */
    static WordSetModel wordSetModel = new WordSetModel();
    private Map<String, Integer> wordMap;


    TextFragment(int begin, int end, int wordCount, int sc, Map<String, Integer> wordMap) {
        this.begin = begin;
        this.end = end;
        this.wordCount = wordCount;
        group = 0;
    }




    /**
     * The buffer must be non-empty: begin comes from its first item and end from its last, and
     * wordCount counts every item including repeats.
     */
    TextFragment(ArrayDeque<WordQuartet> wordBuffer) {

        begin = wordBuffer.peekFirst().begin;
        end = wordBuffer.peekLast().end;
        wordMap = new HashMap<>();
        wordCount = wordBuffer.size();

        // construct word map, mapping word string to a count.
        // TODO treatment of hyphens. Count joined to split or some part of the string.
        // e.g. "too-often" -> "too", "often" a total occurrences of "too"++, "often"++

        for (WordQuartet wq : wordBuffer) {
            Integer value = 1;
            if (wordMap.containsKey(wq.word)) {
                value = wordMap.get(wq.word) + 1;
            }
            wordMap.put(wq.word, value);
        }
        computeAttributes(wordMap);
    }

    /**
     * For words "a a b": typeCount 2, wordCount 3, type-token ratio 2/3 = 0.667, one word occurs
     * once so hapax ratio 1/2 = 0.5, and length sum 1*2 + 1*1 = 3 gives average length 1.0. Float
     * division means an empty map yields NaN rather than an exception.
     */
    private void computeAttributes(Map<String, Integer> wordMap) {
        int hapaxCount = 0;
        int wordLengthSum = 0;


        typeCount = wordMap.size();

        for (Map.Entry<String, Integer> e : wordMap.entrySet()) {
            if (e.getValue() == 1)
                hapaxCount++;
            wordLengthSum += e.getKey().length() * e.getValue();
        }
        typeTokenRatio = 1.0f * typeCount / wordCount;
        hapaxRatio = 1.0f * hapaxCount / typeCount;

        averageWordLength = 1.0f * wordLengthSum / wordCount;

        // count occurrences of each word of the current word set
        int i = 0;
        // The counts array lines up index for index with this word array, with 0 for words absent
        // from the fragment.
        String[] wordList = wordSetModel.getCurrentWordArray();
        functionWordCount = new int[wordList.length];
        for (String s : wordList)

            functionWordCount[i++] = wordMap.containsKey(s) ? wordMap.get(s) : 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WORD COUNT = ").append(wordCount).append("\n")
                .append("TYPE COUNT = ").append(typeCount).append("\n")
                .append("HAPAX      = ").append(hapaxRatio).append("\n")
                .append("TYPE/TOKEN = ").append(typeTokenRatio).append("\n")
                .append("LENGTH     = ").append(averageWordLength).append("\n");

        return sb.toString();
    }

    /**
     * Orders by begin offset only; two fragments with the same begin compare equal.
     */
    @Override
    public int compareTo(TextFragment other) {
        if (begin < other.begin)
            return -1;
        if (begin > other.begin)
            return 1;
        return 0;
    }

    public Map<String, Integer> getWordMap() {
        return wordMap;
    }

    public float getTypeTokenRatio() {
        return typeTokenRatio;
    }

    public float getAverageWordLength() {
        return averageWordLength;
    }

    public float getHapaxRatio() {
        return hapaxRatio;
    }

    public int getBegin() {
        return begin;
    }

    public int getEnd() {
        return end;
    }

    public int getWordCount() {
        return wordCount;
    }

    public int[] getFunctionWordsCount() {
        return functionWordCount;
    }

    public int getGroup() {
        return group;
    }

    /**
     * Measured in the same offsets as begin and end, not in words.
     */
    int getLength() {
        return end - begin;
    }

    public void setGroup(int group) {
        this.group = group;
    }
}

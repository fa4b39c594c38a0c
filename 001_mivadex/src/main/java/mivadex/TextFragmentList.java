package mivadex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdmp.core.dataset.ClassificationDataSet;
import org.jdmp.core.dataset.DataSetFactory;
import org.jdmp.weka.clusterer.WekaClusterer;
import org.ujmp.core.Matrix;
import org.ujmp.core.MatrixFactory;
import org.ujmp.core.calculation.Calculation;
import org.ujmp.core.doublematrix.calculation.general.decomposition.Princomp;

class TextFragmentList {

    private static final Logger LOGGER = Logger.getLogger(TVE2.class.getName());
    private List<TextFragment> textFragments = new ArrayList<>();
    private int wordCount = 0;
    private int sentenceCount = 0;
    private double[][] pcaResult;
    private int[] pcaGroup;
    private int groupCount = 0;
    private ArrayList<PCAPoint> pcaPointList = new ArrayList<>();

    public TextFragment get(int i) {
        return textFragments.get(i);
    }

    public void add(TextFragment tf) {
        textFragments.add(tf);
    }
    
    public boolean isEmpty() {
        return textFragments == null || textFragments.isEmpty();
    }
    
    int inTextFragment(int caretPos) {
        // The probe fragment spans only the caret position, so the search falls back on the
        // ordering TextFragment defines. A miss returns -(insertion point) - 1, so -index - 2 is
        // insertion point - 1. For example, insertion point 3 gives -4, then index 2, which is the
        // fragment just before the probe; a caret before the first fragment gives 0.
        int index = Collections.binarySearch(textFragments, new TextFragment(caretPos, caretPos, 0, 0, null));
        if (index < 0) {
            index = Math.max(-index - 2, 0);
        }
        return Math.abs(index);
    }

    int size() {
        return textFragments.size();
    }

    /**
     * Returns group 0 for any index outside the last PCA result, including before updatePCA has
     * run.
     */
    public int getPcaGroup(int i) {
        if (pcaGroup != null && i < pcaGroup.length && i >= 0) {
            return pcaGroup[i];
        }
        return 0;
    }

    /**
     * Computes a PCA and creates clusters if groupCount > 1. As input for the
     * PCA is only the textFragment.getFunctionWordsCount vector used.
     *
     * @param groupCount number of clusters
     * @throws ArrayIndexOutOfBoundsException
     */
    void updatePCA(int groupCount) throws ArrayIndexOutOfBoundsException {
        this.groupCount = groupCount;
        int nCols = TextFragment.wordSetModel.getCurrentWordListSize();
        int nRows = textFragments.size();
        // Rows start at zero, so a fragment whose count vector is shorter than the current word
        // list keeps zeros in the trailing columns.
        double[][] data = new double[nRows][nCols];
        pcaPointList = new ArrayList<>();
        for (int i = 0; i < textFragments.size(); i++) {
            TextFragment tf = textFragments.get(i);
            int[] fw = tf.getFunctionWordsCount();
            // copy from fw to data
            for (int k = 0; k < fw.length; k++) {
                data[i][k] = fw[k];
            }
        }
        Matrix matrix = MatrixFactory.importFromArray(data);
        // Centering subtracts each column's mean over all fragments before the principal
        // components are computed.
        Matrix m = matrix.center(Calculation.Ret.NEW, 0, true);
        Princomp pca = new Princomp(m);
        Matrix m3 = pca.calcNew();
        nRows = (int) m3.getRowCount();
        // Only the first two components are kept for plotting, so the decomposition must yield at
        // least two columns.
        nCols = 2;
        pcaGroup = new int[nRows];
        pcaResult = new double[nRows][nCols];
        for (int i = 0; i < nRows; i++) {
            pcaResult[i][0] = m3.getAsDouble(i, 0);
            pcaResult[i][1] = m3.getAsDouble(i, 1);
        }
        if (groupCount == 1) {
            for (int i = 0; i < nRows; i++) {     // put all text fragments into group 0
                textFragments.get(i).setGroup(0);
                pcaGroup[i] = 0;
            }
            for (int i = 0; i < nRows; i++) {
                textFragments.get(i).setGroup(0);
                pcaGroup[i] = 0;
                pcaPointList.add(new PCAPoint(pcaResult[i][0], pcaResult[i][1], i, 0));
            }

        } else {
            // Clustering runs on the raw counts in matrix, not on the centered copy or the PCA
            // coordinates.
            ClassificationDataSet wordSet = DataSetFactory.copyFromMatrix(matrix, matrix);
            try {
                WekaClusterer wc = new WekaClusterer(WekaClusterer.WekaClustererType.SimpleKMeans, false, new String[]{});
                wc.setNumberOfClusters(groupCount);
                wc.train(wordSet);
                wc.predict(wordSet);
            } catch (Exception ex) {
                Logger.getLogger(TextFragmentList.class.getName()).log(Level.SEVERE, null, ex);
                throw new IllegalStateException(ex);
            }
            // The predicted matrix has one boolean column per cluster; row i marks the cluster
            // chosen for fragment i.
            Matrix wordClusters = wordSet.getPredictedMatrix();
            // 1st run to assign the group
            for (int i = 0; i < nRows; i++) {
                for (int j = 0; j < groupCount; j++) {
                    // If more than one column is true, the highest cluster index wins, because
                    // later assignments overwrite earlier ones.
                    if (wordClusters.getAsBoolean(i, j)) {
                        textFragments.get(i).setGroup(j);
                        pcaGroup[i] = j;
                    }
                }
            }
            // 2nd run to create the PCA point list
            for (int i = 0; i < nRows; i++) {
                for (int j = 0; j < groupCount; j++) {
                    // Each true column also adds a point, so a fragment is plotted once per
                    // cluster it is marked in.
                    if (wordClusters.getAsBoolean(i, j)) {
                        textFragments.get(i).setGroup(j);
                        pcaGroup[i] = j;
                        pcaPointList.add(new PCAPoint(pcaResult[i][0], pcaResult[i][1], i, j));
                    }
                }
            }
        }
        data = null;
        matrix = null;
        m = null;
        m3 = null;
    }


    ArrayList<PCAPoint> getPcaPointList() {
        return pcaPointList;
    }

    /**
     * Returns a word frequency list for one text fragment, containing only
     * words appearing at least once.
     */
    ArrayList<PCAView.WordFrequencyItem> getWordFrequencies(int tfNumber) {
        ArrayList<PCAView.WordFrequencyItem> items = new ArrayList<>();
        TextFragment tf = textFragments.get(tfNumber);
        if (tf != null) {
            for (Map.Entry<String, Integer> wordMap : tf.getWordMap().entrySet()) {
                if (wordMap.getValue() > 0) {
                    items.add(new PCAView.WordFrequencyItem(wordMap.getKey(), wordMap.getValue()));
                }
            }
            Collections.sort(items);
        }
        return items;
    }

    /**
     * Uses the ordering of getClusterWordFrequencies and returns its first word, or an empty
     * string when the fragment has no counted word.
     */
    String getMostFrequentWord(int tfNumber) {
        ArrayList<PCAView.WordFrequencyItem> items = getClusterWordFrequencies(tfNumber);
        if (items.size() > 0) {
            return items.get(0).getWordName();
        }
        return "";
    }

    /**
     * returns only words appearing at least once
     */
    ArrayList<PCAView.WordFrequencyItem> getClusterWordFrequencies(int tfNumber) {
        ArrayList<PCAView.WordFrequencyItem> wordFrequencies = new ArrayList<>();
        String[] wordList = TextFragment.wordSetModel.getCurrentWordArray();
        TextFragment tf = textFragments.get(tfNumber);
        int[] clusterWordCount = tf.getFunctionWordsCount();
        for (int i = 0; i < clusterWordCount.length; i++) {
            if (clusterWordCount[i] > 0) {
                wordFrequencies.add(new PCAView.WordFrequencyItem(wordList[i], clusterWordCount[i]));
            }
        }
        Collections.sort(wordFrequencies);
        return wordFrequencies;
    }

    /**
     * returns the most frequent words in the cluster as a string
     *
     * @param group
     * @return the 5 most frequent function words in the cluster, one per line
     */
    String computeWordFrequencies(int group) {
        HashMap<String, Integer> allWordFrequencies = new HashMap<>();
        for (TextFragment tf : textFragments) {
            if (tf.getGroup() == group) {
                for (Map.Entry<String, Integer> wordMap : tf.getWordMap().entrySet()) {
                    allWordFrequencies.merge(wordMap.getKey(), wordMap.getValue(), Integer::sum);
                }
            }
        }
        String[] functionWords = TextFragment.wordSetModel.getCurrentWordArray();
        int[] functionWordCount = new int[functionWords.length];
        int i = 0;
        for (String s : functionWords) {
            functionWordCount[i++] = allWordFrequencies.containsKey(s) ? allWordFrequencies.get(s) : 0;
        }
        ArrayList<WordFrequency> wordFrequencies = new ArrayList<>();
        for (i = 0; i < functionWordCount.length; i++) {
            wordFrequencies.add(new WordFrequency(functionWords[i], functionWordCount[i]));
        }
        Collections.sort(wordFrequencies);
        String result = "";
        // Requires at least five words in the current word list, otherwise get throws
        // IndexOutOfBoundsException.
        for (i = 0; i < 5; i++) { // top-5
            result += wordFrequencies.get(i).word + "\n";
        }
        return result;
    }

    /**
     * Computes a word frequency list for all function words
     *
     * @param group the number of the cluster
     * @return the sorted frequencies of all function words in the cluster
     */
    ArrayList<PCAView.WordFrequencyItem> getFWFrequencies(int group) {
        HashMap<String, Integer> allWordFrequencies = new HashMap<>();
        for (TextFragment tf : textFragments) {
            if (tf.getGroup() == group) {
                for (Map.Entry<String, Integer> wordMap : tf.getWordMap().entrySet()) {
                    allWordFrequencies.merge(wordMap.getKey(), wordMap.getValue(), Integer::sum);
                }
            }
        }
        String[] functionWords = TextFragment.wordSetModel.getCurrentWordArray();
        int[] functionWordCount = new int[functionWords.length];
        int i = 0;
        for (String s : functionWords) {
            functionWordCount[i++] = allWordFrequencies.containsKey(s) ? allWordFrequencies.get(s) : 0;
        }
        ArrayList<PCAView.WordFrequencyItem> wordFrequencies = new ArrayList<>();
        for (i = 0; i < functionWordCount.length; i++) {
            wordFrequencies.add(new PCAView.WordFrequencyItem(functionWords[i], functionWordCount[i]));
        }
        Collections.sort(wordFrequencies);
        return wordFrequencies;
    }

    /**
     * returns type-token ratio for all text fragments.
     */
    float[] getTypeTokenRatio() {
        float[] values = new float[textFragments.size()];
        int i = 0;
        for (TextFragment tf : textFragments) {
            values[i++] = tf.getTypeTokenRatio();
        }
        return values;
    }

    /**
     * returns hapax-legomena ratio for all text fragments.
     */
    float[] getHapaxRatio() {
        float[] values = new float[textFragments.size()];
        int i = 0;
        for (TextFragment tf : textFragments) {
            values[i++] = tf.getHapaxRatio();
        }
        return values;
    }

    /**
     * average word length of each text fragment
     */
    float[] getAverageWordLength() {
        float[] values = new float[textFragments.size()];
        int i = 0;
        for (TextFragment tf : textFragments) {
            values[i++] = tf.getAverageWordLength();
        }
        return values;
    }

    public int getWordCount() {
        return wordCount;
    }

    void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public int getSentenceCount() {
        return sentenceCount;
    }

    void setSentenceCount(int sentenceCount) {
        this.sentenceCount = sentenceCount;
    }

    double[][] getPcaResult() {
        return pcaResult;
    }

    /**
     * Returns a set of points from the pcaResult for one group
     *
     * @param group the group the point belongs to
     * @return returns a set of points belonging to one group
     */
    public double[][] getPCAGroup(int group) {
        double[][] result = null;
        int nRows = textFragments.size();
        int count = 0;
        for (int i = 0; i < nRows; i++) {
            if (pcaGroup[i] == group) {
                count++;
            }
        }
        result = new double[count][2];
        int row = 0;
        for (int i = 0; i < nRows; i++) {
            if (pcaGroup[i] == group) {
                result[row][0] = pcaResult[i][0];
                result[row][1] = pcaResult[i][1];
                row++;
            }
        }
        return result;
    }

}

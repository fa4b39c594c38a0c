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

class TextFragmentList 
{
    private static final Logger LOGGER = Logger.getLogger(TVE2.class.getName());    
    /** List of the text fragments of the text */
    private List<TextFragment> textFragments = new ArrayList<>();
    /** Total number of words in the text, to calculate the TypeTokenRatio */
    private int wordCount = 0;
    /** Total number of sentences in the text */
    private int sentenceCount = 0;
    /** PCA output data for plotting */
    private double[][] pcaResult;
    /** PCA cluster indexes assigned to the text fragments */
    private int[] pcaGroup;
    /** The total number of clusters, as passed to updatePCA */
    private int groupCount = 0;
    private ArrayList<PCAPoint> pcaPointList = new ArrayList<>();
    
    /** return TextFragment at index i */
    public TextFragment get(int i) {
        return textFragments.get(i);
    }
    
    /** add a new TextFragment at the end of the list */
    public void add(TextFragment tf) {
        textFragments.add(tf);
    }
    
    /** 
    * returns true if this list does not contain any elements
    * 
    * @return true if this list does not contain any elements
    */
    public boolean isEmpty() {
        return textFragments == null || textFragments.isEmpty();
    }
    
    /**
     * Find the TextFragement that encloses the given caretPosition
     * 
     * @param caretPos the caret position
     * @return the index of the fragment in this list
     */
    int inTextFragment(int caretPos) {
        // Relies on TextFragment ordering by position; the probe spans just the caret, so a hit
        // means a fragment compares equal at that offset.
        int index=Collections.binarySearch(
                textFragments, 
                new TextFragment(caretPos,caretPos,0,0,null)
        );
        // A miss returns -(insertionPoint)-1, so -index-2 is insertionPoint-1, the fragment just
        // before. Example: insertion point 3 gives -4, then 2. A caret before the first fragment,
        // or an empty list, gives insertion point 0 and so fragment 0.
        if( index < 0 ) // No exact match
            index = Math.max(-index - 2, 0); // one before the insertion point
        return Math.abs(index);
    }

    /** returns the number of text fragments in this list */
    int size() {
        return textFragments.size();
    }
    
    /** return the group of text fragment with index i */
    public int getPcaGroup( int i) {
        // Before updatePCA has run, every fragment reports group 0.
        if( pcaGroup == null ) 
            return 0;
        if( i >= pcaGroup.length || i < 0) 
            return 0;
        return pcaGroup[i];
    }
    
    /**
     * Update the PCA output data from the text fragments
     * 
     * @param groupCount the number of clusters for k-means
     */
        void updatePCA(int groupCount) throws ArrayIndexOutOfBoundsException
        {
            this.groupCount = groupCount;
            // Columns follow the current word list size, while each row is filled from the
            // fragment's own count array; a count array longer than the list throws
            // ArrayIndexOutOfBoundsException, which the signature passes on.
            int nCols = TextFragment.wordSetModel.getCurrentWordListSize();
            int nRows = textFragments.size();
            double[][] data = new double[nRows][nCols];   
            pcaPointList = new ArrayList<>();
            for ( int i=0; i<textFragments.size(); i++)
            {
                TextFragment tf = textFragments.get(i);
                int[] fw = tf.getFunctionWordsCount();
                for( int k=0; k<fw.length; k++) 
                    data[i][k] = fw[k];
            }
            Matrix matrix = MatrixFactory.importFromArray(data); 
            // Centering each column makes the principal components describe variation between
            // fragments rather than the mean word counts.
            Matrix m = matrix.center(Calculation.Ret.NEW,0,true);
            Princomp pca=new Princomp(m); 
            Matrix m3 = pca.calcNew();

            // Row count is read back from the PCA output instead of reusing the fragment count.
            nRows = (int) m3.getRowCount();
            nCols = 2;
            pcaGroup  = new int[nRows];
            pcaResult = new double[nRows][nCols]; 

            for( int i=0; i<nRows; i++) {
                // Only the first two components are kept, for a 2-D plot; the output needs at
                // least two columns.
                pcaResult[i][0]=m3.getAsDouble(i,0);
                pcaResult[i][1]=m3.getAsDouble(i,1);
            }
            // With one cluster k-means is skipped and every fragment gets group 0.
            if( groupCount == 1) {
                for( int i=0; i<nRows; i++) {
                    textFragments.get(i).setGroup(0);
                    pcaGroup[i]=0;
                }
                // This second pass repeats the group assignment and also fills the point list, so
                // each fragment yields exactly one point.
                for( int i=0; i<nRows; i++) {
                    textFragments.get(i).setGroup(0);
                    pcaGroup[i]=0;
                    pcaPointList.add(new PCAPoint(pcaResult[i][0], pcaResult[i][1], i, 0));
                }
            }
            else { // using kmeans
                // Clustering runs on the uncentered counts, not on the PCA output, so groups and
                // plot positions come from different data.
                ClassificationDataSet wordSet =DataSetFactory.copyFromMatrix(matrix, matrix);
                try {
                WekaClusterer wc =new WekaClusterer(WekaClusterer.WekaClustererType.SimpleKMeans, false);
                    wc.setNumberOfClusters(groupCount);
                    wc.train(wordSet);
                    wc.predict(wordSet);
                } catch (Exception ex) {
                    // If training or prediction fails there is no predicted matrix to read below,
                    // so the error is passed on.
                    Logger.getLogger(TextFragmentList.class.getName()).log(Level.SEVERE, null, ex);
                    throw new IllegalStateException(ex);
                }
                Matrix wordClusters = wordSet.getPredictedMatrix();

                // The predicted matrix has one boolean column per cluster; the last true column
                // wins if more than one is set.
                for( int i=0; i<nRows; i++)
                    for( int j=0; j<groupCount; j++) 
                        if( wordClusters.getAsBoolean(i, j) ) {
                            textFragments.get(i).setGroup(j);
                            pcaGroup[i]=j;
                        }
                // A fragment with no true column gets no point and keeps the group from the fresh
                // pcaGroup array, which is 0.
                for( int i=0; i<nRows; i++)
                    for( int j=0; j<groupCount; j++) 
                        if( wordClusters.getAsBoolean(i, j) ) {
                            textFragments.get(i).setGroup(j);
                            pcaGroup[i]=j;
                            pcaPointList.add(new PCAPoint(pcaResult[i][0], pcaResult[i][1], i, j));
                        }
            }
            data=null;
            matrix=null;
            m=null;
            m3=null;
        }

        /** return the list of points with a cluster */
        ArrayList<PCAPoint> getPcaPointList() {
            return pcaPointList;
        }
        
        /** Get the word frequencies for a text fragment */
        ArrayList<PCAView.WordFrequencyItem> getWordFrequencies(int tfNumber) {
            ArrayList<PCAView.WordFrequencyItem> items = new ArrayList<>();
            TextFragment tf = textFragments.get(tfNumber);
            // List.get throws for a bad index rather than returning null, so this check only
            // guards null entries.
            if( tf != null ) {
                for (Map.Entry<String, Integer> wordMap : tf.getWordMap().entrySet())
                    if( wordMap.getValue() > 0 ) 
                        items.add( new PCAView.WordFrequencyItem(wordMap.getKey(),wordMap.getValue()));
                Collections.sort(items); // from high to low frequency
            }
            return items;
        }
        
        /** get most frequent word for text fragment in respect to the cluster */
        String getMostFrequentWord(int tfNumber) {
            // The result is sorted by the item's natural order, so the first entry is the top word
            // only if that order is high to low.
            ArrayList<PCAView.WordFrequencyItem> items = getClusterWordFrequencies(tfNumber);
            if( items.size() > 0 ) 
                return items.get(0).getWordName();
            return "";
        }
        
        ArrayList<PCAView.WordFrequencyItem> getClusterWordFrequencies(int tfNumber) {
            ArrayList<PCAView.WordFrequencyItem> wordFrequencies = new ArrayList<>();
            String[] wordList = TextFragment.wordSetModel.getCurrentWordArray();
            TextFragment tf = textFragments.get(tfNumber);
            // Index i of the counts must match index i of the current word array; a longer count
            // array throws here.
            int[] clusterWordCount = tf.getFunctionWordsCount();
            for( int i=0; i<clusterWordCount.length; i++) {
                if(  clusterWordCount[i] > 0 )
                    wordFrequencies.add(new PCAView.WordFrequencyItem(wordList[i],clusterWordCount[i]));                
            }
            Collections.sort(wordFrequencies);
            return wordFrequencies;
        }

        /**
         * Returns the five highest-ranked function words of one group, one per line, with a
         * trailing newline; empty if the word list is empty.
         */
        String computeWordFrequencies(int group) {
            HashMap<String,Integer> allWordFrequencies = new HashMap<>();
            for( TextFragment tf : textFragments ) {
                // Only fragments whose stored group equals the argument count, so this depends on
                // updatePCA having set groups.
                if( tf.getGroup() != group ) 
                    continue;
                for (Map.Entry<String, Integer> wordMap : tf.getWordMap().entrySet()) 
                    allWordFrequencies.merge(
                            wordMap.getKey(), 
                            wordMap.getValue(),
                            Integer::sum);
            }
            
            String[] functionWords = TextFragment.wordSetModel.getCurrentWordArray();
            int[] functionWordCount = new int[functionWords.length];
            int i = 0;
            for( String s : functionWords )
                functionWordCount[i++] = allWordFrequencies.containsKey(s) ? allWordFrequencies.get(s) : 0;

            ArrayList<WordFrequency> wordFrequencies = new ArrayList<>();

            for( i=0; i<functionWordCount.length; i++)
                wordFrequencies.add( new WordFrequency(functionWords[i],functionWordCount[i]) );

            Collections.sort(wordFrequencies); // from high to low frequency

            String result="";
            for( i=0; i<5 && i<wordFrequencies.size(); i++) 
                result += wordFrequencies.get(i).word + "\n";
            return result;
        }      
        
       /**
        * Same aggregation as computeWordFrequencies, but returns the whole sorted list including
        * zero counts.
        */
       ArrayList<PCAView.WordFrequencyItem> getFWFrequencies(int group) {
            HashMap<String,Integer> allWordFrequencies = new HashMap<>();
            for( TextFragment tf : textFragments ) {
                if( tf.getGroup() != group ) 
                    continue;
                for (Map.Entry<String, Integer> wordMap : tf.getWordMap().entrySet()) 
                    allWordFrequencies.merge(
                            wordMap.getKey(), 
                            wordMap.getValue(),
                            Integer::sum);
            }
            
            String[] functionWords = TextFragment.wordSetModel.getCurrentWordArray();
            int[] functionWordCount = new int[functionWords.length];
            int i = 0;
            for( String s : functionWords )
                functionWordCount[i++] = allWordFrequencies.containsKey(s) ? allWordFrequencies.get(s) : 0;

            ArrayList<PCAView.WordFrequencyItem> wordFrequencies = new ArrayList<>();

            for( i=0; i<functionWordCount.length; i++)
                wordFrequencies.add( new PCAView.WordFrequencyItem(functionWords[i],functionWordCount[i]) );

            Collections.sort(wordFrequencies); // from high to low frequency

            return wordFrequencies;
        }       

        /** returns an array containing the TypeTokenRatio for each fragment */
        float[] getTypeTokenRatio() {
            float[] values = new float[textFragments.size()];
            int i = 0;
            for( TextFragment tf : textFragments ) 
                values[i++] = tf.getTypeTokenRatio();
            return values;
        }
        
        /** returns an array containing the HapaxRatio for each fragment */
        float[] getHapaxRatio() {
            float[] values = new float[textFragments.size()];
            int i = 0;
            for( TextFragment tf : textFragments ) 
                values[i++] = tf.getHapaxRatio();
            return values;
        }

        /** returns an array containing the AverageWordLength for each fragment */
        float[] getAverageWordLength() {
            float[] values = new float[textFragments.size()];
            int i = 0;
            for( TextFragment tf : textFragments ) 
                values[i++] = tf.getAverageWordLength();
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
       * Collects the PCA coordinates of one group; needs updatePCA first, since pcaGroup and
       * pcaResult are null before.
       */
      public double[][] getPCAGroup( int group) {
          double[][] result = null;
          int nRows = textFragments.size();
          int count = 0;
          // Two passes: the first sizes the result array exactly, the second copies the rows.
          for( int i=0; i<nRows; i++)
              if( pcaGroup[i] == group )
                  count++;
          result = new double[count][2];
          int row=0;
          for( int i=0; i<nRows; i++) {
              if( pcaGroup[i] == group ) {
                  result[row][0] = pcaResult[i][0];
                  result[row][1] = pcaResult[i][1];
                  row++;
              }
          }
          return result;
      }
}
/* eof */

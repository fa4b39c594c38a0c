package mivadex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;

class TextSample
{
    private static final Logger LOGGER = Logger.getLogger(TVE2.class.getName());    
    // source text
    private String sourceText;
    private String cleanedText;
    private String name;
    private String wordBreakString = " -+/=#%,;:\"!?.";
    private TextSampleMeasures measures = null;
    private ArrayList<TextSamplePart> parts;
    private TextFragmentList textFragmentList;
    private double[][] pcaResult;
    private BiConsumer<Integer, Integer> progressUpdate = null;
    private int wordCount = 0;

    TextSample(String name, String sourceText, ArrayList<TextSamplePart> parts)
    {
        this.sourceText = sourceText;
        this.name = name;
        this.measures = null;
        this.parts = parts;
        this.prepareText();
    }
    
    /**
     * Maps a fragment to the ID of the part it mostly lies in; returns an empty string if no part
     * matches.
     */
    String getPartName( int fragment) {
        TextFragment textFragment = textFragmentList.get(fragment);
        boolean returnNext = false;
        for( TextSamplePart samplePart : parts ) {
            if( returnNext ) // return the next part, below if statements failed
                return samplePart.ID;
            if( textFragment.getBegin() >= samplePart.begin &&
                textFragment.getBegin() <= samplePart.end) {
                // A fragment ending before the part's end lies wholly inside it.
                if( textFragment.getEnd() < samplePart.end )
                    return samplePart.ID;
                /* The fragment covers two parts, let's say it belongs to the
                 * part that is in majority for the fragment
                */
                int fragmentLength = textFragment.getLength();
                // Share of the fragment inside this part. Example: fragment 100..140 (length 40)
                // and part ending at 130 give 30/40 = 0.75, so this part wins.
                int hitLength = samplePart.end - textFragment.getBegin();
                float percentageInSample = hitLength / ( (float)fragmentLength );
                // At exactly half the fragment is given to the next part.
                if( percentageInSample > 0.5f ) 
                    return samplePart.ID;
                // the next part in the text sample it is
                returnNext = true; // Have the next part make the return
            }
        }
        return "";
    }

    private void updatePCAResult(int clusterCount) {
        try {
            textFragmentList.updatePCA(clusterCount);
            pcaResult = textFragmentList.getPcaResult();
        } catch( ArrayIndexOutOfBoundsException e ) {
            // A failed PCA leaves no pcaResult, rather than the one of an earlier run.
            pcaResult = null;
            System.out.println("ArrayIndexOutOfBoundsException");
        }
    }
    
    void setProgressUpdate(BiConsumer<Integer,Integer> progressUpdate) {
        this.progressUpdate = progressUpdate;
    }
    
    // create TextFragment measures, iterate only once through the query text..
    void update(int fragmentSize, int clusterCount) {
        // parseText returns null when the thread is interrupted; the update stops there and sets
        // the interrupt again, which parseText has cleared, so the caller stops as well.
        textFragmentList = parseText(fragmentSize);
        if( textFragmentList == null ) {
            Thread.currentThread().interrupt();
            return;
        }
        measures = new TextSampleMeasures();
        measures.fragmentCount = textFragmentList.size();
        LOGGER.log(Level.INFO, "TextSample: text fragment count = " + measures.fragmentCount);
        measures.typeTokenRatio = textFragmentList.getTypeTokenRatio();
        measures.hapaxRatio = textFragmentList.getHapaxRatio();
        measures.wordLength = textFragmentList.getAverageWordLength();
        // Copies are normalized so the raw ratios stay available alongside the scaled ones.
        measures.normalizedTypeTokenRatio = measures.typeTokenRatio.clone();
        measures.normalizedHapaxRatio = measures.hapaxRatio.clone();
        measures.normalizedWordLength = measures.wordLength.clone();
        normalize( measures.normalizedTypeTokenRatio );
        normalize( measures.normalizedHapaxRatio     );
        normalize( measures.normalizedWordLength     );
        updatePCAResult(clusterCount);
    }
    
    /** clean up the text for further analysis, 
     * copy the sourceText in a cleanedText property
     */
    private void prepareText() {
        cleanedText = sourceText.toLowerCase();
        cleanedText = cleanedText.replaceAll("\n", " ");
        cleanedText = cleanedText.replaceAll("\r", " ");
        cleanedText = cleanedText.replaceAll("\t", " ");
    }   
    
    /**
     * Each sample has its own parse buffers, so two samples can be parsed at once on different
     * threads, as the analysis and the comparison do.
     */
    private StringBuilder word = new StringBuilder();
    private ArrayDeque<WordQuartet> wordBuffer= new ArrayDeque<>();

   // parse the cleaned text into words that are grouped in text fragments
    private TextFragmentList parseText( int fragmentLimit)
    {
        if( Thread.interrupted() ) 
            return null;
        TextFragmentList tflist = new TextFragmentList();
        int wordStart=-1;
        word.setLength(0);
        wordBuffer.clear();
        int percentage = 0;
        int prevPercentage = 0;
        boolean wordBreak=false;
        wordCount = 0;
        int sentenceCount = 0;
        int textLength = cleanedText.length();
        for( int currentPos=0 ; currentPos<textLength ; currentPos++) {
            if( Thread.interrupted() ) {
                return null;
            }
            if( this.progressUpdate != null ) 
                this.progressUpdate.accept(currentPos, textLength);
            char c = cleanedText.charAt(currentPos);
            // Look for word separator
            wordBreak = wordBreakString.indexOf(c) > -1;
            // word scanning
            if( wordBreak) {
                if( word.length() > 0) {
                    wordBuffer.addLast( new WordQuartet(
                        word.toString(), wordStart, currentPos)
                    );
                    wordCount++;
                    // A fragment is closed as soon as it holds fragmentLimit words; with a limit
                    // of 0 or less none closes in the loop and all words end in one fragment.
                    if( wordBuffer.size() == fragmentLimit) {
                        tflist.add( new TextFragment(wordBuffer));
                        wordBuffer.clear();
                    }
                    wordStart = -1;
                    word.setLength(0);
                }
            } else {
                if( wordStart < 0)
                    wordStart = currentPos;
                word.append(c);
            }
        }
        // Counts the last word when a non-empty text does not end on a separator; the buffer
        // holds that word from the next step.
        if( !wordBreak && textLength > 0 ) // not a new word at end of text
            wordCount++;
        if( word.length() > 0 ) { // the last word
            wordBuffer.addLast( new WordQuartet(
                    word.toString(), wordStart, cleanedText.length())
            );
        }
        // The remaining words form a final fragment that can be shorter than fragmentLimit.
        if( wordBuffer.size() > 0) // the last part 
            tflist.add( new TextFragment(wordBuffer));
        if( Thread.interrupted() ) return null;
        tflist.setWordCount(wordCount);
        // sentenceCount is never incremented here, so it is always 0.
        tflist.setSentenceCount(sentenceCount);
        return tflist;                
    }

    // scale the values to the range 0..1
    private void normalize( float[] values ) {
        float min = Float.MAX_VALUE;
        // Float.MIN_VALUE is the smallest positive float, not the most negative, so max starts
        // above zero.
        float max = Float.MIN_VALUE;
        // get min and max
        for( float value : values ) {
            if( value < min )
                min = value;
            if( value > max )
                max = value;
        }
        // normalize
        for(int i=0; i<values.length; i++) {
            // When all values lie within 0.01 of each other they all become 1.0 rather than
            // dividing by a near-zero range.
            if( Math.abs(max-min) < 0.01 )
                values[i] = 1.0f;
            else {
                values[i] -= min;
                // Example: values 2, 3, 4 give min 2, max 4 and results 0, 0.5, 1.
                values[i] *= (1.0f/(max-min));
            }
        }
    }

    String getWordBreakString() {
        return wordBreakString;
    }
    
    void setWordBreakString(String wordBreakString) {
        this.wordBreakString = wordBreakString;
    }
    
    int getLength() {
        return sourceText.length();
    }
    
    //get word count
    int getWordCount() {
        return wordCount;
    }
    
    String getName() {
        return name;
    }
    
    String getSourceText() {
        return sourceText;
    }
    
    TextFragmentList getTextFragmentList() {
        return this.textFragmentList;
    }

    TextSampleMeasures getMeasures() {
        return measures;
    }
}
/* eof */

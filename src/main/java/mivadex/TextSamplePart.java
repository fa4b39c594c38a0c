package mivadex;

/**
 * Sub part identified in the TextSample with begin and end in
 * the original sample source text
 */
public class TextSamplePart {
    /**
     * Begin and end are character offsets into the sample text.
     */
    String ID;
    int begin;
    int end;

    public TextSamplePart(String ID, int begin, int end) {
        this.ID=ID;
        this.begin=begin;
        this.end=end;
    }
}
/* eof */

/*
 * Holds the per-fragment measures of a text sample as parallel arrays, raw and scaled to 0..1,
 * where index i is fragment i. The fields are package-visible and are replaced as whole arrays by
 * the code that computes them; until then each array has one element and size() reports 1. The
 * min-max helpers return {min, max} pairs that normalize takes to rescale another array in place.
 */
package mivadex;

import java.util.Locale;

class TextSampleMeasures {
    float[] typeTokenRatio = new float[1];
    float[] hapaxRatio = new float[1];
    float[] wordLength = new float[1];
    float[] normalizedTypeTokenRatio = new float[1];
    float[] normalizedHapaxRatio = new float[1];
    float[] normalizedWordLength = new float[1];
    int     fragmentCount = 1;

    /** return the measures array size */
    int size() {
        return typeTokenRatio.length;
    }
    
    // private helper
    private float[] getMinMax( float[] data) {
        float min = Float.MAX_VALUE;
        float max = Float.MIN_VALUE;
        for( float value : data ) {
            if( value < min )
                min = value;
            if( value > max )
                max = value;
        }
        // An empty array returns the two start values unchanged.
        float[] result = new float[2];
        result[0] = min;
        result[1] = max;
        return result;
    }

    // return the min and max type token ratio for normalization
    float[] getTypeTokenRatioMinMax( ) {
        return getMinMax(typeTokenRatio);
    }

    // return the min and max hapax ratio for normalization
    float[] getHapaxRatioMinMax( ) {
        return getMinMax(hapaxRatio);
    }
    
    // return the min and max word length for normalization
    float[] getWordLengthMinMax(  ) {
        return getMinMax(wordLength);
    }

    // normalize a data set with provided min and max
    void normalize( float[] data, float min, float max) {
        // normalize
        for(int i=0; i<data.length; i++) {
            // A range under 0.01 sets every value to 1.0 rather than dividing by a near-zero span;
            // otherwise with min 2 and max 6 a value of 4 becomes (4-2)/4 = 0.5.
            if( Math.abs(max-min) < 0.01 )
                data[i] = 1.0f;
            else {
                data[i] -= min;
                data[i] *= (1.0f/(max-min));
            }
        }
    }

    @Override
    public String toString() {
        if( typeTokenRatio == null )
            return "UNINITIALIZED";
        StringBuffer sb = new StringBuffer();
        sb.append("Measures\n");
        // All six arrays are read with the length of typeTokenRatio, so they must be equal in
        // length.
        for( int i=0; i<typeTokenRatio.length; i++) {
            sb.append(" TTR ");
            // Locale.US keeps the decimal point a dot whatever the default locale.
            sb.append(String.format(Locale.US,"%.2f",typeTokenRatio[i]));
            sb.append(" HPX ");
            sb.append(String.format(Locale.US,"%.2f",hapaxRatio[i]));
            sb.append(" LEN ");
            sb.append(String.format(Locale.US,"%.2f",wordLength[i]));
            sb.append("\n");
        }
        sb.append("\nNormalized measures\n");
        for( int i=0; i<typeTokenRatio.length; i++) {
            sb.append(" TTR ");
            sb.append(String.format(Locale.US,"%.2f",normalizedTypeTokenRatio[i]));
            sb.append(" HPX ");
            sb.append(String.format(Locale.US,"%.2f",normalizedHapaxRatio[i]));
            sb.append(" LEN ");
            sb.append(String.format(Locale.US,"%.2f",normalizedWordLength[i]));
            sb.append("\n");
        }
        return sb.toString();
    }    
}
/* eof */

package mivadex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The texts of the metadata table, read from the resources /texts/ID.txt, and the saved samples,
 * each a named metadata query.
 */
class Corpus {

    private final Map<String, String> texts = new HashMap<>();
    /**
     * Returned as the live list by getSampleList, so callers add and remove saved samples on it
     * directly.
     */
    private final ArrayList<TextSampleQuery> sampleList = new ArrayList<>();

    /**
     * Reads the text of every ID of the metadata, which must have been read before.
     */
    Corpus() {
        for (String id : Metadata.getInstance().getMetaKeySet()) {
            try {
                String text = readResource("/texts/" + id + ".txt");
                if (text == null)
                    TVE2Controller.errorAlert("No text found for \"" + id + "\"");
                else
                    texts.put(id, text);
            } catch (IOException e) {
                TVE2Controller.errorAlert("Error in reading the text \"" + id + "\": " + e.getMessage());
            }
        }
    }

    /** The UTF-8 text of a class-path resource, or null when there is no such resource. */
    static String readResource(String path) throws IOException {
        try (InputStream in = Corpus.class.getResourceAsStream(path)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    ArrayList<TextSampleQuery> getSampleList() {
        return sampleList;
    }

    /**
     * A new sample for a text ID or for the name of a saved sample; a saved sample joins the
     * texts of its query's selection, one line apart, one part per text. Null for an unknown name.
     */
    TextSample getTextSample(String name) {
        ArrayList<TextSamplePart> parts = new ArrayList<>();
        String text = texts.get(name);
        if (text != null) {
            parts.add(new TextSamplePart(name, 0, text.length()));
            return new TextSample(name, text, parts);
        }
        // Text IDs are checked first, so a saved sample named like an ID is never reached. Of
        // several samples with one name, only the first is used.
        for (TextSampleQuery query : sampleList) {
            if (!query.getName().equals(name))
                continue;
            Metadata metadata = Metadata.getInstance();
            // This replaces the shared metadata selection, which stays at this query's result
            // after the call.
            metadata.updateSelection(query.getQueryItems());
            StringBuilder joined = new StringBuilder();
            for (SelectedText selected : metadata.getSelection()) {
                String partText = texts.getOrDefault(selected.name, "");
                if (joined.length() > 0)
                    joined.append('\n');
                // For example, texts "abc" and "de" join as "abc\nde" with parts 0 to 3 and 4 to
                // 6, so the newline belongs to neither part. An ID with no loaded text adds an
                // empty part.
                parts.add(new TextSamplePart(selected.name, joined.length(), joined.length() + partText.length()));
                joined.append(partText);
            }
            return new TextSample(name, joined.toString(), parts);
        }
        return null;
    }
}

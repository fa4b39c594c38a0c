/*
 * Tests selection on the shared Metadata object: each test applies a query of field and value
 * pairs, then compares the names of the selected texts, in order, and the selection count with the
 * expected ones. The metadata is read again before each test.
 */
package mivadex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MetadataTest {

    /**
     * Comes from getInstance, so every test uses this one object, on which read() runs before each
     * test.
     */
    private final Metadata metadata = Metadata.getInstance();

    @BeforeEach
    void read() {
        metadata.read();
    }

    /**
     * Pairs are read as key, value, key, value, so an odd count fails on the last key. The
     * LinkedHashMap keeps them in the given order.
     */
    private List<String> select(String... pairs) {
        Map<String, String> query = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            query.put(pairs[i], pairs[i + 1]);
        metadata.updateSelection(query);
        return metadata.getSelection().stream().map(text -> text.name).collect(Collectors.toList());
    }

    @Test
    void periodAndRegexMustBothMatchAndTheSelectionIsOrderedByYear() {
        assertEquals(List.of("keeper", "orchard", "canal", "telegraph"), select("Period", "1850-1890"));
        // The Title regex narrows the period-only selection, so canal drops out and the three left
        // keep their year order.
        assertEquals(List.of("keeper", "orchard", "telegraph"), select("Title", "Letters|Keeper|Post", "Period", "1850-1890"));
        assertEquals(3, metadata.getSelectionCount());
    }

    @Test
    void emptyValuesAreIgnoredAndAPeriodThatIsNotMinMaxSelectsNothing() {
        assertEquals(List.of("keeper", "orchard", "canal", "telegraph", "market", "engines"),
                select("Author", "", "Period", ""));
        // The period value has no min-max form, so no text is selected.
        assertEquals(List.of(), select("Period", "1850 to 1900"));
        assertEquals(0, metadata.getSelectionCount());
    }
}

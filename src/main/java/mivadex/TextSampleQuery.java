/*
 * Names a query for finding text samples and carries its key-value items; toString returns the
 * name, so the query shows by it.
 */
package mivadex;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Query items to find appropriate text samples
 */
class TextSampleQuery implements Serializable
{
    private String name; // describe the query
    private Map<String,String> queryItems = new HashMap<>();

    public TextSampleQuery(String name) {
        this.name=name;
        queryItems = new HashMap<>();
    }

    TextSampleQuery(String name, Map<String,String> queryItems) {
        this.name = name;
        // Copies the given entries into a new map, so later changes to the caller's map do not
        // reach this query.
        this.queryItems = new HashMap<>();
        this.queryItems.putAll(queryItems);
    }
        
    String getName( ) {
        return name;
    } 
    
    Map<String,String> getQueryItems( ) {
        return queryItems;
    }
    
    @Override
    public String toString() {
        return name;
    }
}
/* eof */

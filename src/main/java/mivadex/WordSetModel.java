package mivadex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keep track of function word lists.
 * 
 */
public class WordSetModel implements Serializable
{
    /**
     * Always names a key of wordListMap after any list has been added.
     */
    private String currentWordListName;
    private ArrayList<String> currentWordList;
    private Map<String,ArrayList<String>> wordListMap;
    private ArrayList<String> wordListNames;
    // no-arg c'tor
    public WordSetModel( ) {
        this.wordListMap = new HashMap<>();
        this.wordListNames = new ArrayList<>();
        this.currentWordList = new ArrayList<>();
        this.currentWordListName = "";
    }
    
    // print all word list to the console
    public void debug( ) {
        System.out.println("");
        System.out.println("all wordlist names");
        for( String s : wordListNames ) 
            System.out.println( "\"" + s + "\"" );
        System.out.println("");
        System.out.println("current word list: \""+currentWordListName+"\"");
        for( String s : currentWordList)
            System.out.println("\""+s+"\"");
    }
    
    /** return the number of words in the current wordlist */
    public int getWordListSize() {
        return currentWordList.size();
    }
    
    /** return word at index i , can cause IndexOutOfBoundsException */
    String getWordAt(int i) {
        return currentWordList.get(i);
    }
    
    /** replace word at i by word, can cause IndexOutOfBoundsException */
    void setWordAt( int i, String word) {        
        // Words are lowercased to match the lowercased sample text.
        currentWordList.set(i,word.toLowerCase());
    }
    
    void addWord( String word) {
        currentWordList.add(word.toLowerCase());
    }
    
    void addWordAt( int i, String word) {
        currentWordList.add(i,word.toLowerCase());
    }
    
    void removeWordAt( int i) {
        currentWordList.remove(i);
    }
    
    void clearCurrentWordList( ) {
        currentWordList.clear();
    }
    
    boolean wordExists(int i) {
        try {
            return currentWordList.get(i) != null;
        } catch (IndexOutOfBoundsException e) {}
        return false;
    }
    
    void setCurrentWordList(String currentWordListName) {
        this.currentWordListName = currentWordListName;
        // An unknown name makes currentWordList null, and every later call on it throws.
        this.currentWordList = wordListMap.get(currentWordListName);
    }

    String getCurrentWordListName() {
        return currentWordListName;
    }

    String[] getCurrentWordArray() {
        String[] sl = new String[currentWordList.size()];
        return currentWordList.toArray(sl);
    }
    
    int getCurrentWordListSize() {
        return currentWordList.size();
    }

    String getWordListNameAt( int i) {
        return wordListNames.get(i);
    }
    
    boolean wordListExists(String listName) {
        return wordListMap.containsKey(listName);
    }
    
    /**
     * The new list becomes current; a name that is listed already keeps its one place and gets the
     * new words.
     */
    void addWordList(String listName, String[] wordArray) {
        if( !wordListMap.containsKey(listName) )
            wordListNames.add(listName);
        wordListMap.put(
            listName, 
            new ArrayList<>( Arrays.asList( wordArray)));
        setCurrentWordList(listName);
    }
    
    private void addWordList(String listName) {
        wordListNames.add(listName);
        wordListMap.put(listName, new ArrayList<>() );
        setCurrentWordList(listName);
    }    

    void removeWordList(String listName) {
        // Afterwards at least one list always exists, and the first remaining list becomes
        // current.
        if( wordListNames.remove(listName) ) {
            wordListMap.remove(listName);
            // there must be at least one word list
            if( wordListNames.isEmpty() ) 
                addWordList("New word list");
            else
                setCurrentWordList( wordListNames.get(0));
        }
    }
    
    void removeDuplicateWords() {
        // clean-up the word list of a potential duplicate word, 
        // trust the inputs
        Iterator<String> it = wordListMap.keySet().iterator();
        while(it.hasNext()) {
            String key = it.next();
            ArrayList<String> words = wordListMap.get(key);
            // LinkedHashSet drops duplicates while keeping first-occurrence order.
            Set<String> wordSet = new LinkedHashSet<>(words);
            wordListMap.put(key, new ArrayList<>(wordSet));
        }
        // The lists were replaced with new objects, so the current list must be fetched again.
        setCurrentWordList(currentWordListName);
    }
}
/* eof */

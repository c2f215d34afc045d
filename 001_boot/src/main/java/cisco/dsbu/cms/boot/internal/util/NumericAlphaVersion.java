/*
 * Splits a version token into a leading integer and a trailing text suffix, then compares by the
 * number first and the suffix second. An empty token means 0 with no suffix. A token that doesn't
 * start with a digit fails in the constructor.
 */
package cisco.dsbu.cms.boot.internal.util;

public class NumericAlphaVersion implements Comparable {
    
    private int    numeric;
    private String alpha;
    
    public NumericAlphaVersion (String version) {
        try {
            extract (version);
        } catch (Exception e) {
            throw new IllegalArgumentException ("Unsupported numeric-alpha version format: " + version + "; " + e);
        }
    } //constructor

    public int compareTo (Object o) {
        NumericAlphaVersion na2 = (NumericAlphaVersion) o;
        
        if (numeric != na2.numeric)
            return (numeric < na2.numeric ? -1 : 1);
        
        // Suffixes compare lexicographically, and an empty suffix sorts before any non-empty one,
        // so "3" comes before "3b".
        return (alpha.compareTo (na2.alpha));
    } //compareTo()
    
    public boolean equals (Object o) {
        
        boolean matches;
        
        try {
            // A null or non-NumericAlphaVersion argument throws in compareTo and becomes false.
            matches = compareTo (o) == 0;
        } catch (Exception e) {
            matches = false;
        }
        
        return (matches);
    } //equals
    
    public int hashCode() {
        // Equal objects have the same number and suffix, so they hash alike.
        return (numeric + alpha.hashCode());
    } //hashCode()
    
    public String toString() {
        // Leading zeros are lost: "05" prints as "5".
        return (numeric + alpha);
    } //toString()
    
    private void extract (String version) {
        numeric = 0;
        alpha   = "";
        
        if (version.equals(""))
            return;
        
        int i;
        for (i = 0; i < version.length(); i++)
            if (!Character.isDigit (version.charAt (i)))
                break;
        // The digit run ends at the first non-digit: "12rc" gives 12 and "rc". For "rc" the run is
        // empty and parseInt throws; a digit run too large for an int also throws.
        numeric = Integer.parseInt (version.substring (0, i));
        alpha = version.substring (i);
    } //extract()
    
} //class NumericAlphaVersion

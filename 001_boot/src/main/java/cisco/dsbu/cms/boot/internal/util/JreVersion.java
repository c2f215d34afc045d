/*
 * Parses JRE version strings of the form major.minor[.micro[_patch]] and orders them field by
 * field, comparing micro and patch as NumericAlphaVersion values. A malformed string makes the
 * constructor throw IllegalArgumentException, so every built instance has all four fields set.
 */
package cisco.dsbu.cms.boot.internal.util;

public class JreVersion
implements Comparable {

    private String version;
    private int    major;
    private int    minor;
    private NumericAlphaVersion micro;
    private NumericAlphaVersion patch;
    
    public JreVersion (String version) {
        this.version = version;
        try {
            extract();
        } catch (Exception e) {
            throw new IllegalArgumentException ("Unsupported JRE version format: " + version + "; " + e);
        }
    } //constructor

    public int compareTo (Object o) {
        JreVersion version2 = (JreVersion) o;
        
        // Major and minor compare numerically before micro and patch, so "1.10" sorts after "1.9".
        if (major != version2.major)
            return (major < version2.major ?  -1 : 1);
        else if (minor != version2.minor)
        	return (minor < version2.minor ? -1 : 1);
            
        int cmp = micro.compareTo (version2.micro);
        if (cmp != 0)
            return (cmp);

        cmp = patch.compareTo (version2.patch);
        if (cmp != 0)
            return (cmp);

        return (0);
    } //compareTo()
    
    public boolean equals (Object o) {
        boolean matches;
        
        try {
            // A null or non-JreVersion argument throws inside compareTo and becomes false.
            matches = compareTo (o) == 0;
        } catch (Exception e) {
            matches = false;
        }
        
        return (matches);
    } //equals()
    
    /**
     * Uses the major and minor parts only, so equal versions such as "1.4" and "1.4.0" hash alike.
     */
    public int hashCode() {
        return (major * 31 + minor);
    } //hashCode()
    
    public String toString() {
        return (version);
    } //toString()
    
    private void extract() {
        major  = 0;
        minor  = 0;
        // A missing micro or patch defaults to an empty value, which parses as 0 with no suffix.
        micro  = new NumericAlphaVersion ("");
        patch  = new NumericAlphaVersion ("");
        
        int offset = 0;
        int dot    = -1;
        
        dot   = version.indexOf ('.', offset);
        // A string with no dot, such as "5", gives indexOf -1; substring then throws, and the
        // constructor reports a format error.
        major = Integer.parseInt (version.substring (offset, dot));

        offset = dot + 1;
        dot   = version.indexOf ('.', offset);
        // Two-part strings stop here: "1.4" gives major 1 and minor 4, with micro and patch left
        // empty.
        if (dot < 0)
        {
            minor = Integer.parseInt (version.substring (offset));
            return;
        }
        minor = Integer.parseInt (version.substring (offset, dot));
        
        offset   = dot + 1;
        // The patch follows an underscore: "1.4.2_05" gives micro 2 and patch 5, since "05" parses
        // to 5.
        int usc  = version.indexOf ('_', offset);
        if (usc < 0) {
            micro = new NumericAlphaVersion (version.substring (offset));
            return;
        } else {
            micro = new NumericAlphaVersion (version.substring (offset, usc));
            patch = new NumericAlphaVersion (version.substring (usc + 1));
        }
    } //extract()

} //class JreVersion

/*
 * Shared short key strings for the version-file markup, each wrapped in a CharString. As interface
 * fields they are implicitly public, static and final, so each key is one instance created when
 * the interface is initialized, and any implementing class can use it unqualified.
 */
package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.xmllite.CharString;

public interface VersionXml {

    public CharString VERSION_FILE          = new CharString ("vf");
    public CharString DISTRIBUTION          = new CharString ("d");
    public CharString PACKAGE               = new CharString ("p");
    public CharString COMPONENT             = new CharString ("c");
    public CharString MINIMUM_JRE           = new CharString ("jre");
    public CharString MAJOR_VERSION         = new CharString ("maj");
    public CharString NAME                  = new CharString ("n");
    public CharString EXTENSION             = new CharString ("x");
    public CharString VERSION               = new CharString ("v");
    public CharString SIZE                  = new CharString ("z");
    public CharString NUM_COMP              = new CharString ("m");
    public CharString MARKED_SUPER          = new CharString ("ms");
    
    
} //interface VersionXml

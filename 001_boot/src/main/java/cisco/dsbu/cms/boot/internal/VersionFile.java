/*
 * Holds one version file read from a filesystem and serves as the parser handler for its top
 * level. It records the minimum JRE and major version, and creates a Distribution for each
 * distribution element. Each Distribution is pushed onto the parser so that it handles the nested
 * content. A count of latest components decides whether the file contributes anything.
 */
package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.util.JreVersion;
import cisco.dsbu.cms.boot.internal.xmllite.CharString;
import cisco.dsbu.cms.boot.internal.xmllite.Handler;
import cisco.dsbu.cms.boot.internal.xmllite.ParseException;
import cisco.dsbu.cms.boot.internal.xmllite.Parser;

import java.io.InputStream;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

// Describe a version file.

class VersionFile implements Handler, VersionXml
{

  private URL filesystem;
  private InputStream stream;
  
  /**
   * Set when parsing fails; StartupError reports this ahead of any version mismatch.
   */
  private Exception parseException;
  
  private JreVersion jreVer;
  private int majVer;
  private List distributions;

  /**
   * Goes up for each component that becomes latest and down when one stops being latest;
   * isContributing is true only while it is positive.
   */
  private int numLatest;
  
  // The XML element currently being parsed. 
  
  private CharString currElem;

  // Constructor
  
  VersionFile(URL filesystem,InputStream stream)
  {
    this.filesystem = filesystem;
    this.stream = stream;
    distributions = new LinkedList();
  }

  URL getFilesystem() { return filesystem; }
  InputStream getStream() { return stream; }

  int getMajorVersion() { return majVer; }
  JreVersion getJreVersion() { return jreVer; }
  List getDistributions() { return distributions; }

  boolean isContributing() { return numLatest > 0; }

  void updateNumLatest(boolean isLatest)
  {
    if( isLatest )
      ++numLatest;
    else
      --numLatest;
  }
  
  void setParseException(Exception ex)
  {
    parseException = ex;
  }

  Exception getParseException()
  {
    return parseException;
  }

  // The version file is identified by its filesystem.

  public String toString()
  {
    return "version file from filesystem "+ filesystem; 
  }
  
  // Handler methods

  public void startDocument(Parser parser) throws ParseException
  {
    // nothing to do here
  }

  public CharString startElement(Parser parser,CharString elem)
    throws ParseException
  {
    // Cleared first so that elementData ignores text inside unrecognized elements.
    currElem = null;
    if( elem.equals(VERSION_FILE) )
      currElem = VERSION_FILE;
    else if( elem.equals(MINIMUM_JRE) )
      currElem = MINIMUM_JRE;
    else if( elem.equals(MAJOR_VERSION) )
      currElem = MAJOR_VERSION;
    else if( elem.equals(DISTRIBUTION) ) {
      currElem = DISTRIBUTION;
      Distribution dist = new Distribution(this);
      distributions.add( dist );
      // From here the parser sends the nested elements to the new Distribution.
      parser.pushHandler( dist );
    }
    return currElem;
  }
  
  public void elementData(Parser parser,CharString data)
    throws ParseException
  {
    // The identity comparison works because startElement stores the shared constants themselves;
    // majVer stays 0 if its element is absent.
    if( currElem == MINIMUM_JRE )
      jreVer = new JreVersion( data.toString() );
    else if( currElem == MAJOR_VERSION )
      majVer = data.toInt();
  }

  public void endElement(Parser parser,CharString elem) 
    throws ParseException
  {}
  
  public void endDocument(Parser parser) throws ParseException
  {}
  
}

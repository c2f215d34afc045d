package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.xmllite.CharString;
import cisco.dsbu.cms.boot.internal.xmllite.Handler;
import cisco.dsbu.cms.boot.internal.xmllite.ParseException;
import cisco.dsbu.cms.boot.internal.xmllite.Parser;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// A package described in a version file, and the logic that loads the
// contents of its components.

class Package implements Handler, VersionXml
{
  private static final boolean DEBUG = true;

  // The load states of the package. The first thread that requests a load
  // moves the package out of NOT_LOADED.

  private static final byte NOT_LOADED = 0;
  private static final byte LOADING = 1;
  private static final byte LOADED = 2;

  // The distribution this package is a part of.

  private Distribution container;

  // The fields of this package as defined in the version.xml file.

  private String name;
  private String extension;
  private int size;
  private List components;

  // The currently active XML element. 

  private CharString currElem;

  // The loadState represents the load state of this package.

  private byte loadState;

  // The number of latest components that this package has.

  private int numLatest;

  // Constructor

  Package(Distribution container)
  {
    this.container = container;
    this.loadState = NOT_LOADED; 
  }

  // Accessor for the filesystem of this package.

  URL getFilesystem()
  {
    return container.getFilesystem();
  }

  // Print the full name of the package.

  public String toString() 
  {
    return name + '.' + extension;
  }

  // Accessor for the components of this package.

  List getComponents()
  {
    return components;
  }

  // Update the number of latest components, and pass the update on to the
  // containing distribution.

  void updateNumLatest(boolean isLatest)
  {
    if( isLatest )
      numLatest += 1;
    else 
      numLatest -= 1;

    container.updateNumLatest(isLatest);
  }

  // Load a package in response to package load request.

  void load()
  {
    // Only the state change is under the lock; the load itself runs outside it. A second caller
    // during LOADING returns at once without waiting for the contents.
    synchronized( this ) {
      // If the package has already been booted we have nothing more to do.
      // Otherwise, we need to advertise that we are loading.
      if( loadState != NOT_LOADED )
	return;
      else
	loadState = LOADING;
    }
    loadPackage();
    synchronized( this ) {
      // Set even if loading failed, so a package is never loaded twice.
      loadState = LOADED;
    }
  }

  // Dispatch to the appropriate package load logic, depending on the type
  // of the package: file-system or package.

  private void loadPackage()
  {
    // A null or empty extension means the components are plain files in the filesystem.
    if( extension == null || extension.equals("") ) // filesystem
      loadUnpackaged();
    else if( extension.equals("sgz") ) // sgz
      loadSgzPackage();
    else // unknown extension - complain and ignore
      System.out.println( "Unknown extension; ignoring "+ name +"."+ extension );
  }

  // Read the contents of an InputStream into a provided byte[], until it is
  // full or the stream ends.

  private void getContents(InputStream inStream, byte [] bytes)
    throws IOException
  {
    int bytesRead = 0;
    // Stops early at end of stream without an error; bytes past the end stay zero.
    while( bytesRead < bytes.length ) {
      try {
  	int bytesUnread = bytes.length - bytesRead;
  	int count = inStream.read( bytes, bytesRead, bytesUnread );
  	// A read returns -1 at end of stream; a zero count is also treated as the end, so the loop
  	// cannot spin.
  	if( count <= 0 )
  	  break;
  	bytesRead += count;
      }
      catch( java.io.EOFException ex ){
  	// if EOF then we have all the bytes and we're done
        break;
      }
    }// while there are bytes to read
  }

  // Load logic for a file-system package.

  private void loadUnpackaged()
  {
    for( Iterator i=components.iterator(); i.hasNext(); ) {
      Component component = (Component) i.next();

      // Only latest components are loaded; the others keep their current state.
      if( ! component.isLatest() )
	continue;

      InputStream inStream = null;
      try {
        // The component name is resolved against the filesystem URL.
        inStream = new URL( getFilesystem(), component.getName() ).openStream();
        byte [] bytes = new byte [component.getSize()];
        getContents( inStream, bytes );
        // Plain files are always marked signed; no signature is checked on this path.
        component.setSigned(true); // trusted
        component.setContents(bytes);
      }
      catch( MalformedURLException ex ){
        component.setContentsNotFound();
	ex.printStackTrace();
      }
      catch( IOException ex ){
        component.setContentsNotFound();
	ex.printStackTrace();
      }
      finally {
        try {
          if( inStream != null )
            inStream.close();
        }
        catch( IOException ex ) {
	  ex.printStackTrace();
	}
      }// end finally

    }// end for all components
  }

  // Load logic for an SGZ package.

  private void loadSgzPackage()
  {
    URL pkg;
    try {
      pkg = new URL( getFilesystem(), name +"."+ extension );
    }
    catch( MalformedURLException ex ) {
      ex.printStackTrace();
      return;
    }

    System.out.println( "Loading package: "+ pkg );
    InputStream inStream = null;
    SgzReader sgzFile = null;
    try {

      inStream = pkg.openStream();
      sgzFile = new SgzReader( inStream );
      for( Iterator i=components.iterator(); i.hasNext(); ) {
	Component component = (Component) i.next();

	// Skip the component if it is not the latest one.

	if( ! component.isLatest() )
	  continue;

	// Iterate over sgzFile elements until a matching element is 
	// found or the end if the sgz file is reached

	String sgzFileElemName;
	String component_name = component.getName();
	// The search only moves forward, so components must appear in the archive in version-file
	// order. With components A, B and archive order B, A, finding A passes B, and B is then marked
	// not found.
	do {
	  sgzFileElemName = sgzFile.getNextElement();
	  if( sgzFileElemName == null ) {
	    // Reaching the end marks this and every remaining component, latest or not, as not found,
	    // and stops loading.
	    markContentsNotFound( component, i );
	    return;
	  }
	  if( sgzFileElemName.equals(component_name) )
	    break;
	} while( true );

	// A matching entry was found; check its signature.

	int signatureStatus = sgzFile.getElementStatus();
	// An element with a signature error is treated as missing.
	if( signatureStatus == SignatureStatus.ERROR )
	  component.setContentsNotFound();
	else {
	  component.setSigned(signatureStatus == SignatureStatus.INTACT);
	  component.setContents( sgzFile.getElementData() );
	}

      }// for all components
    }
    catch( IOException ex ) {
      ex.printStackTrace();
      // After an I/O error, every component not yet loaded, latest or not, is marked not found.
      for( Iterator i=components.iterator(); i.hasNext(); ) {
	Component component = (Component) i.next();
	if( ! component.isContentsLoaded() )
	  component.setContentsNotFound();
      }
    }
    finally {
        
      try {
	// Closing the reader closes the gzip stream and the underlying stream with it.
	if( sgzFile != null )
	  sgzFile.close();
	else if( inStream != null )
	  inStream.close();
      }
      catch( IOException ex ) {
	ex.printStackTrace();
      }
    }
      
  }//end loadSgzPackage
 
  // remaining components contents have not been found in sgz package

  private void markContentsNotFound(Component latestComponent, Iterator i)
  {
    latestComponent.setContentsNotFound();
    while( i.hasNext() )
      ((Component) i.next()).setContentsNotFound();
  }
  
  // Implementation of Handler

  public void startDocument(Parser parser) throws ParseException
  {
    throw new ParseException(parser,"Unexpected start-of-document");
  }

  // This handler handles the elements of a package.
    
  public CharString startElement(Parser parser,CharString elem) 
    throws ParseException
  {
    // Unrecognized elements return null and their data is ignored by elementData.
    currElem = null;
    if( elem.equals(NAME) )
      currElem = NAME;
    else if( elem.equals(EXTENSION) )
      currElem = EXTENSION;
    else if( elem.equals( SIZE ) )
      currElem = SIZE;
    else if( elem.equals( NUM_COMP ) )
      currElem = NUM_COMP;
    else if( elem.equals(COMPONENT) ) {
      currElem = COMPONENT;
      Component component = new Component( this );
      components.add( component );
      // Nested elements are handled by the component until it is popped from the parser.
      parser.pushHandler( component );
    }
    return currElem;
  }
    
  public void elementData(Parser parser,CharString data)
    throws ParseException
  {
    // Identity comparison works because startElement stores the constants themselves.
    if( currElem == NAME )
      name = data.toString();
    else if( currElem == EXTENSION )
      extension = data.toString();
    else if( currElem == SIZE )
      size = data.toInt();
    else if( currElem == NUM_COMP )
      components = new ArrayList( data.toInt() );
  }
    
  public void endElement(Parser parser,CharString elem)
    throws ParseException
  {
    // Returns control to the handler below on the parser's stack.
    if( elem.equals(PACKAGE) )
      parser.popHandler();
  }

  public void endDocument(Parser parser) throws ParseException
  {
    throw new ParseException(parser,"Unexpected end-of-document");
  }

}

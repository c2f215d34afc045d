package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.external.MemberFilesysDiscoverer;
import cisco.dsbu.cms.boot.internal.jobq.JobHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// FilesysHandler discovers the jars/classes contained in a filesystem,
// as well as the filesystems contributed by the discovered components. 
// It is running in a discoverer-handler thread. 
//
// Recall that to be external-content-aware, discoverable components
// implement cisco.dsbu.cms.boot.external.MemberFilesysDiscoverer.

class FilesysHandler implements JobHandler, DiscoveryPackage
{
  private static final boolean DEBUG = true;

  private FilesysDiscoverer filesysDiscoverer;
  private ComponentDb componentDb;

  // The class loader into which the discovered classes are added.
  
  private DiscoveryClassLoader discoveryClassLoader;

  
  // Constructor
  
  FilesysHandler(FilesysDiscoverer filesysDiscoverer,
                 ComponentDb componentDb,
                 DiscoveryClassLoader discoveryClassLoader)
  {
    this.filesysDiscoverer = filesysDiscoverer;
    this.componentDb = componentDb;
    this.discoveryClassLoader = discoveryClassLoader;
  }

  // Process the filesystem. First, discover the classes in the jar file
  // contained in the filesystem. Then let the class loader use the
  // discovered classes to discover the member-filesystems that the filesystem
  // contributes.
  
  private void processFilesystem(URL filesys)
  {
    System.out.println( "Processing filesystem: "+ filesys );

    List classnames = new ArrayList();
    
    // Open the jar file of the filesys. If there is no jar file in the
    // filesys then the filesys contributes no class files, and there
    // is nothing to integrate.
    
    InputStream jarStream;
    SgzReader sgzFile = null;
    try {
      // Resolved against filesys, so a filesystem URL must end with '/' for the package to be
      // looked up inside it rather than beside it.
      jarStream = new URL( filesys,PACKAGE_NAME ).openStream();
    }
    catch( IOException ex ){
      // Any failure to open the package, not only its absence, is treated as an empty filesystem
      // and is not printed.
      return;
    }
    
    try {
      sgzFile = new SgzReader( jarStream );
      String filename;
      while( (filename = sgzFile.getNextElement()) != null ) {

        // If the file is a version file, integrate it.
          
        if( filename.endsWith( VERSION_FILE ) ) {
          byte [] bytes = sgzFile.getElementData();
          InputStream inStream = new ByteArrayInputStream( bytes );
          // The data is an in-memory copy, so the database can read it independently of the
          // archive's position.
          componentDb.integrateFile( filesys,inStream );
        }
          
        // If the entry is not a class file then we don't care about it.
        
        else if( ClassFile.isClassFile(filename) ) {
          int status = sgzFile.getElementStatus();
          // Elements whose signature check fails are dropped; unsigned and intact classes are both
          // added, and only intact ones count as platform classes.
          if( status != SignatureStatus.ERROR ) {
            String className = ClassFile.getClassName( filename );
            boolean ofPlatform = (status == SignatureStatus.INTACT);
            byte [] bytes = sgzFile.getElementData();
            // Every class of the package is added before any is loaded below, so a discoverer may
            // refer to classes that come later in the archive.
            discoveryClassLoader.addClass( className,bytes,ofPlatform );
            classnames.add( className );
          }
        }
                  
      }// while there are more jar entries
        

    }
    catch( MalformedURLException ex ) {
      // Classes added before the failure stay in the loader, but none of this filesystem's
      // discoverers are run.
      ex.printStackTrace();
      return;
    }
    catch( IOException ex ) {
      ex.printStackTrace();
      return;
    }
    finally {
        
      // Closing the reader closes the gzip stream and with it jarStream, so only one of them is
      // closed.
      try {
        if( sgzFile != null )
          sgzFile.close();
        else if( jarStream != null )
          jarStream.close();
      }
      catch( IOException ex ){
        ex.printStackTrace();
      }
        
    }// finally close jar file and jar input stream

    // Let the just-discovered member filesystem discoverers discover.
    discoverMemberFilesys( filesys,classnames );
  }

  // Let the just-discovered member filesystem discoverers discover.
  
  private void discoverMemberFilesys(URL filesys,List classnames)
  {
    // Get each need-to-run-in-discovery-package discoverer, tell it to
    // discover the filesystems it identifies, and make each of those
    // discovered filesystems available to the parent discoverer for
    // discovery.

    for( Iterator iter=classnames.iterator(); iter.hasNext(); ) {
      String classname = (String) iter.next();

      // Try to load the class. We are only interested in member-filesystem
      // discoverer classes. These are those classes that can be cast to the 
      // MemberFilesysDiscoverer class. Otherwise, report the exception.

      MemberFilesysDiscoverer discoverer;
      try {
        // Every class is instantiated before the cast, so constructors of non-discoverer classes
        // run too. Classes with no public no-argument constructor, interfaces and abstract classes
        // end up in the generic catch and are printed.
        discoverer = (MemberFilesysDiscoverer)
          discoveryClassLoader.loadClass( classname ).newInstance();
      }
      catch( java.lang.ClassCastException unused ) {
        // This class is not of type MemberFilesysDiscoverer,
        continue;
      }
      catch( Exception ex ) {
        ex.printStackTrace();
        continue;
      }
      
      // The initialization is to inform the discoverer of some useful
      // information regarding the discovery.
      // - the main filesystem
      // - the url of the container filesystem
      
      discoverer.init( filesysDiscoverer.getMainFilesys(), filesys );
      
      // Discover the filesystems determined by this component 
      // to be discoverable.
      
      URL [] filesystems = discoverer.discover();
      // A null result means this discoverer contributes no filesystems.
      if( filesystems == null )
        continue;

      // For each newly discovered filesystem, submit it to the parent
      // discoverer to be examined.
      
      for( int i=0; i < filesystems.length; ++i )
        filesysDiscoverer.submit( filesystems[i] );

    }// for each need-to-run-in-discovery-package discoverable component 
      
  }

  // Implementation of JobHandler
  
  public void process(Object item,boolean isLast)
  {
    // The item must be a URL; isLast is not used.
    processFilesystem( (URL) item );
  }

}

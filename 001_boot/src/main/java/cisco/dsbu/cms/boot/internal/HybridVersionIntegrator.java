package cisco.dsbu.cms.boot.internal;

import java.util.Iterator;
import java.util.List;

// Version integrator for hybrid filesystem model: 
// The packages of the first integrated version file are added to the
// component database without checking; the packages of every later
// version file are integrated with checking.

class HybridVersionIntegrator implements VersionIntegrator
{
  private static final boolean DEBUG = true;

  /**
   * Which file is first depends only on call order, not on the files' contents.
   */
  private boolean isFirstFile = true;
  
  private ComponentDb compDb;

  // Configuration method: the component database into which packages are 
  // integrated.
  
  public void setComponentDb(ComponentDb compDb)
  {
    this.compDb = compDb;
  }

  // Implementation of integrateFile
  
  public synchronized void integrateFile(VersionFile verFile)
  {
    System.out.println( "Integrating "+ verFile );

    if( isFirstFile )
      System.out.println( "\tThis is the first file" );

    for( Iterator i=verFile.getDistributions().iterator(); i.hasNext(); ) {
      Distribution dist = (Distribution) i.next();
      for( Iterator p=dist.getPackages().iterator(); p.hasNext(); ) {
        Package pkg = (Package) p.next();
          
        if( isFirstFile )
          compDb.integrateWithoutChecking( pkg );
        else
          compDb.integrateWithChecking( pkg );

      }// for every package in this version file
    }// for every distribution in this version file
      
    // Cleared even when the file had no packages, so an empty first file still uses up the
    // unchecked integration.
    isFirstFile = false;

  }// integrateFile
  
}

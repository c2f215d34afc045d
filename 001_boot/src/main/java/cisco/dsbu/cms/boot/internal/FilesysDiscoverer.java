package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.external.MemberFilesysDiscoverer;
import cisco.dsbu.cms.boot.internal.jobq.JobHandler;
import cisco.dsbu.cms.boot.internal.jobq.JobOwner;
import cisco.dsbu.cms.boot.internal.jobq.JobQueue;

import java.net.URL;

// Discover components in a given filesystem and all the filesystems 
// discovered by the plugins contained in the filesystem.

class FilesysDiscoverer implements JobOwner
{

  private URL mainFilesys;
  private ComponentDb componentDb;
  
  // The job queue that lists the filesystems that have yet to be discovered.
   
  private JobQueue submitQ;

  // The class loader (and its definition store) that loads the discovery-
  // time Java classes.
  
  private DiscoveryClassLoader discoveryClassLoader;

  
  // Constructor
  
  FilesysDiscoverer(URL mainFilesys, ComponentDb componentDb)
  {
    this.mainFilesys = mainFilesys;
    this.componentDb = componentDb;
    // The queue calls back createHandler on this object whenever it needs a handler, so the class
    // loader must exist before the first submit.
    submitQ = new JobQueue(this, 0);
    // Done in the constructor so that every handler gets the same, already built loader.
    createClassLoader();
  }

  // Accessor for mainFilesys
  
  URL getMainFilesys()
  {
    return mainFilesys;
  }

  // Create the class loader that will be used to load the discovery-time
  // Java classes. It is given the MemberFilesysDiscoverer class, the type
  // of the units that discover the filesystems contributed by plugins.
  
  private void createClassLoader()
  {
    Class [] discoverers = { MemberFilesysDiscoverer.class };
    discoveryClassLoader = new DiscoveryClassLoader( discoverers );
  }

  // Submit the specified filesystem to the discoverer.
  
  synchronized void submit(URL filesys)
  {
    // Handler threads call this for each member filesystem they find, so submissions are
    // serialized on this discoverer.
    submitQ.submit(filesys,false);
  }

  // Wait until discovery is complete.
  
  void waitForCompletion()
  {
    submitQ.waitForCompletion();
  }

  // The job-queue is asking us to create a job handler.
  
  public JobHandler createHandler(JobQueue jobq)
  {
    // All handlers share one class loader, so classes from every discovered filesystem end up in
    // the same loader.
    return new FilesysHandler( this,componentDb,discoveryClassLoader );
  }

  
}

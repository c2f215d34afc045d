/*
 * Second queue stage: each job is a version file that VersionReadHandler has already parsed. The
 * handler registers the file in the component database and then passes it to the integrator.
 */
package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.jobq.JobHandler;

class VersionIntgHandler implements JobHandler {

    private ComponentDb      compDb;
    private VersionIntegrator integrator;
    
    VersionIntgHandler (ComponentDb compDb, VersionIntegrator integrator) {
        this.compDb     = compDb;
        this.integrator = integrator;
    }
    
    public void process(Object data, boolean terminal) {

        VersionFile file = (VersionFile) data;
        
        // Integration runs only when addVersionFile returns true; otherwise the file is dropped
        // here.
        if (compDb.addVersionFile(file))
            integrator.integrateFile (file);
    
    } //process()

} //class VersionIntgHandler

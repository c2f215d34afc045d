/*
 * Factory that JobQueue calls for each worker thread it starts, so every thread gets its own
 * handler.
 */
package cisco.dsbu.cms.boot.internal.jobq;

public interface JobOwner {

    public JobHandler createHandler (JobQueue queue);
    
} //interface JobOwner

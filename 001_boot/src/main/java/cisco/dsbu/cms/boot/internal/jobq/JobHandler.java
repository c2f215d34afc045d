/*
 * Work callback run on a worker thread for each fetched job; terminal carries that job's
 * wait-for-completion flag.
 */
package cisco.dsbu.cms.boot.internal.jobq;

public interface JobHandler {

    public void process (Object data, boolean terminal);
    
} //interface JobHandler

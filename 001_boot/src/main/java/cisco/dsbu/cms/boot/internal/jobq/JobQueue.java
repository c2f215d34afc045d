/*
 * Work queue that starts worker threads on demand. Submit appends a job and may start one
 * JobThread, and each worker takes jobs in FIFO order until it finds the list empty, then exits.
 * Workers get their handler from the owner. The job list, the worker count and job completion are
 * guarded by this object's monitor, which also serves for wait and notifyAll.
 */
package cisco.dsbu.cms.boot.internal.jobq;

import java.util.LinkedList;
import java.util.List;

public class JobQueue {

    private JobOwner owner;
    private int      maxHandlers;
    private int      numHandlers;
    private List     queue = new LinkedList(); 
    
    public JobQueue (JobOwner owner, int maxHandlers) {
        this.owner       = owner;
        this.maxHandlers = maxHandlers;
    } //constructor
    
    
    public synchronized void submit (Object data, boolean waitForCompletion) {
        Job job = new Job (data, waitForCompletion);
        queue.add (job);
        triggerHandler();
        if (!waitForCompletion)
            return;

        // The wait releases the monitor so workers can run; JobThread marks the job completed and
        // calls notifyAll under the same lock. Interrupts are ignored and the loop keeps waiting.
        while (!job.isCompleted()) {
            try {
                wait();
            } catch (InterruptedException e) {
                //continue
            }
        }
    } //submit()
    
    
    public synchronized void waitForCompletion() {
        // Returns only when no job is queued and every started worker has exited.
        while (!queue.isEmpty() || numHandlers != 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                //continue
            }
        }
    } //waitForCompletion()
    

    synchronized Job fetch() {
        if (queue.isEmpty())
            return (null);
        else
            return ((Job) queue.remove(0));
    } //fetch()

    
    synchronized void handlerEnding (JobThread thread) {
        numHandlers --;
        if (numHandlers == 0)
            notifyAll();
    } //handlerEnding()
    
    
    private synchronized void triggerHandler() {
        if (queue.isEmpty())
            return;
        
        // A maxHandlers of zero or less means no limit; with a limit of 2 and two workers running,
        // the new job waits in the list until a running worker fetches it.
        if (maxHandlers > 0 && numHandlers >= maxHandlers)
            return;
        
        try {
            JobHandler handler = owner.createHandler (this);
            Thread thread = new JobThread (this, handler);
            // Counted before start so that the worker's handlerEnding has an increment to balance.
            // If createHandler throws, no worker is counted and the job stays in the list for a
            // running or later-started worker.
            numHandlers ++;
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    } //triggerHandler()
    
} //class JobQueue

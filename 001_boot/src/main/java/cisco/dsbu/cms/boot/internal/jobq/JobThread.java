package cisco.dsbu.cms.boot.internal.jobq;

/**
 * Drains the queue until it is empty, then exits; the queue starts new threads for later jobs.
 */
final class JobThread extends Thread {

    private JobQueue   queue;
    private JobHandler handler;

    JobThread (JobQueue queue, JobHandler handler) {
        this.queue   = queue;
        this.handler = handler;
    } //constructor
    
    public final void run() {
        Job job = null;
        
        while (true) {
            // Marking the job complete and fetching the next one share one lock hold, so a waiting
            // submitter never sees the thread as neither busy nor ended.
            synchronized (queue) {
                if (job != null) {
                    job.setCompleted();
                    queue.notifyAll();
                }
                
                job = queue.fetch();
                // The count drops in the same lock hold as the empty fetch, so a job submitted
                // after it starts a new worker.
                if (job == null) {
                    queue.handlerEnding (this);
                    break;
                }
            }
            
            // Exceptions from a handler are printed and the loop continues; the job is still
            // marked complete.
            try {
                handler.process (job.getData(), job.isWaitForCompletion());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } //while
    } //run()
    
    
} //class JobThread

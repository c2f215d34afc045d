/*
 * One queued item: its data, whether the submitter blocks until it finishes, and a completion
 * flag. JobThread sets the flag and submit reads it, both while holding the queue's lock.
 */
package cisco.dsbu.cms.boot.internal.jobq;

class Job {

    private Object  data;
    private boolean waitForCompletion;
    private boolean isCompleted;

    Job (Object data, boolean waitForCompletion) {
        this.data             = data;
        this.waitForCompletion = waitForCompletion;
    }
    
    Object getData() {
        return (data);
    } //getData()

    boolean isWaitForCompletion() {
        return (waitForCompletion);
    } //isWaitForCompletion()

    void setCompleted() {
        isCompleted = true;
    } //setCompleted()

    boolean isCompleted() {
        return (isCompleted);
    } //isCompleted()

} //class Job

/*
 * First queue stage: parses each version file's stream with the lightweight XML parser, using the
 * file object itself as the event handler, then passes the file on to the integration queue.
 */
package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.jobq.JobHandler;
import cisco.dsbu.cms.boot.internal.jobq.JobQueue;
import cisco.dsbu.cms.boot.internal.xmllite.Parser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

class VersionReadHandler implements JobHandler {

    private static final boolean DEBUG = true;
    
    private JobQueue verIntgQ;
    
    VersionReadHandler (JobQueue verIntgQ) {
        this.verIntgQ = verIntgQ;
    }
    
    public void process (Object data, boolean terminal) {
        
        VersionFile file = (VersionFile) data;
        
        // Decodes with the platform default charset, since InputStreamReader gets no charset
        // argument.
        Reader reader = new InputStreamReader (file.getStream());
        Parser parser = new Parser();
        try {
            parser.setSource (reader);
            parser.pushHandler (file);
            parser.startParsing();
        } catch (Exception e) {
            // Parse failures are stored on the file instead of thrown, so the file still reaches
            // the integration queue below.
            file.setParseException (e);
        }
        
        try {
            reader.close();
        } catch (IOException e) {
            if (DEBUG) e.printStackTrace();
        }
        
        // Submits without waiting, so this worker can fetch its next file while integration runs
        // on its own queue.
        verIntgQ.submit (file, false);
    
    } //process()

} //class VersionReadHandler

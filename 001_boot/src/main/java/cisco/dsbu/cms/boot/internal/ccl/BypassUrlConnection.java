/*
 * URL connection over a stream that BypassUrlStreamHandler has already opened, so connect has
 * nothing to do.
 */
package cisco.dsbu.cms.boot.internal.ccl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class BypassUrlConnection extends URLConnection {

    private InputStream inputStream;

    BypassUrlConnection (URL url, InputStream inputStream) {
        super (url);
        this.inputStream = inputStream;
    }
    
    public String getContentType() {
        // Guesses the MIME type from the file name's extension using the JDK's built-in table; an
        // unknown extension yields null.
        return (URLConnection.guessContentTypeFromName (url.getFile()));
    } //getContentType()

    public InputStream getInputStream()
    throws IOException {
        // Returns the same stream on every call, so a second caller continues from where the first
        // stopped reading.
        return (inputStream);
    } //getInputStream()

    public void connect()
    throws IOException {
    } //connect()

} //class BypassUrlConnection

/*
 * Resolves URLs built by BypassClassLoader.getResource back into that loader's getStream and wraps
 * the resulting stream in a BypassUrlConnection.
 */
package cisco.dsbu.cms.boot.internal.ccl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

class BypassUrlStreamHandler extends URLStreamHandler {

    private BypassClassLoader classLoader;

    BypassUrlStreamHandler (BypassClassLoader classLoader) {
        this.classLoader = classLoader;
    }
    
    protected URLConnection openConnection (URL url)
    throws IOException {
        
        String     resourceName = url.getFile();
        // Makes the lookup name relative: "/img/a.png" becomes "img/a.png"; only one leading slash
        // is removed.
        if (resourceName.startsWith ("/"))
            resourceName = resourceName.substring (1);
        
        InputStream inputStream = classLoader.getStream (resourceName);
        // A missing resource fails here with IOException, which URL.openStream passes on to its
        // caller.
        if (inputStream == null)
            throw new IOException ("Unable to open " + url);

        return (new BypassUrlConnection (url, inputStream));
    } //openConnection()

} //class BypassUrlStreamHandler

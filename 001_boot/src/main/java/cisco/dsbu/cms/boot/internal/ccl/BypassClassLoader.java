package cisco.dsbu.cms.boot.internal.ccl;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.security.AllPermission;
import java.security.Permission;
import java.security.Permissions;
import java.security.ProtectionDomain;
import java.security.SecureClassLoader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Class loader that defines classes from data supplied by subclasses. Signed
classes get this loader's own protection domain; unsigned classes get the same
permissions without AllPermission.
 *
 */

public abstract class BypassClassLoader extends SecureClassLoader {
    
    /**
     * Used for classes whose data reports itself signed; holds this loader class's own domain.
     */
    private ProtectionDomain  mSignedPD;
    /**
     * Same code source and permissions as the signed domain, minus any AllPermission.
     */
    private ProtectionDomain  mUnsignedPD;
    private Map               mParentClasses;
    private URLStreamHandler  urlStreamHandler;
    
    /**
     * Constructs an instance of the class loader, passing in a list of classes
    that should be loaded from this class loader's parent (preventing the loading
    of variant definitions by this loader).
     * @param parentClasses classes returned as-is instead of being defined here
     */
    public BypassClassLoader (Class [] parentClasses) {
        mParentClasses = new HashMap (parentClasses.length);
        for (int i = 0; i < parentClasses.length; i ++)
            mParentClasses.put (parentClasses [i].getName(), parentClasses [i]);
        initProtectionDomains();
    } //constructor

    
    private void initProtectionDomains() {
        
        ProtectionDomain signedPD = getClass().getProtectionDomain();
        mSignedPD = signedPD;
        
        Permissions perms = new Permissions();
        Enumeration theseperms = signedPD.getPermissions().elements();
                
        // Copies every permission except AllPermission, so unsigned classes keep narrower grants
        // but never blanket access.
        while (theseperms.hasMoreElements()) {
            Permission thisperm = (Permission) theseperms.nextElement();
            if (!(thisperm instanceof AllPermission))
                perms.add (thisperm);
        }
        
        mUnsignedPD = new ProtectionDomain (signedPD.getCodeSource(), perms);
    } //initProtectionDomains()
    
    /**
     * Order is: already loaded here, then the system loader, then the parent-class map, then this
     * loader's own data. A system class therefore always wins over a definition supplied here.
     */
    public synchronized Class loadClass(String name, boolean resolve)
    throws ClassNotFoundException {
        
        Class c;

        c = findLoadedClass(name);
        
        if (c != null)
            return (c);
        
        // A miss in the system loader is expected and swallowed so lookup can fall through.
        try {
            c = findSystemClass(name);
            if (c != null)
                return (c);
        } catch (ClassNotFoundException e) {
            
        }
        
        // Classes from the map are returned as given and are never resolved by this loader.
        c = (Class) mParentClasses.get (name);
        if (c == null) {
            c = findClass (name);
            if (resolve) resolveClass(c);
        }
        return (c);
    } //loadClass()

    
    /**
     * Throws ClassNotFoundException when the subclass has no data for the name.
     */
    protected synchronized Class findClass (String name)
    throws ClassNotFoundException {
        
        ClassData classData = getClassData (name);
        if (classData == null)
            throw new ClassNotFoundException (name);
        
        byte [] b = classData.getContents();
        return (defineClass (name, b, 0, b.length, classData.isSigned() ? mSignedPD : mUnsignedPD));
    } //findClass()
    
    /**
     * Returns a URL only if the subclass can currently supply a stream. The URL resolves through
     * this loader, not the network.
     */
    public URL getResource (String name) {
        
        // Created lazily and reused for every URL this loader hands out.
        if (urlStreamHandler == null)
            urlStreamHandler = new BypassUrlStreamHandler (this);
        
        if (getStream (name) == null)
            return (null);
        
        URL url = null;
        try {
            url = new URL (getUrlProtocol(), null, -1, name, urlStreamHandler);
        } catch (MalformedURLException e) {
        }
        
        return (url);
    } //getResource()

    public InputStream getResourceAsStream (String name) {
        return (getStream (name));
    } //getResourceAsStream()

    protected abstract ClassData getClassData (String name);
    
    protected abstract InputStream getStream (String name);
    
    protected abstract String getUrlProtocol();
    
} //class BypassClassLoader

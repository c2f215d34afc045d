package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.ccl.BypassClassLoader;
import cisco.dsbu.cms.boot.internal.ccl.ClassData;
import cisco.dsbu.cms.boot.internal.ccl.DefaultClassData;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Custom class loader used for loading newly discovered classes
 * <p>Class files that contain implementations of one of the supertypes
 *    of interest to the application may be discovered only later in the
 *    booting process.  This class loader holds the data for those
 *    newly discovered classes.</p>
 */
class DiscoveryClassLoader extends BypassClassLoader
{
	/**
	 * Map containing overrides for newly discovered classes
	 */
	private Map discoveryClasses = new HashMap();


	DiscoveryClassLoader(Class[] bypass_classes)
	{
		super(bypass_classes);
	}


	/**
	 * Add a new class
	 * @param clasz class name
	 * @param data class data
	 * @param is_signed signing status
	 */
	synchronized void addClass(String clasz, byte[] data, boolean is_signed)
	{
		// The first data added for a class name wins; later additions with the same name are
		// ignored.
		if (discoveryClasses.get(clasz) == null) {
			discoveryClasses.put(clasz, new DefaultClassData(data, is_signed));
		}
	}


	protected ClassData getClassData(String clasz)
	{
		return (ClassData) discoveryClasses.get(clasz);
	}


	protected InputStream getStream(String resname)
	{
		// This loader serves classes only and no resources.
		return null;
	}


	protected String getUrlProtocol()
	{
		return "cms_filesys";
	}
}

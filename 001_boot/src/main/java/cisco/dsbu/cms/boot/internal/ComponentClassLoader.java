/*
 * Serves class bytes and resource streams for the booted application from the component database
 * to the BypassClassLoader base; asking for a component whose package is not yet loaded blocks
 * until that package is loaded.
 */
package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.ccl.BypassClassLoader;
import cisco.dsbu.cms.boot.internal.ccl.ClassData;

import java.io.InputStream;

/**
 * Custom class loader for loading from the memory-resident component database
 */
class ComponentClassLoader extends BypassClassLoader
{
	private ComponentDb compDb;

	
	ComponentClassLoader(Class[] bypass_classes, ComponentDb comp_db)
	{
		super(bypass_classes);
		this.compDb = comp_db;
	}


	protected ClassData getClassData(String clasz)
	{
		// Returns the Component itself as the ClassData, or null when no component has that name
		// or its contents were not found.
		return compDb.getClassData(clasz);
	}


	protected InputStream getStream(String resname)
	{
		return compDb.getStream(resname);
	}


	protected String getUrlProtocol()
	{
		return "cms_comp";
	}
}

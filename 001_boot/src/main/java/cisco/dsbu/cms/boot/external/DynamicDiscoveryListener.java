package cisco.dsbu.cms.boot.external;

import java.util.List;

/**
 * Callback interface for dynamic discoveries
 */
public interface DynamicDiscoveryListener
{
	/**
	 * Callback function for dynamic discoveries
	 * @param superclass superclass being extended/implemented
	 * @param implementations names of implementations
	 */
	public void discovered(String superclass, List implementations);
}

package cisco.dsbu.cms.boot.internal;

/**
 * Special package file that is intended specifically for discovering
 * interfaces and classes that implement/extend it.
 */
public interface DiscoveryPackage
{
	/**
	 * Name of the discovery package within filesystems
	 */
	public static final String PACKAGE_NAME = "mono_disc.sgz";


	/**
	 * Name of the version file holding various descriptors information
	 * for the discovery package
	 */
	public static final String VERSION_FILE = "version.xml";
}

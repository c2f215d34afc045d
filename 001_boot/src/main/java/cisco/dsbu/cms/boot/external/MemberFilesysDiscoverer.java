package cisco.dsbu.cms.boot.external;

import java.net.URL;

/**
 * Interface for discovering (and finding) member filesystems
 */
public interface MemberFilesysDiscoverer
{
	/**
	 * Initialize discoverer
	 * @param remote_codebase remote codebase
	 * @param local_codebase local codebase
	 */
	public void init(URL remote_codebase, URL local_codebase);


	/**
	 * Discover member filesystems
	 * @return array of URL's for discovered filesystems
	 */
	public URL[] discover();
}

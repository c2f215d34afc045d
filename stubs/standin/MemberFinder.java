package standin;

import cisco.dsbu.cms.boot.external.MemberFilesysDiscoverer;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stand-in member filesystem discoverer, packed in the codebase's discovery package: it returns
 * one member filesystem, the subfolder "member/" of its container.
 */
public class MemberFinder implements MemberFilesysDiscoverer
{
	private URL container;


	public void init(URL remote_codebase, URL local_codebase)
	{
		container = local_codebase;
	}


	public URL[] discover()
	{
		try {
			return new URL[] { new URL(container, "member/") };
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
	}
}

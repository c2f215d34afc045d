package cisco.dsbu.cms.boot.external;

import java.applet.AppletContext;
import java.awt.Container;
import java.net.URL;
import java.util.List;

/**
 * Loader interface passed to the receiving application
 * <p>The boot loader creates a loader object of this type and passes
 *    it to the application.  The methods delegate to the main applet.</p>
 */
public interface BootApp
{
	/**
	 * Get codebase
	 * @return codebase URL
	 */
	public URL getCodeBase();


	/**
	 * Get applet parameter value by name
	 * @param name parameter name
	 * @return parameter value; null if not set
	 */
	public String getParameter(String name);


	/**
	 * Get applet context
	 * @return context; null if not defined
	 */
	public AppletContext getAppletContext();


	/**
	 * Get applet main panel
	 * @return main panel
	 */
	public Container getContentPane();


	/**
	 * Get a list of the contributing distributions
	 * @return a list of contributing distributions
	 */
	public List getDistributions();
}

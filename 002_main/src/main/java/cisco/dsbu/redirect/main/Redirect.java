/*
 * Logs the plug-in version and codebase parts, pauses six seconds, then picks a path from the
 * java.version text. If it contains neither "1.3" nor "1.4", it opens a TestError frame and stays
 * on the page. Otherwise it sends the browser to cms_13.html, resolved against the applet
 * codebase.
 */
package cisco.dsbu.redirect.main;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

/**
 * Class <code>Redirect</code>
 * Checks the Java plug-in version and redirects the browser
 * to the CMS page.
 */ 
public final class Redirect extends JApplet
{

	public void start()
	{
		// Shown in the error frame as the versions to install.
		String  badJVM_Message  	 = "1.3.0, 1.3.1, or 1.4";
		// check for supported JRE
		String version = System.getProperty("java.version");
		System.out.println("Java plug-in version is " + version);
		System.out.println("CodeBase - " +
				this.getCodeBase().toExternalForm());
		System.out.println("Host - " + this.getCodeBase().getHost());
		System.out.println("Port - " + this.getCodeBase().getPort());
		System.out.println("File - " + this.getCodeBase().getFile());
		// Blocks start() for six seconds; an interrupt just ends the wait early.
		try {
			// wait before redirecting
			Thread.sleep (6000);
		} catch (InterruptedException e) {}
			
		String host = this.getCodeBase().getHost();
		String codeBase = "";
		if ( this.getCodeBase().getPort() != -1)
		{
			codeBase += ":"+this.getCodeBase().getPort();
				}
		codeBase += this.getCodeBase().getFile();
		// Substring test: "1.4.2" contains "1.4" and redirects, while "1.6.0" matches neither and
		// opens the error frame.
		if (version.indexOf("1.3") == -1 && 
				version.indexOf("1.4") == -1) { 
			System.out.println("Running Java Plug-in Version" + 
					version); 
			new TestError(version, badJVM_Message); 
		} else { 
			
			try  
			{   
				// set default value 
				
				URL url = null; 
				String newPageLoc = ""; 
				url = this.getCodeBase(); 
				// use the plug-ins cache 
				newPageLoc = "cms_13.html";			
				System.out.println("Launching CMS using plug-in caching - " +url.toExternalForm()); 
				URL cmsURL = new URL(url, newPageLoc); 
				// "_self" replaces the page that holds this applet.
				getAppletContext().showDocument(cmsURL, "_self");           
			} catch (MalformedURLException e)  {   
				System.err.println("Unable to redirect the browser to the correct location - "+e.getMessage());  
				};        
		}
	}
}

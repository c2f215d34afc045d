import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Stand-in for the browser's Java plug-in, which no machine here has: it creates the applet,
 * gives it an AppletStub (codebase and document base, the parameters) and an AppletContext,
 * puts it in a window and calls init() and start(); closing the window calls stop() and
 * destroy(). showDocument(url, target) prints what a browser would open.
 * <p>Usage: AppletHost &lt;applet class&gt; &lt;codebase URL&gt; [name=value ...]</p>
 */
public class AppletHost implements AppletStub, AppletContext
{
	private final URL codebase;
	private final Map<String, String> params = new HashMap<>();


	AppletHost(URL codebase)
	{
		this.codebase = codebase;
	}


	public static void main(String[] args) throws Exception
	{
		AppletHost host = new AppletHost(new URL(args[1]));
		for (int i = 2; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			host.params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		final Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		applet.setStub(host);

		JFrame frame = new JFrame(args[0]);
		frame.add(applet);
		frame.setSize(640, 400);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e)
			{
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
		applet.init();
		frame.setVisible(true);
		applet.start();
	}


	/*
	 * AppletStub
	 */

	public boolean isActive() { return true; }
	/**
	 * Here the document base is the codebase; under a browser it is the page's URL, which can
	 * differ.
	 */
	public URL getDocumentBase() { return codebase; }
	public URL getCodeBase() { return codebase; }
	public String getParameter(String name) { return params.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}


	/*
	 * AppletContext: what no applet here calls does nothing
	 */

	public void showDocument(URL url, String target)
	{
		System.out.println("Browser opens " + url + " in " + target);
	}

	/**
	 * This stub ignores the call; a browser's plug-in would open the URL.
	 */
	public void showDocument(URL url) {}
	public void showStatus(String status) {}
	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return null; }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return null; }
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return null; }
}

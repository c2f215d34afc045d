/*
 * Starts a Redirect applet whose stub and context are one proxy, then checks by java.version
 * whether it opens a visible TestError frame or asks the browser for another page through
 * showDocument, which the proxy records in shown. After each test the real java.version is
 * restored and all frames are disposed.
 */
package cisco.dsbu.redirect.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

public class RedirectTest
{
	private static final String JAVA_VERSION = System.getProperty("java.version");

	private final List<String> shown = new ArrayList<>();


	/**
	 * Start a Redirect applet whose stub and context are one proxy: codebase and document base
	 * answer the given URL, and showDocument calls are recorded
	 */
	private void start(final URL codebase)
	{
		Object host = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {AppletStub.class, AppletContext.class},
			(proxy, method, args) -> {
				switch (method.getName()) {
				case "getCodeBase":
				case "getDocumentBase":
					return codebase;
				case "getAppletContext":
					return proxy;
				case "showDocument":
					shown.add(args[0] + " " + args[1]);
				}
				return null;
			});
		Redirect applet = new Redirect();
		applet.setStub((AppletStub) host);
		applet.start();
	}


	private List<TestError> visibleErrorFrames()
	{
		List<TestError> frames = new ArrayList<>();
		// Frame.getFrames lists every frame in the JVM, so only visible TestError frames are
		// counted.
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof TestError && frame.isVisible()) {
				frames.add((TestError) frame);
			}
		}
		return frames;
	}


	@After
	public void restoreVersion()
	{
		System.setProperty("java.version", JAVA_VERSION);
		// Disposing all frames keeps a frame left by one test from being counted by the next.
		for (Frame frame : Frame.getFrames()) {
			frame.dispose();
		}
	}


	@Test
	public void opensTheErrorFrameForAnUnsupportedVersionAndOkHidesIt() throws Exception
	{
		// The running JVM's version is expected to be unsupported, so no page is shown and one
		// error frame opens, quoting that version.
		start(new URL("http://localhost:8080/cms/"));
		assertEquals(0, shown.size());
		List<TestError> frames = visibleErrorFrames();
		assertEquals(1, frames.size());
		TestError frame = frames.get(0);
		assertEquals("Error: Version " + JAVA_VERSION + " of the JAVA plug-in version is not supported. \n"
			+ "Install Version 1.3.0, 1.3.1, or 1.4 before you run CMS. \n",
			((JTextArea) frame.getContentPane().getComponent(0)).getText());

		((JButton) ((JPanel) frame.getContentPane().getComponent(1)).getComponent(0)).doClick();
		assertFalse(frame.isVisible());
	}


	@Test
	public void sendsA14PlugInToTheCmsPageBesideTheApplet() throws Exception
	{
		// For 1.4.2_05 the expected page is cms_13.html resolved against the codebase, beside the
		// applet, with target _self, and no error frame.
		System.setProperty("java.version", "1.4.2_05");
		start(new URL("http://localhost:8080/cms/applet/"));
		assertEquals(List.of("http://localhost:8080/cms/applet/cms_13.html _self"), shown);
		assertTrue(visibleErrorFrames().isEmpty());
	}
}

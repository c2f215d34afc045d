/*
 * Boots BootstrapApplet against a temporary codebase of sgz archives and version files written by
 * Codebase, then reads back what the fixture application wrote into the applet's content pane as
 * lines of label text. Each test writes its files first, calls codebase.boot with parameter
 * name/value pairs, which runs init, and compares text(getContentPane()) with the expected lines.
 * An empty string means that no delegate was created. The fixture classes are compiled into
 * target/fixture-classes and given to the applet through the codebase's archives or plain files.
 */
package cisco.dsbu.cms.boot.internal;

import static cisco.dsbu.cms.boot.internal.Codebase.classFile;
import static cisco.dsbu.cms.boot.internal.Codebase.comp;
import static cisco.dsbu.cms.boot.internal.Codebase.dist;
import static cisco.dsbu.cms.boot.internal.Codebase.text;
import static cisco.dsbu.cms.boot.internal.Codebase.vf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;

public class BootstrapAppletTest
{
	/**
	 * APP is the class name passed as the "delegate" parameter; the *_FILE constants are the entry
	 * paths under which its classes and resource are stored in archives or in the codebase folder.
	 */
	static final String APP = "cisco.dsbu.cms.boot.fixture.App";
	static final String APP_FILE = "cisco/dsbu/cms/boot/fixture/App.class";
	static final String FINDER_FILE = "cisco/dsbu/cms/boot/fixture/Finder.class";
	static final String RES_FILE = "cisco/dsbu/cms/boot/fixture/res.txt";

	@Rule
	public Codebase codebase = new Codebase();


	/**
	 * Write a filesystem whose version file names the application in app.sgz
	 */
	private void appFilesys(String dir, String dist_name) throws Exception
	{
		// The version file needs JRE 1.4.2 and major version 1, and names one distribution whose
		// package "app" with extension "sgz" holds APP_FILE, which is then written into app.sgz
		// beside it; a dir of "m/" puts both under that subfolder.
		codebase.sgz(dir + "mono_disc.sgz", "version.xml", vf("1.4.2", 1, dist(dist_name, "app", "sgz", comp(APP_FILE, 1, 0))));
		codebase.sgz(dir + "app.sgz", APP_FILE, classFile(APP_FILE));
	}


	@Test
	public void bootsTheDelegateFromTheArchivesAndHandsOnItsHooks() throws Exception
	{
		appFilesys("", "main");
		// The expected lines are the delegate's hooks in call order: setBootApp before init, with
		// init naming the ComponentClassLoader and its contributing distribution.
		BootstrapApplet applet = codebase.boot("delegate", APP);
		assertEquals("setBootApp\ninit ComponentClassLoader [main]\n", text(applet.getContentPane()));

		// Each of start, stop and destroy adds one line, in this order, so the applet passes each
		// call on to the delegate.
		applet.start();
		applet.stop();
		applet.destroy();
		assertEquals("setBootApp\ninit ComponentClassLoader [main]\nstart\nstop\ndestroy\n", text(applet.getContentPane()));
	}


	@Test
	public void readsTheMemberFilesystemThatADiscovererInTheDiscoveryPackageReturns() throws Exception
	{
		// The root mono_disc.sgz holds only the Finder class and no version file; "[member]" in
		// the result shows the application came from the filesystem that Finder returns, here
		// written under m/.
		codebase.sgz("mono_disc.sgz", FINDER_FILE, classFile(FINDER_FILE));
		appFilesys("m/", "member");
		BootstrapApplet applet = codebase.boot("delegate", APP);
		assertEquals("setBootApp\ninit ComponentClassLoader [member]\n", text(applet.getContentPane()));
	}


	@Test
	public void tellsTheDelegateTheLatestImplementationsOfASupertype() throws Exception
	{
		// The root marks x/Circle and x/Square version 1 as implementations of x.Shape, while the
		// member raises x/Square to version 2 marked only with x.Polygon, so the expected list
		// keeps just x.Circle.
		codebase.sgz("mono_disc.sgz", FINDER_FILE, classFile(FINDER_FILE), "version.xml", vf("1.4.2", 1, dist("root", "shapes", "sgz",
			"<c><n>x/Circle.class</n><v>1</v><z>0</z><ms>x.Shape</ms></c><c><n>x/Square.class</n><v>1</v><z>0</z><ms>x.Shape</ms></c>")));
		codebase.sgz("m/mono_disc.sgz", "version.xml", vf("1.4.2", 1, dist("member", "app", "sgz", comp(APP_FILE, 1, 0),
			"<c><n>x/Square.class</n><v>2</v><z>0</z><ms>x.Polygon</ms></c>")));
		codebase.sgz("m/app.sgz", APP_FILE, classFile(APP_FILE));
		// Only the end of the text is checked, because the lines before it are the same boot lines
		// as in the other tests.
		String text = text(codebase.boot("delegate", APP, "supertype", "x.Shape").getContentPane());
		assertTrue(text, text.endsWith("\ndiscovered x.Shape [x.Circle]\n"));
	}


	@Test
	public void loadsUnpackagedClassesAndResourcesThroughTheComponentClassLoader() throws Exception
	{
		byte[] app = classFile(APP_FILE);
		// The package extension is empty and the sizes are real byte counts, so the components are
		// read as plain files in the codebase: the class of app.length bytes and the 5-byte
		// resource.
		codebase.sgz("mono_disc.sgz", "version.xml",
			vf("1.4.2", 1, dist("main", "fixture", "", comp(APP_FILE, 1, app.length), comp(RES_FILE, 1, 5))));
		codebase.file(APP_FILE, app);
		codebase.file(RES_FILE, "hello");
		// Both handlers must give the same text, so reading the plain files cannot rely on
		// available().
		for (URLStreamHandler handler : new URLStreamHandler[] {null, new NothingAvailable()}) {
			codebase.handler = handler;
			BootstrapApplet applet = codebase.boot("delegate", APP);
			assertEquals("setBootApp\ninit ComponentClassLoader [main]\ncms_comp hello hello\n", text(applet.getContentPane()));
		}
	}


	/**
	 * Opens the codebase's files with streams that tell of no bytes available, as a network
	 * stream does before the data arrives
	 */
	static class NothingAvailable extends URLStreamHandler
	{
		protected URLConnection openConnection(URL url)
		{
			return new URLConnection(url) {
				public void connect() {}
				public InputStream getInputStream() throws IOException
				{
					// The string form of the URL is parsed again with the protocol's default
					// handler, so the bytes come from the file itself and only available() is
					// changed.
					return new FilterInputStream(new URL(getURL().toString()).openStream()) {
						public int available() { return 0; }
					};
				}
			};
		}
	}


	/**
	 * The timeout fails a loader that waits for bytes that never come, instead of hanging the run.
	 */
	@Test(timeout = 20000)
	public void findsNothingInAPackageArchiveThatIsMissingOrEndsEarly() throws Exception
	{
		// app.sgz does not exist yet, so the class is not found and nothing is shown.
		codebase.sgz("mono_disc.sgz", "version.xml", vf("1.4.2", 1, dist("main", "app", "sgz", comp(APP_FILE, 1, 0), comp(RES_FILE, 1, 0))));
		assertEquals("", text(codebase.boot("delegate", APP).getContentPane()));

		// The entry that ends early is the resource, or one that the loader skips to reach it.
		for (String last : new String[] {RES_FILE, "junk"}) {
			// APP_FILE comes before the entry that is cut short, and the expected text equals a
			// normal boot, so an early end after it must not stop the class from loading.
			codebase.sgz("app.sgz", APP_FILE, classFile(APP_FILE), last, "hello");
			cutLastTwoBytes("app.sgz");
			assertEquals("setBootApp\ninit ComponentClassLoader [main]\n", text(codebase.boot("delegate", APP).getContentPane()));
		}
	}


	/**
	 * Drop the last two bytes of an archive's entries, so that its last entry ends before the size
	 * that its header gives
	 */
	private void cutLastTwoBytes(String path) throws IOException
	{
		// The archive is gunzipped, shortened and gzipped again, so the gzip layer stays valid
		// while the last size field promises more: with "hello", the header says 5 bytes but only
		// 3 follow.
		File file = new File(codebase.getRoot(), path);
		byte[] data;
		try (InputStream in = new GZIPInputStream(new FileInputStream(file))) {
			data = in.readAllBytes();
		}
		try (OutputStream out = new GZIPOutputStream(new FileOutputStream(file))) {
			out.write(data, 0, data.length - 2);
		}
	}


	@Test
	public void showsTheStartupErrorWithEachFilesReasonAndCreatesNoDelegate() throws Exception
	{
		// The JRE case's reason quotes the version of the JVM running the test.
		String running = System.getProperty("java.version");
		// Each case is a version file, the headline shown for it and the per-file reason: vf
		// closed by d, major version 2 where 1 is supported, and a minimum JRE of 99.0.
		String[][] cases = {
			{"<vf><maj>1</maj></d>", "None of the version files parsed correctly.", "parse error: vf closed by d"},
			{vf("1.4.2", 2, dist("main", "app", "sgz", comp(APP_FILE, 1, 0))), "None of the version files were major-version-compatible.",
				"major version 2, supported 1"},
			{vf("99.0", 1, dist("main", "app", "sgz", comp(APP_FILE, 1, 0))), "None of the version files were JRE-version-compatible.",
				"minimum JRE 99.0, running " + running + "\nThe lowest JRE that a version file needs is 99.0"},
		};
		codebase.sgz("app.sgz", APP_FILE, classFile(APP_FILE));
		for (String[] c : cases) {
			codebase.sgz("mono_disc.sgz", "version.xml", c[0]);
			String text = text(codebase.boot("delegate", APP).getContentPane());
			assertEquals("Error\n" + c[1] + "\nversion file from filesystem " + codebase.url() + ": " + c[2], text);
		}
	}


	@Test
	public void createsNoDelegateWithoutDelegateParameterOrForAnUnknownClass() throws Exception
	{
		appFilesys("", "main");
		// Both a missing delegate parameter and a class name found in no archive leave the content
		// pane empty, even after start.
		for (BootstrapApplet applet : new BootstrapApplet[] { codebase.boot(), codebase.boot("delegate", "no.Such") }) {
			applet.start();
			assertEquals("", text(applet.getContentPane()));
		}
	}
}

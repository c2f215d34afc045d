package cisco.dsbu.cms.boot.internal;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;
import javax.tools.ToolProvider;

import org.junit.rules.TemporaryFolder;

/**
 * Test helper: a temporary folder that serves as an applet's codebase, with
 * the sgz archives (format in SgzReader) and version files written into it.
 */
public class Codebase extends TemporaryFolder
{
	/**
	 * Handler of the codebase URL; null for the file protocol's own
	 */
	public URLStreamHandler handler;


	public URL url() throws IOException
	{
		// A null handler gives the default one for the file protocol.
		return new URL(null, getRoot().toURI().toString(), handler);
	}


	/**
	 * Write a plain file
	 * @param data String or byte[]
	 */
	public void file(String path, Object data) throws IOException
	{
		File file = new File(getRoot(), path);
		// This creates subfolders such as m/ and package paths.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(bytes(data));
		}
	}


	/**
	 * Write an sgz archive
	 * @param entries name and data (String or byte[]) of each entry, in order
	 */
	public void sgz(String path, Object... entries) throws IOException
	{
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (OutputStream out = new GZIPOutputStream(raw)) {
			// Entries come in name/data pairs; an odd count throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < entries.length; i += 2) {
				byte[] name = bytes(entries[i]);
				byte[] data = bytes(entries[i + 1]);
				// The name length is 2 bytes and the data length 4 bytes, low byte first. For
				// example, 300 bytes of data give 2C 01 00 00.
				out.write(new byte[] {(byte) name.length, (byte) (name.length >> 8)});
				out.write(name);
				int n = data.length;
				out.write(new byte[] {(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
				out.write(data);
			}
		}
		file(path, raw.toByteArray());
	}


	static byte[] bytes(Object data) throws IOException
	{
		// Anything but a String or byte[] throws ClassCastException.
		return data instanceof String ? ((String) data).getBytes("UTF-8") : (byte[]) data;
	}


	/**
	 * @return the data of a SIG entry: the SHA-1 digests of the given entries' data
	 */
	static byte[] sig(Object... datas) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object data : datas) {
			// Each digest is 20 bytes, so two entries give a 40-byte SIG.
			out.write(MessageDigest.getInstance("SHA-1").digest(bytes(data)));
		}
		return out.toByteArray();
	}


	/**
	 * Folder of the classes compiled from src/test/fixture, which stay off the class path so that
	 * only the archives hand them to the boot loader
	 */
	private static File fixtureClasses;


	/**
	 * @return the class file of a fixture class
	 */
	static synchronized byte[] classFile(String name) throws IOException
	{
		// The fixtures compile once per JVM. The relative paths assume the module folder is the
		// working directory.
		if (fixtureClasses == null) {
			File out = new File("target/fixture-classes");
			// The test class path is passed so that the fixtures compile against the boot classes.
			List<String> args = new ArrayList<>(Arrays.asList("-d", out.getPath(), "-cp", System.getProperty("java.class.path")));
			try (Stream<Path> files = Files.walk(Paths.get("src/test/fixture"))) {
				files.filter(p -> p.toString().endsWith(".java")).forEach(p -> args.add(p.toString()));
			}
			// This needs a JDK; a bare JRE has no system compiler.
			if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0) {
				throw new IOException("Fixtures do not compile");
			}
			fixtureClasses = out;
		}
		return Files.readAllBytes(new File(fixtureClasses, name).toPath());
	}


	static String vf(String jre, int maj, String body)
	{
		// Values are inserted unescaped, which lets tests write malformed or hand-made XML.
		return "<?xml version=\"1.0\"?>\n<vf><jre>" + jre + "</jre><maj>" + maj + "</maj>" + body + "</vf>";
	}


	/**
	 * @return a distribution with one package
	 */
	static String dist(String name, String pkg, String x, String... comps)
	{
		String body = "";
		for (String comp : comps) {
			body += comp;
		}
		// <m> gets the number of component strings passed, including raw ones.
		return "<d><n>" + name + "</n><p><n>" + pkg + "</n><x>" + x + "</x><z>0</z><m>" + comps.length + "</m>" + body + "</p></d>";
	}


	static String comp(String name, int version, int size)
	{
		return "<c><n>" + name + "</n><v>" + version + "</v><z>" + size + "</z></c>";
	}


	/**
	 * Create a BootstrapApplet on this codebase and initialize it
	 * @param params parameter names and values
	 */
	public BootstrapApplet boot(final String... params) throws IOException
	{
		final URL base = url();
		BootstrapApplet applet = new BootstrapApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) {}
			public String getParameter(String name)
			{
				// Parameters are name/value pairs and the first match wins. An absent name gives
				// null.
				for (int i = 0; i < params.length; i += 2) {
					if (params[i].equals(name)) {
						return params[i + 1];
					}
				}
				return null;
			}
		});
		// Only init() runs here; tests call start, stop and destroy themselves.
		applet.init();
		return applet;
	}


	/**
	 * @return the text of the labels and text components in a container, a line a label
	 */
	static String text(Component c)
	{
		// A JLabel is also a Container, so its children are walked too.
		String text = c instanceof JLabel ? ((JLabel) c).getText() + "\n"
			: c instanceof JTextComponent ? ((JTextComponent) c).getText() : "";
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				text += text(child);
			}
		}
		return text;
	}
}

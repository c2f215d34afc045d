import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the publisher's packer: writes an sgz archive (format in SgzReader's header
 * comment) from named files, in the order given, with no SIG entry.
 * <p>Usage: SgzPack &lt;archive&gt; &lt;entry name&gt;=&lt;file&gt; ...</p>
 */
public class SgzPack
{
	public static void main(String[] args) throws IOException
	{
		try (OutputStream out = new GZIPOutputStream(new FileOutputStream(args[0]))) {
			for (int i = 1; i < args.length; i++) {
				int eq = args[i].indexOf('=');
				byte[] name = args[i].substring(0, eq).getBytes("UTF-8");
				byte[] data = Files.readAllBytes(Paths.get(args[i].substring(eq + 1)));
				out.write(new byte[] {(byte) name.length, (byte) (name.length >> 8)});
				out.write(name);
				int n = data.length;
				out.write(new byte[] {(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
				out.write(data);
			}
		}
	}
}

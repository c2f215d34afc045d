/*
 * Feeds version files one at a time to a ComponentDb built from a DynamicDiscoveryDb and a
 * HybridVersionIntegrator, then queries the merged result for contributing distributions and class
 * data. Each test writes any archives into the codebase before integrating, since class data is
 * read from the filesystem URL.
 */
package cisco.dsbu.cms.boot.internal;

import static cisco.dsbu.cms.boot.internal.Codebase.comp;
import static cisco.dsbu.cms.boot.internal.Codebase.dist;
import static cisco.dsbu.cms.boot.internal.Codebase.sig;
import static cisco.dsbu.cms.boot.internal.Codebase.vf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;

/**
 * The component database as BootstrapApplet joins it, given version files one after the other
 */
public class ComponentDbTest
{
	@Rule
	public Codebase codebase = new Codebase();

	private ComponentDb compDb = new ComponentDb(new DynamicDiscoveryDb(), new HybridVersionIntegrator());


	private void integrate(URL filesys, String version_file) throws Exception
	{
		compDb.integrateFile(filesys, new ByteArrayInputStream(Codebase.bytes(version_file)));
		// Waiting after each file lets the next file and the assertions see the earlier files
		// fully integrated.
		compDb.waitForCompletion();
	}


	@Test
	public void keepsOnlyNewerComponentVersionsAndNamesTheContributingDistributions() throws Exception
	{
		URL filesys = codebase.url();
		integrate(filesys, vf("1.4.2", 1, dist("first", "p", "sgz", comp("a/X.class", 1, 0))));
		// Version 2 replaces version 1 and the later version 2 only ties, so "newer" is the one
		// contributing distribution and "first" is left with none.
		integrate(filesys, vf("1.4.2", 1, dist("newer", "p", "sgz", comp("a/X.class", 2, 0))));
		integrate(filesys, vf("1.4.2", 1, dist("equal", "p", "sgz", comp("a/X.class", 2, 0))));
		assertEquals(Arrays.asList("newer"), compDb.getContribDists());
	}


	@Test
	public void checksEachArchiveEntryAgainstTheSignature() throws Exception
	{
		// The SIG data holds the digest of "not A" for a/A.class, which fails, and of "B" for
		// a/B.class, which matches; plain.sgz has no SIG entry.
		codebase.sgz("signed.sgz", "SIG", sig("not A", "B"), "a/A.class", "A", "a/B.class", "B");
		codebase.sgz("plain.sgz", "a/C.class", "C");
		integrate(codebase.url(), vf("1.4.2", 1,
			dist("signed", "signed", "sgz", comp("a/A.class", 1, 0), comp("a/B.class", 1, 0))
			+ dist("plain", "plain", "sgz", comp("a/C.class", 1, 0))));

		// A failed digest leaves no class data at all, while a class from an archive without SIG
		// is kept unsigned with its bytes.
		assertNull(compDb.getClassData("a.A"));
		assertTrue(compDb.getClassData("a.B").isSigned());
		assertFalse(compDb.getClassData("a.C").isSigned());
		assertEquals("C", new String(compDb.getClassData("a.C").getContents()));
	}
}

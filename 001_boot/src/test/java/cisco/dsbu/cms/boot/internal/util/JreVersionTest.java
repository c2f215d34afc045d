/*
 * Checks that JreVersion orders each adjacent pair in both directions and numerically: 1.4.10
 * follows 1.4.2, 17.0.1 follows 1.5.0, and 1.4.2_5a follows 1.4.2_05.
 */
package cisco.dsbu.cms.boot.internal.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JreVersionTest
{
	@Test
	public void ordersByMajorMinorMicroAndPatchNumerically()
	{
		String[] ascending = {"1.3.1", "1.4", "1.4.2", "1.4.2_05", "1.4.2_5a", "1.4.10", "1.5.0", "17.0.1"};
		for (int i = 1; i < ascending.length; i++) {
			JreVersion lower = new JreVersion(ascending[i - 1]);
			JreVersion higher = new JreVersion(ascending[i]);
			assertTrue(ascending[i - 1] + " < " + ascending[i], lower.compareTo(higher) < 0 && higher.compareTo(lower) > 0);
		}
	}
}

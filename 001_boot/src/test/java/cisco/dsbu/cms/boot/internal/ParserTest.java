/*
 * Runs the xmllite Parser over strings, with a VersionFile or a bare Handler pushed as the
 * handler, and checks element skipping, close-tag matching, reuse after a failed parse and buffer
 * refills. Every parse follows the same order: setSource, pushHandler, then startParsing.
 */
package cisco.dsbu.cms.boot.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cisco.dsbu.cms.boot.internal.xmllite.CharString;
import cisco.dsbu.cms.boot.internal.xmllite.Handler;
import cisco.dsbu.cms.boot.internal.xmllite.ParseException;
import cisco.dsbu.cms.boot.internal.xmllite.Parser;

import java.io.StringReader;

import org.junit.Test;

/**
 * The xmllite parser with a version file as its handler
 */
public class ParserTest
{
	private VersionFile parse(String xml) throws Exception
	{
		VersionFile ver_file = new VersionFile(null, null);
		Parser parser = new Parser();
		parser.setSource(new StringReader(xml));
		parser.pushHandler(ver_file);
		parser.startParsing();
		return ver_file;
	}


	@Test
	public void skipsTheWholeElementThatTheHandlerDoesNotTake() throws Exception
	{
		// Only the top-level maj and jre count: the q element and everything nested in it,
		// including a second q, is skipped, so the major version is 1 rather than 7, 8 or 9.
		VersionFile ver_file = parse("<vf><maj>1</maj><q><maj>7</maj><q><maj>8</maj></q><maj>9</maj></q><jre>1.4</jre></vf>");
		assertEquals(1, ver_file.getMajorVersion());
		assertEquals("1.4", ver_file.getJreVersion().toString());
	}


	@Test(expected = ParseException.class)
	public void rejectsAMismatchedCloseTag() throws Exception
	{
		// maj is closed by jre, which must raise ParseException.
		parse("<vf><maj>1</jre></vf>");
	}


	@Test
	public void parsesANewSourceAfterADocumentThatEndsEarly() throws Exception
	{
		Parser parser = new Parser();
		// The source ends inside maj, so parsing fails; after popping the old handler and setting
		// a new source, the same parser must read major version 2.
		parser.setSource(new StringReader("<vf><maj>1"));
		parser.pushHandler(new VersionFile(null, null));
		try {
			parser.startParsing();
			fail("no ParseException");
		} catch (ParseException expected) {}
		VersionFile ver_file = new VersionFile(null, null);
		parser.popHandler();
		parser.pushHandler(ver_file);
		parser.setSource(new StringReader("<vf><maj>2</maj><jre>1.4</jre></vf>"));
		parser.startParsing();
		assertEquals(2, ver_file.getMajorVersion());
	}


	@Test
	public void balancesTheElementThatTheHandlerReturnsAfterTheBufferIsRefilled() throws Exception
	{
		// A size of 16 is below the 37 characters of the document, so the buffer is refilled
		// mid-document while the handler returns every element it is given, and parsing must still
		// finish without an exception.
		Parser parser = new Parser(16);
		parser.setSource(new StringReader("<vf><maj>1</maj><jre>1.4.2</jre></vf>"));
		parser.pushHandler(new Handler() {
			public void startDocument(Parser parser) {}
			public CharString startElement(Parser parser, CharString element) { return element; }
			public void elementData(Parser parser, CharString data) {}
			public void endElement(Parser parser, CharString element) {}
			public void endDocument(Parser parser) {}
		});
		parser.startParsing();
	}
}

package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.util.JreVersion;
import cisco.dsbu.cms.boot.internal.xmllite.CharString;
import cisco.dsbu.cms.boot.internal.xmllite.Handler;
import cisco.dsbu.cms.boot.internal.xmllite.ParseException;
import cisco.dsbu.cms.boot.internal.xmllite.Parser;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Distribution information
 */
class Distribution implements Handler, VersionXml
{
	private static final boolean DEBUG = true; // debugging helper


	/**
	 * Version file that contains this distribution entry
	 */
	private VersionFile container;


	/**
	 * Descriptive name for this distribution provided by the publisher
	 */
	private String name;


	/**
	 * Descriptive minimum JRE string provided by the publisher
	 */
	private JreVersion jreVer;


	/**
	 * Major version
	 */
	private int majVer;


	/**
	 * List of packages in this distribution
	 */
	private List packages;


	/**
	 * Count of latest entries reported by the packages
	 */
	private int numLatest;


	/**
	 * Constructor
	 */
	Distribution(VersionFile container)
	{
		// Packages are added while parsing, as each package element is encountered.
		this.container = container;
		packages = new ArrayList();
	}


	/**
	 * Return filesystem URL
	 * @return filesystem URL
	 */
	URL getFilesystem()
	{
		return container.getFilesystem();
	}


	/**
	 * Return name
	 * @return name
	 */
	String getName()
	{
		return name;
	}


	/**
	 * Return packages
	 * @return packages
	 */
	List getPackages()
	{
		return packages;
	}


	/**
	 * Check if the distribution is contributing
	 * @return true if contributing the latest versions of at least one component
	 */
	boolean isContributing()
	{
		return numLatest > 0;
	}


	/**
	 * Update number of latest entries
	 * @param increment true to increment; false to decrement
	 */
	void updateNumLatest(boolean increment)
	{
		if (increment) {
			numLatest++;
		} else {
			numLatest--;
		}
		// Every change is passed upward so the version file can tell whether it contributes.
		container.updateNumLatest(increment);
	}


	/**
	 * Currently parsing element
	 */
	private CharString currElem;


	/*
	 * Implementation of the Handler interface
	 */


	/**
	 * @throws ParseException always
	 */
	public void startDocument(Parser parser) throws ParseException
	{
		throw new ParseException(parser, "Unexpected start-of-document");
	}


	public CharString startElement(Parser parser, CharString elem_name) throws ParseException
	{
		currElem = null;
		if (elem_name.equals(NAME)) {
			currElem = NAME;
		} else if (elem_name.equals(MINIMUM_JRE)) {
			currElem = MINIMUM_JRE;
		} else if (elem_name.equals(MAJOR_VERSION)) {
			currElem = MAJOR_VERSION;
		} else if (elem_name.equals(PACKAGE)) {
			// A nested package element is parsed by a new Package handler; that handler is
			// expected to pop itself when its element ends.
			currElem = PACKAGE;
			Package package_def = new Package(this);
			packages.add(package_def);
			parser.pushHandler(package_def);
		}
		return currElem;
	}


	public void elementData(Parser parser, CharString elem_data) throws ParseException
	{
		if (currElem == NAME) {
			name = elem_data.toString();
		} else if (currElem == MINIMUM_JRE) {
			jreVer = new JreVersion(elem_data.toString());
		} else if (currElem == MAJOR_VERSION) {
			majVer = elem_data.toInt();
		}
	}


	public void endElement(Parser parser, CharString elem_name) throws ParseException
	{
		if (elem_name.equals(DISTRIBUTION)) {
			parser.popHandler();
		}
	}


	/**
	 * @throws ParseException always
	 */
	public void endDocument(Parser parser) throws ParseException
	{
		throw new ParseException(parser, "Unexpected end-of-document");
	}
}

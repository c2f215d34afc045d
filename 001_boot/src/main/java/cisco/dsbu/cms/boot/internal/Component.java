package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.ccl.ClassData;
import cisco.dsbu.cms.boot.internal.xmllite.CharString;
import cisco.dsbu.cms.boot.internal.xmllite.Handler;
import cisco.dsbu.cms.boot.internal.xmllite.ParseException;
import cisco.dsbu.cms.boot.internal.xmllite.Parser;

/**
 * Component information
 * <p>A component is logically one class file.</p>
 */
class Component implements Handler, VersionXml, ClassData
{
	/**
	 * Package holding this component
	 */
	private Package container;


	/**
	 * Component name as it appears in the version file
	 */
	private String name;


	/**
	 * Component version
	 */
	private int version;


	/**
	 * Component size
	 */
	private int size;


	/**
	 * Whether the component is the latest
	 */
	private boolean isLatest = false;
	

	/**
	 * Super class marked via the "marked_super" element
	 */
	private String markedSuper;


	/**
	 * Loading state
	 */
	private byte loadState = NOT_LOADED;


	/**
	 * Loading states of the contents
	 */
	private static final byte NOT_LOADED = 0;
	/**
	 * A component starts as NOT_LOADED and moves to LOADED or NOT_FOUND; waiters in ComponentDb
	 * block until it leaves NOT_LOADED.
	 */
	private static final byte LOADED = 1;
	private static final byte NOT_FOUND = 2;


	/**
	 * Class contents
	 */
	private byte[] contents;


	/**
	 * Package signing status
	 */
	private boolean isSigned;


	/**
	 * Constructor
	 * @param container package containing this component
	 */
	Component(Package container)
	{
		this.container = container;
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
	 * Return size (in bytes)
	 * @return size
	 */
	int getSize()
	{
		return size;
	}


	/**
	 * Return containing package
	 * @return containing package
	 */
	Package getPackage()
	{
		return container;
	}


	/**
	 * Return "latest" status
	 * @return true if component is the latest
	 */
	boolean isLatest()
	{
		return isLatest;
	}


	/**
	 * Set "latest" status
	 * @param latest true if this is the latest version of this component
	 */
	void setLatest(boolean latest)
	{
		// Only a real change is forwarded, so the package, distribution and version file counts of
		// latest entries stay balanced.
		if (isLatest != latest) {
			isLatest = latest;
			container.updateNumLatest(latest);
		}
	}


	/**
	 * Return marked super element value
	 * @return marked super
	 */
	String getMarkedSuper()
	{
		return markedSuper;
	}


	/**
	 * Get class name
	 * @return class name
	 */
	String getClassName()
	{
		return ClassFile.getClassName(name);
	}


	/**
	 * Set class contents
	 * <p>This also serves to indicate loading completion.</p>
	 * @param contents class contents
	 */
	synchronized void setContents(byte[] contents)
	{
		this.contents = contents;
		loadState = LOADED;
		// Wakes threads waiting on this component in ComponentDb.getContents.
		notifyAll();
	}


	/**
	 * Set class contents not found
	 * <p>Only takes effect for the latest version of the component.</p>
	 */
	synchronized void setContentsNotFound()
	{
		// A component that is not the latest is ignored, so a thread waiting on it is not woken by
		// this call.
		if (! isLatest) {
			return;
		}
		loadState = NOT_FOUND;
		notifyAll();
	}


	/**
	 * Check if the contents have been loaded
	 * @return true if contents loading completed
	 */
	synchronized boolean isContentsLoaded()
	{
		return loadState == LOADED;
	}


	/**
	 * Check if the contents could not be found in the member filesystems
	 * @return true if contents could not be found
	 */
	synchronized boolean isContentsNotFound()
	{
		return loadState == NOT_FOUND;
	}


	/**
	 * Get contents
	 * @return contents
	 */
	synchronized public byte[] getContents()
	{
		return contents;
	}


	/**
	 * Set verification status
	 * @param is_signed verification status
	 */
	synchronized void setSigned(boolean is_signed)
	{
		isSigned = is_signed;
	}


	/**
	 * Check if the class file is signed
	 * @return verification status
	 */
	synchronized public boolean isSigned()
	{
		return isSigned;
	}


	/**
	 * Check if this component is newer than the specified component
	 * <p>If two components have different names, false is returned.</p>
	 * @param another_comp another component
	 * @return true if newer
	 */
	boolean isNewerThan(Component another_comp)
	{
		// Components with different names are never newer than each other, whatever their
		// versions.
		return name.equals(another_comp.name) && version > another_comp.version;
	}


	/**
	 * Check if two components are equal
	 * @param elem another component
	 * @return true if both have same name and versions
	 */
	public boolean equals(Object elem)
	{
		if (elem == null) {
			return false;
		}
		Component comp;
		try {
			comp = (Component) elem;
		} catch (ClassCastException exp) {
			return false;
		}
		if (! name.equals(comp.name)) {
			return false;
		}
		if (version != comp.version) {
			return false;
		}
		return true;
	}


	/**
	 * Return hash code
	 * @return hash code
	 */
	public int hashCode()
	{
		// Hashes the name only, which is consistent with equals because equal components have
		// equal names.
		return name.hashCode();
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
		// Reset so that data for an unrecognized element is ignored in elementData.
		currElem = null;
		if (elem_name.equals(NAME)) {
			currElem = NAME;
		} else if (elem_name.equals(VERSION)) {
			currElem = VERSION;
		} else if (elem_name.equals(SIZE)) {
			currElem = SIZE;
		} else if (elem_name.equals(MARKED_SUPER)) {
			currElem = MARKED_SUPER;
		}
		return currElem;
	}


	public void elementData(Parser parser, CharString elem_data) throws ParseException
	{
		// Identity comparison works because currElem is only ever set to one of these constants or
		// null.
		if (currElem == NAME) {
			name = elem_data.toString();
		} else if (currElem == VERSION) {
			version = elem_data.toInt();
		} else if (currElem == SIZE) {
			size = elem_data.toInt();
		} else if (currElem == MARKED_SUPER) {
			markedSuper = elem_data.toString();
		}
	}


	public void endElement(Parser parser, CharString elem_name) throws ParseException
	{
		if (elem_name.equals(COMPONENT)) {
			// The end of the enclosing component element gives control back to the parent handler.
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

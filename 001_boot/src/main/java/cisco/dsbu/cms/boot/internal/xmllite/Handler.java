package cisco.dsbu.cms.boot.internal.xmllite;

/**
 * Callbacks the Parser makes for each document event. The handler on top of the parser's stack
 * receives them.
 */
public interface Handler
{
  /**
   * Signal the beginning of an XML document
   * @throws ParseException Thrown if there is an error during parsing
   */
  public void startDocument(Parser parser)
    throws ParseException;


  /**
   * Signal the beginning of an XML element.
   * If null is returned, the parser will ignore this entire XML
   * element, including its child elements.
   *
   * @return The start element CharString for balancing. This is usually 
   *         either the element passed in or a new CharString with the same 
   *         contents. It may be null to tell the parser to ignore the element.
   * @throws ParseException Thrown if there is an error during parsing
   */
  public CharString startElement(Parser parser, CharString element)
    throws ParseException;


  /**
   * Signal element data of the current element
   * @throws ParseException Thrown if there is an error during parsing
   */
  public void elementData(Parser parser, CharString data)
    throws ParseException;


  /**
   * Signal the end of an XML element
   * @throws ParseException Thrown if there is an error during parsing
   */
  public void endElement(Parser parser, CharString element)
    throws ParseException;


  /**
   * Signal the end of an XML document
   * @throws ParseException Thrown if there is an error during parsing
   */
  public void endDocument(Parser parser)
    throws ParseException;
}

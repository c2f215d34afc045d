/*
 * Checked parse error with an optional message; the parser argument is not kept.
 */
package cisco.dsbu.cms.boot.internal.xmllite;

public class ParseException extends Exception
{
  public ParseException(Parser parser)
  {
    super();
  }


  public ParseException(Parser parser, String message)
  {
    super(message);
  }
}

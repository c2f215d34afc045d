package cisco.dsbu.cms.boot.internal.xmllite;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedList;
import java.util.List;

/**
 * Small streaming XML parser with no attribute, entity or CDATA handling. Tags, element data and
 * whitespace runs must each fit in the buffer.
 */
public class Parser
{
  private static final int DEFAULT_BUFFER_SIZE = 8192;

  private List handlers = new LinkedList();
  private List elements = new LinkedList();

  private boolean isParsing;
  private Buffer buffer;
  private int ignoreDepth = 0;


  public Parser()
  {
    buffer = new Buffer(DEFAULT_BUFFER_SIZE);
  }


  public Parser(int bufferSize)
  {
    buffer = new Buffer(bufferSize);
  }


  public void setSource(Reader source)
    throws IllegalStateException
  {
    throwExceptionIf(isParsing, "Parsing is already in progress.");

    buffer.setSource(source);
  }


  public void pushHandler(Handler handler)
  {
    // Index 0 is the top of the stack. Handlers pushed during parsing take over at the next token.
    handlers.add(0, handler);
  }


  public Handler popHandler()
  {
    Handler handler = null;

    if (!handlers.isEmpty())
    {
      handler = (Handler)handlers.remove(0);
    }

    return handler;
  }


  public void startParsing()
    throws IllegalStateException, IOException, ParseException
  {
    throwExceptionIf(isParsing, "Parsing is already in progress.");
    throwExceptionIf(handlers.isEmpty(), "A handler has not been set.");

    Handler handler = (Handler)handlers.get(0);
    isParsing = true;

    try
    {
      handler.startDocument(this);

      while (true)
      {
        try
        {
          // EOFException from the buffer marks the normal end of input. It becomes an error only
          // while elements are still open.
          char c = buffer.peek();

          if (c == '<')  // Start, end, or ignored tag
          {
            handleTagStart(handler);
          }
          else if (Character.isWhitespace(c))
          {
            handleWhiteSpace();
          }
          else
          {
            handleElementData(handler);
          }
        }
        catch (EOFException eofe)
        {
          if (!elements.isEmpty())
            throw new ParseException(this, "Unexpected end-of-document");

          break;
        }

        // A handler may pop itself, so the stack is checked again after every token.
        throwExceptionIf(handlers.isEmpty(), "A handler has not been set.");

        // Continue with the handler currently on top of the stack
        handler = (Handler)handlers.get(0);
      }

      handler.endDocument(this);
    }
    finally
    {
      // A failed parse leaves no open elements behind, so a new source parses from a clean state.
      isParsing = false;
      elements.clear();
      ignoreDepth = 0;
    }
  }


  private void handleTagStart(Handler handler)
    throws IOException, ParseException
  {
    // Read the < character
    buffer.readCharacter();

    char c = buffer.peek();

    if (c == '?' || c == '!')
    {
      // Skips declarations, comments and processing instructions up to the first '>', so a '>'
      // inside a comment ends it early.
      handleIgnore();
    }
    else if (c == '/')
    {
      handleEndElement(handler);
    }
    else if (Character.isWhitespace(c))
    {
      throw new ParseException(this, 
          "White space is not allowed after <");
    }
    else
    {
      handleStartElement(handler);
    }
  }


  private void handleWhiteSpace()
    throws IOException
  {
    int count;

    while (true)
    {
      count = buffer.findNonWhiteSpace();

      if (count != -1)
        break;
      else
        buffer.readCharacters();
    }

    // Read the characters before the non-whitespace,
    // but leave the non-whitespace in the buffer
    buffer.readCharacters(count - 1);
  }


  private void handleElementData(Handler handler)
    throws IOException, ParseException
  {
    int count = buffer.find('<');

    if (count == -1)
      throw new ParseException(this, 
          "Element data exceeds buffer size.");

    // count includes the '<', which stays in the buffer for the next token.
    CharString data = buffer.readCharacters(count - 1).trim();

    // Data inside an ignored element is dropped.
    if (ignoreDepth == 0)
      handler.elementData(this, data);
  }


  private void handleIgnore()
    throws IOException
  {
    // Read til close carot
    int count;

    while (true)
    {
      count = buffer.find('>');
      if (count != -1)
        break;
      else
        buffer.readCharacters();
    }

    buffer.readCharacters(count);
  }


  private void handleEndElement(Handler handler)
    throws IOException, ParseException
  {
    // Read the / character
    buffer.readCharacter();

    int count = buffer.find('>');

    if (count == -1)
      throw new ParseException(this, "End tag exceeds buffer size.");

    CharString element = buffer.readCharacters(count - 1).trim();

    // If ignoring elements, compare closing element to the ignored 
    // element name
    if (ignoreDepth > 0)
    {
      // Only the ignored name is counted, so that nested elements with the same name balance
      // correctly.
      if (element.equals(elements.get(0)))
      {
        elements.remove(0);
        ignoreDepth--;
      }
    }
    else
    {
      if (elements.isEmpty())
        throw new ParseException(this, element + " closed with no open element");

      CharString currentElement = (CharString)elements.get(0);

      if (!element.equals(currentElement))
      {
        throw new ParseException(this, 
            currentElement + " closed by " + element);
      }
      else
      {
        elements.remove(0);
        handler.endElement(this, element);
      }
    }

    // Read the trailing character > character
    buffer.readCharacter();
  }


  private void handleStartElement(Handler handler)
    throws IOException, ParseException
  {
    CharString element;
    int count = buffer.find('>');

    if (count == -1)
      throw new ParseException(this, "Start tag exceeds buffer size.");

    element = buffer.readCharacters(count - 1).trim();

    // If ignoring elements, increment ignore depth if start tag equals
    // the ignored element name
    if (ignoreDepth > 0)
    {
      CharString ignoredElement = (CharString)elements.get(0);

      if (element.equals(ignoredElement))
      {
        elements.add(0, ignoredElement);
        ignoreDepth++;
      }
    }
    else
    {
      CharString result = handler.startElement(this, element);

      if (result == null)
      {
        // Ignore this whole element
        elements.add(0, new CharString(element));
        ignoreDepth++;
      }
      else
      {
        // The handler's returned string is what later close tags are compared against. It is
        // copied, since the element passed in shares buffer slots that get refilled.
        elements.add(0, new CharString(result));
      }
    }

    // Read the trailing character > character
    buffer.readCharacter();
  }


  private void throwExceptionIf(boolean b, String message)
    throws IllegalStateException
  {
    if (b == true)
      throw new IllegalStateException(message);
  }
}

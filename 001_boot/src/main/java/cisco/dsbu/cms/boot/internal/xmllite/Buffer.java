/*
 * Keeps a fixed-size circular window of characters and fills it on demand from a Reader.
 * bufferStart is the oldest unread slot, bufferEnd is the next free slot, and bufferLength is how
 * many slots are held; all of them wrap at bufferSize. peek and the read methods consume from the
 * start, while find and findNonWhiteSpace scan ahead without consuming. setSource must come before
 * any read, and it discards whatever is held.
 */
package cisco.dsbu.cms.boot.internal.xmllite;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;

class Buffer
{
  private static final int LOAD_SUCCESS = 0;
  private static final int LOAD_BUFFER_FULL = 1;
  private static final int LOAD_SOURCE_END = 2;

  private char[] buffer;
  private int bufferSize;
  private int bufferStart = 0;
  private int bufferEnd = 0;
  private int bufferLength = 0;
  private Reader source;


  Buffer(int bufferSize)
  {
    buffer = new char[bufferSize];
    this.bufferSize = bufferSize;
  }


  void setSource(Reader source)
  {
    this.source = source;
    bufferStart = 0;
    bufferEnd = 0;
    bufferLength = 0;
  }


  char peek()
    throws IOException
  {
    if (bufferLength == 0)
      loadBuffer();
    if (bufferLength == 0)
      throw new EOFException();

    return buffer[bufferStart];
  }


  /**
   * peek has already made sure at least one character is held before one is removed.
   */
  char readCharacter()
    throws IOException
  {
    char c = peek();

    charactersRemoved(1);

    return c;
  }
  

  /**
   * Takes everything now held. Because count equals bufferLength, no load happens, so an empty
   * buffer throws EOFException.
   */
  CharString readCharacters()
    throws IOException
  {
    return readCharacters(bufferLength);
  }


  /**
   * Loads once if fewer than count are held, then returns at most what is held. The result shares
   * the backing array, so it stays valid only until a later load refills those slots.
   */
  CharString readCharacters(int count)
    throws IOException
  {
    if (bufferLength < count)
      loadBuffer();
    if (bufferLength == 0)
      throw new EOFException();

    count = bufferLength < count ? bufferLength : count;
    CharString charString = new CharString(buffer, bufferStart, count);

    charactersRemoved(count);

    return charString;
  }


  /**
   * Find character
   */
  int find(char c)
    throws IOException
  {
    // Returns the 1-based offset of c from bufferStart, or -1 if the buffer filled or the source
    // ended first. For held "ab<", find('<') gives 3, and callers read count - 1 characters,
    // leaving the '<' in place.
    boolean found = false;
    int start = bufferStart;
    int offset = 0;

    while (true)
    {
      if (offset == bufferLength)
      {
        int result = loadBuffer();
        if (result == LOAD_BUFFER_FULL || result == LOAD_SOURCE_END)
          break;
      }

      offset++;

      if (buffer[start] == c)
      {
        found = true;
        break;
      }
      else
      {
        start++;
        if (start == bufferSize)
          start = 0;
      }
    }

    return found ? offset : -1;
  }


  /**
   * Find non-whitespace character
   */
  int findNonWhiteSpace()
    throws IOException
  {
    boolean found = false;
    int start = bufferStart;
    int offset = 0;

    while (true)
    {
      if (offset == bufferLength)
      {
        int result = loadBuffer();
        if (result == LOAD_BUFFER_FULL || result == LOAD_SOURCE_END)
          break;
      }

      offset++;

      // Same scan as find, but it stops at the first character that Character.isWhitespace
      // rejects.
      if (!Character.isWhitespace(buffer[start]))
      {
        found = true;
        break;
      }
      else
      {
        start++;
        if (start == bufferSize)
          start = 0;
      }
    }

    return found ? offset : -1;
  }


  /**
   * Read more characters from the source reader into the free
   * space of the circular buffer.
   *
   * @return 0 if successful, 1 if the buffer is full, and 2 if the
   *         end of the source reader is reached
   */
  private int loadBuffer()
    throws IOException
  {
    int result = LOAD_SUCCESS;

    if (bufferLength == bufferSize)
      result = LOAD_BUFFER_FULL;
    else
    {
      int charsAvailable = bufferSize - bufferLength;
      int charsReadable = bufferSize - bufferEnd;
      int charsSecondRead = 0;

      // If the end of the buffer is full, read into the beginning
      if (charsReadable < charsAvailable)
      {
        // With size 8, start 5 and length 2, end is 7 and 6 slots are free, but only 1 lies before
        // the array end. So 1 character is read first and up to 5 go into slots 0 to 4.
        charsSecondRead = charsAvailable - charsReadable;
        charsAvailable = charsReadable;
      }

      // Read into the buffer
      charsReadable = source.read(buffer, bufferEnd, charsAvailable);
      if (charsReadable == -1)
        result = LOAD_SOURCE_END;
      else
      {
        charactersAdded(charsReadable);

        // If it read all of that space and there is more to 
        // read, read more into the beginning of the buffer
        if (charsReadable == charsAvailable && charsSecondRead != 0)
        {
          // This runs only if the first read filled its part; bufferEnd has wrapped to 0 by then.
          // A -1 here is not reported as end of source.
          charsReadable = source.read(buffer, bufferEnd, charsSecondRead);
          if (charsReadable != -1)
            charactersAdded(charsReadable);
        }
      }
    }

    return result;
  }


  private void charactersAdded(int count)
  {
    bufferEnd += count;
    if (bufferEnd >= bufferSize)
      bufferEnd -= bufferSize;

    bufferLength += count;
  }


  private void charactersRemoved(int count)
  {
    bufferStart += count;
    if (bufferStart >= bufferSize)
      bufferStart -= bufferSize;

    bufferLength -= count;
  }
}

/*
 * Views a run of characters by start and length; the run may wrap past the array end, as Buffer's
 * circular storage does, so each walk steps modulo value.length. The String and copy constructors
 * build their own unwrapped array from index 0, while the array constructor shares the caller's
 * array. computeChunkLengths splits a view into its tail and wrapped head for copying and
 * toString.
 */
package cisco.dsbu.cms.boot.internal.xmllite;

public class CharString
{
  private char[] value;
  private int start;
  private int length;


  public CharString(String s)
  {
    start = 0;
    length = s.length();
    value = new char[length];
    s.getChars(0, length, value, start);
  }


  public CharString(char[] chars, int start, int length)
  {
    this.value = chars;
    this.start = start;
    this.length = length;
  }


  public CharString(CharString charString)
  {
    start = 0;
    length = charString.length;
    value = new char[length];

    // Copy data to new buffer
    int[] lengths = new int[2];
    charString.computeChunkLengths(lengths);
    System.arraycopy(charString.value, charString.start, value, start, 
        lengths[0]);
    if (lengths[1] != 0)
    {
      System.arraycopy(charString.value, 0, value, lengths[0], 
          lengths[1]);
    }
  }


  /**
   * Narrows this view in place and returns it. For example, an array of 8 with start 6 and length
   * 4 covers slots 6, 7, 0 and 1, and end = 9 wraps to 1.
   */
  public CharString trim()
  {
    while (length > 0 && Character.isWhitespace(value[start]))
    {
      start++;
      if (start == value.length)
        start = 0;
      length--;
    }

    int end = start + length - 1;
    if (end >= value.length)
      end -= value.length;

    while (length > 0 && Character.isWhitespace(value[end]))
    {
      end--;
      if (end == -1)
        end = value.length - 1;
      length--;
    }

    return this;
  }


  public boolean equals(Object object)
  {
    if (object == null)
      return false;

    CharString charString = null;

    try
    {
      // Any argument that is not a CharString lands in the catch and compares unequal.
      charString = (CharString)object;
    }
    catch (ClassCastException e)
    {
      return false;
    }

    if (this.length != charString.length)
      return false;

    int i = 0;
    int start1 = start;
    int start2 = charString.start;

    // Each side wraps separately, because the views can start at different offsets in arrays of
    // different sizes.
    while (i < length)
    {
      if (value[start1] != charString.value[start2])
        return false;

      i++;
      start1++;
      if (start1 == value.length)
        start1 = 0;
      start2++;
      if (start2 == charString.value.length)
        start2 = 0;
    }

    return true;
  }


  public String toString()
  {
    int[] lengths = new int[2];
    computeChunkLengths(lengths);

    // Convert character data to String
    StringBuffer stringBuffer = new StringBuffer(length);
    stringBuffer.append(value, start, lengths[0]);
    if (lengths[1] != 0)
      stringBuffer.append(value, 0, lengths[1]);

    return stringBuffer.toString();
  }


  /**
   * Builds the value as a negative number so Integer.MIN_VALUE parses, then negates it for
   * positive input. For "-12", result goes -1, then -12, and is returned as is; "12" returns 12.
   */
  public int toInt()
    throws NumberFormatException
  {
    int result = 0;
    boolean negative = false;
    int limit;
    int multmin;
    int digit;
    int pos = 0;
    int start = this.start;
    int length = this.length;

    if (length <= 0)
      throw new NumberFormatException(toString());

    if (value[this.start] == '-')
    {
      negative = true;
      limit = Integer.MIN_VALUE;
      pos++;
      start++;
      if (start == value.length)
        start = 0;
    }
    else
      limit = -Integer.MAX_VALUE;
    multmin = limit / 10;

    if (pos < length)
    {
      digit = Character.digit(value[start], 10);
      pos++;
      start++;
      if (start == value.length)
        start = 0;

      if (digit < 0)
        throw new NumberFormatException(toString());

      result = -digit;
    }

    while (pos < length)
    {
      digit = Character.digit(value[start], 10);
      pos++;
      start++;
      if (start == value.length)
        start = 0;

      if (digit < 0)
        throw new NumberFormatException(toString());
      // multmin rejects any value that would pass limit when multiplied by 10; the next check
      // catches the subtraction of the digit.
      if (result < multmin)
        throw new NumberFormatException(toString());
      result *= 10;
      if (result < limit + digit)
        throw new NumberFormatException(toString());
      result -= digit;
    }

    if (negative)
    {
      if (pos > 1)
        return result;
      else  // Only got "-"
        throw new NumberFormatException(toString());
    }
    else
      return -result;
  }


  /**
   * Splits the view into the part up to the array end and the part that wraps to index 0. An array
   * of 8 with start 6 and length 4 gives 2 and 2; an unwrapped view gives length and 0.
   */
  private void computeChunkLengths(int[] chunkLengths)
  {
    chunkLengths[0] = value.length - start;

    if (chunkLengths[0] < length)
      chunkLengths[1] = length - chunkLengths[0];
    else
    {
      chunkLengths[0] = length;
      chunkLengths[1] = 0;
    }
  }
}

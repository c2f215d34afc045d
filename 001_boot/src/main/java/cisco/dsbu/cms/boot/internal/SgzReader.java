package cisco.dsbu.cms.boot.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

// SgzReader reads an sgz archive: a gzip-compressed sequence of elements,
// each made of a 2-byte name length, the name, a 4-byte data size and the
// data. It provides a simplified interface to walk the elements, fetch
// their data and verify their signature.

public class SgzReader
{

  // The name of the signature file contained in an sgz archive.

  private static final String SIG_FILENAME = "SIG";
  
  // The input stream of the sgz package.

  private InflaterInputStream gis;
  
  // A temporary buffer.
  
  private byte [] buf;

  // The name of the current jar entry.

  private String elementName;
  
  // The size of the element, which is undefined if elementName is null.
  
  private int elementSize;

  // data related to elementData method
  
  private SignatureVerifier verifier;
  private boolean firstExternalCall;
  private byte [] elementData;
  private int elementStatus;

  // Constructor
  
  public SgzReader(InputStream inStream) throws IOException
  {
    // The whole archive is gzip-compressed.

    gis = new GZIPInputStream( inStream );

    // Create the temporary buffer.
    
    buf = new byte [1024];
    
    // Initialize a signature verifier and fetch the first entry.

    initSignature();
    // Set after initSignature, which has already positioned the reader on the first regular
    // element; the first getNextElement returns that element without advancing.
    firstExternalCall = true;
  }

  // Advance to the next jar entry in the sgz. Return the name of the element
  // at the new position.

  public String getNextElement() throws IOException
  {
    if( firstExternalCall ) {
      firstExternalCall = false;
      return elementName;
    }
    readNextElementInfo();
    // Keeps the verifier in step with every element read, including the end.
    verifier.advance();

    return elementName;
  }
  
  // Read the per-entry meta-information of the current jar entry.
  
  private void readNextElementInfo() throws IOException
  {

    // Skip the data of the current entry.

    skipElementData();
    
    // Read the file name length.
    if( read(buf,0,2) != 2 ) {
      elementName = null;
      elementSize = -1;
      elementData = null;
      return;
    }

    // An unsigned little-endian length, at most 65535.
    int fileNameLength = get2(0);

    // Read in the file name. Reallocate the buffer if there is not enough
    // space.
    
    if( buf.length < fileNameLength ) {
      // The buffer doubles and never shrinks. For example, 1024 with a 3000-byte name becomes 2048
      // and then 4096.
      int newBufLength = buf.length;
      while( newBufLength < fileNameLength )
        newBufLength *= 2;
      buf = new byte [newBufLength];
    }
    if( read(buf,0,fileNameLength) != fileNameLength ) {
      elementName = null;
      elementSize = -1;
      elementData = null;
      return;
    }
    // Decoded with the platform default charset.
    elementName = new String( buf,0,fileNameLength );

    // Read the file size.
      
    if( read(buf,0,4) != 4 ) {
      elementName = null;
      elementSize = -1;
      elementData = null;
      return;
    }
    long size = get4(0);
    // The size field is unsigned and can be up to 4294967295; anything above Integer.MAX_VALUE is
    // rejected.
    if( size > Integer.MAX_VALUE )
      throw new IOException( "Invalid element size for " + elementName );
    elementSize = (int) size;
    // Cleared so that data for the new element is read or skipped rather than reused.
    elementData = null;
      
  }// readNextElementInfo

  // Return the size of the current entry.
  
  public int getElementSize()
  {
    return elementSize;
  }
  
  // Return the data of the current entry, reading it on the first call.
  // Returns null, on every call, if the entry data is truncated.
  
  public byte[] getElementData() throws IOException
  {
    // Reuse previously fetched contents if this method has been called before.

    if( elementData != null ) 
      return elementData;
      
    // The contents were not fetched before, so fetch them now.
      
    ByteArrayOutputStream out =
      new ByteArrayOutputStream( Math.min( elementSize, buf.length ) );
    // The initial capacity is capped at the buffer length, so a large declared size does not
    // preallocate memory.
    int remaining = elementSize;
    while( remaining > 0 ) {
      int count = read( buf, 0, Math.min( remaining, buf.length ) );
      if( count <= 0 )
        break;
      out.write( buf, 0, count );
      remaining -= count;
    }
    if( remaining > 0 ) {
      return null;
    }
    elementData = out.toByteArray();
    return elementData;
  }

  public int getElementStatus() throws IOException
  {
    // Verification reads the element's data, so it is cached and will not be skipped when
    // advancing.
    int status = verifier.verify( getElementData() );
    if( status == SignatureStatus.ERROR )
      System.out.println( "Signature error for " + elementName );
    return status;
  }

  // Release the resources allocated to this sgz input stream.
  
  public void close() throws IOException
  {
    // Closing the gzip stream also closes the stream given to the constructor.
    gis.close();
  }
  
  // Initialize the signature verifier.

  private void initSignature() throws IOException
  {
          
    verifier = new SignatureVerifier();

    // Read the first element of the sgz. If it is the signature entry, pass
    // the signature to the verifier. Otherwise return.
      
    readNextElementInfo();
    // Without a leading SIG element the verifier is left uninitialized, and this first element
    // stays current for the first getNextElement.
    if( elementName == null || ! elementName.equals(SIG_FILENAME) )
      return;
      
    // Reading the signature's data caches it, so advancing does not skip it again.
    verifier.init( getElementData() );
  
    // Advance past the signature entry to the first regular entry.

    readNextElementInfo();

  }// initSignature
  
  // Skip the data contained in the current entry, unless it has already
  // been read into elementData.
    
  private void skipElementData() throws IOException
  {
    if( elementData != null ) {
      // data already read
      return;
    }
    // The -1 size set at the end also skips nothing, because skip loops only while n is positive.
    if( elementSize == 0 ) {
      // no data to skip
      return;
    }
    skip( elementSize );  
  }

  // Skip n bytes, looping since a single skip may skip fewer bytes than
  // requested. A skip of no bytes marks the end of the stream.
  
  private long skip(long n) throws IOException
  {
    long totalBytesSkipped = 0;
    while( n > 0 ) {
      long bytesSkipped = gis.skip(n);
      // A skip of zero bytes is taken as the end, avoiding an endless loop.
      if( bytesSkipped <= 0 )
        break;
      n -= bytesSkipped;
      totalBytesSkipped += bytesSkipped;
    }
    return totalBytesSkipped;
  }

  // Read len bytes, looping since a single read may return fewer bytes than
  // requested.
  
  private int read(byte b[],int off,int len) throws IOException
  {
    int totalBytesRead = 0;
    while( len > 0 ) {
      int bytesRead = gis.read(b,off,len);
      // End of stream ends the loop, so the result can be shorter than len.
      if( bytesRead < 0 )
        break;
      off += bytesRead;
      totalBytesRead += bytesRead;
      len -= bytesRead;
    }
    return totalBytesRead;
  }

  // Little-endian conversion of the bytes in buf.
  
  private int get2(int offset) {
    // For example, bytes 0x34, 0x12 give 0x1234, which is 4660.
    return (buf[offset] & 0xFF) |
           ((buf[offset+1] & 0xFF) << 8);
  }
  
  private long get4(int offset) {
    // Computed as a long so a top byte of 0x80 or above stays positive; FF FF FF FF gives
    // 4294967295, not -1.
    return (((long) buf[offset]) & 0xFF) |
           ((((long) buf[offset+1]) & 0xFF) << 8) |
           ((((long) buf[offset+2]) & 0xFF) << 16) |
           ((((long) buf[offset+3]) & 0xFF) << 24);
  }
  
  
}

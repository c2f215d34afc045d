package cisco.dsbu.cms.boot.internal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// SignatureVerifier checks the entries of an sgz archive against its SIG
// entry: the SHA-1 digests of the entries that follow it, 20 bytes each, in
// archive order. An archive without SIG has unsigned entries.

class SignatureVerifier
{

  private static final int DIGEST_LENGTH = 20;

  // The digests of the SIG entry; null if the archive has none.

  private byte [] digests;

  // The index of the current entry's digest.

  private int entryIndex;

  // Take the data of the SIG entry. A truncated SIG entry holds no digests.

  void init(byte [] signature)
  {
    digests = (signature != null) ? signature : new byte [0];
  }

  // Move on to the next entry's digest.

  void advance()
  {
    ++entryIndex;
  }

  // Verify the data of the current entry against its digest.

  int verify(byte [] data)
  {
    if( digests == null )
      return SignatureStatus.UNSIGNED;
    // Entry index 2, for example, reads digest bytes 40 to 59.
    int offset = entryIndex * DIGEST_LENGTH;
    // After a null SIG the digests are empty, so every entry fails here rather than counting as
    // unsigned. The same happens to entries past the last digest.
    if( data == null || offset + DIGEST_LENGTH > digests.length )
      return SignatureStatus.ERROR;

    byte [] digest;
    try {
      digest = MessageDigest.getInstance( "SHA-1" ).digest( data );
    }
    catch( NoSuchAlgorithmException ex ) {
      // Every Java platform must provide SHA-1, so this is not expected. It is rethrown unchecked.
      throw new IllegalStateException( ex.toString() );
    }
    for( int i=0; i < DIGEST_LENGTH; ++i )
      if( digest[i] != digests[offset + i] )
        return SignatureStatus.ERROR;
    return SignatureStatus.INTACT;
  }

}

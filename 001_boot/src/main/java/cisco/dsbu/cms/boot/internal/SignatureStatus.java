/*
 * Signature check results: ERROR rejects an element, INTACT marks it signed.
 */
package cisco.dsbu.cms.boot.internal;

public interface SignatureStatus
{

  public static final int UNSIGNED = 0;
  public static final int INTACT = 1;
  public static final int ERROR = 2;

}

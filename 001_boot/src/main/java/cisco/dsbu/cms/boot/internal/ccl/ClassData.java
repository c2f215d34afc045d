/*
 * Raw class bytes plus a signed flag; BypassClassLoader.findClass picks the protection domain from
 * that flag.
 */
package cisco.dsbu.cms.boot.internal.ccl;

public interface ClassData {

    public boolean isSigned();
    public byte [] getContents();

} //interface ClassData

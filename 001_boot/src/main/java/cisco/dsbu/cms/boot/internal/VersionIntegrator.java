/*
 * Contract for merging a parsed version file into the component database that setComponentDb
 * supplies.
 */
package cisco.dsbu.cms.boot.internal;

public interface VersionIntegrator {
    public void setComponentDb (ComponentDb compDb);
    public void integrateFile (VersionFile verFile);
}

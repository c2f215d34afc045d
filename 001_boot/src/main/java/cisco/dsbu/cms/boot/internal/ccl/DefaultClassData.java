/*
 * Holds the array exactly as given, without copying, so any later change the caller makes to it
 * shows through getContents.
 */
package cisco.dsbu.cms.boot.internal.ccl;

public class DefaultClassData implements ClassData {

    private byte [] contents;
    private boolean isSigned;
    
    public DefaultClassData (byte [] contents, boolean isSigned) {
        this.contents = contents;
        this.isSigned = isSigned;
    }
    
    public byte [] getContents() {
        return (contents);
    } //getContents()

    public boolean isSigned() {
        return (isSigned);
    } //isSigned()
    
} //class DefaultClassData

/*
 * Read-only, scrollable text log. Append adds text at the end using one shared attribute set, and
 * setBold changes that set, so the bold state stays in effect for every later append until it is
 * switched off.
 */
package cisco.dsbu.cms.boot.internal.util;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class StyledLog {

    private JScrollPane    logScroll;
    private JTextPane      logPane = new JTextPane();
    private SimpleAttributeSet attr;
    
    public StyledLog() {
        logPane.setEditable (false);
        logScroll = new JScrollPane (logPane);
        attr = new SimpleAttributeSet();
    } //constructor
    
    public JComponent getUi() {
        return (logScroll);
    } //getUi()
    
    public void append (String text) {
        Document document = logPane.getDocument();
        try {
            // Inserting at the current length appends the text to the end of the document.
            document.insertString (document.getLength(), text, attr);
        } catch (BadLocationException e) {
            // continue
        }
    } //append()
    
    public void setBold (boolean isBold) {
        StyleConstants.setBold (attr, isBold);
        // Also applies the attributes to the pane's selection, or to its typing attributes when
        // nothing is selected, replacing rather than merging them.
        logPane.setCharacterAttributes (attr, true);
    } //setBold()
    
} //class StyledLog

/*
 * Builds a window with a read-only message naming the running plug-in version and the versions to
 * install, above an OK button. Both the OK button and closing the window hide the frame through
 * thisFrame, which FrameCloseListener also reads. Because of DISPOSE_ON_CLOSE, closing also
 * releases the window.
 */
package cisco.dsbu.redirect.main;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

/**
 *
 * Error frame telling the user to install a
 * supported Java plug-in version.
 */
public class TestError extends JFrame {
    /**
     * Self reference read by the OK button listener and by FrameCloseListener.
     */
    TestError thisFrame;

    public TestError(String reqVer, String supportedVer) {
        super("Error: JAVA Plug-in");

        Container tpane = getContentPane();
        JTextComponent label = new JTextArea("Error: Version " + reqVer + " of" + 
                " the JAVA plug-in version is not supported. \n" +
                "Install Version " + supportedVer + " before you run CMS. \n");
        label.setEditable(false);

        tpane.add(label,BorderLayout.CENTER);
       
        Container pane = new JPanel();
        AbstractButton ok = new JButton("OK");
        pane.add(ok);
        tpane.add(pane,BorderLayout.SOUTH);

        // Fixed screen position (320, 300) and size 375 by 250 pixels.
        setBounds(320, 300, 375, 250);
        setVisible(true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);        
        // Assigned before either listener is registered, since both dereference it.
        thisFrame = this;

        // listen for close window 
        WindowListener windowCloseListener 
        	= new FrameCloseListener(this);
        addWindowListener(windowCloseListener);

        // Register a listener for the OK button
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hides without disposing, so the frame can be shown again.
                thisFrame.setVisible(false);                
            }
        });
    }
}

package cisco.dsbu.redirect.main;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Class <code>FrameCloseListener</code>.
 * Hides the error frame when its window is closed.
 */
class FrameCloseListener extends WindowAdapter {
	
	private final TestError errorFrame;
	
    FrameCloseListener(TestError testErr) {    	
		errorFrame = testErr;
	}

    // Hide the frame when the window is closed
	public void windowClosed(WindowEvent e) {
		// Runs after disposal, so hiding an already disposed frame has no further visible effect.
		errorFrame.thisFrame.setVisible(false);
        }
}

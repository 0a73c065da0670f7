package drarevik;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * This class is in charge of launching the necessary components 
 * to run the program.
 */
public class Main {
	
	public static void main(String[] args) {
        // These flags only affect frames and dialogs created afterwards, so they must be set
        // before the windows are built.
        JFrame.setDefaultLookAndFeelDecorated(true);
        JDialog.setDefaultLookAndFeelDecorated(true);
        
		new SilSOP();
	}
}

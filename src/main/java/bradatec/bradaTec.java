package bradatec;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
* Manages the Tool, loading the picture, and calling the main class.
*/
public class bradaTec {


	/**
	* Creates the load screen and call the main user interface... mainFrame
	* Also loads the settings (look and feel) and loads all known JDBC drivers.
	*/
	public bradaTec() {

		//Get the user settings
		settings LAF = new settings(null);
		// Switch to the look and feel from the settings
		try { UIManager.setLookAndFeel(LAF.getLookAndFeel());
		} catch (Exception e) { 
		}

		//Create the splash window so the user knows the program is loading
		splashWindow loading = new splashWindow();
		// The splash is centred before it is shown; centring uses its current size, so it must
		// already be sized by its own constructor.
		centerComponent(loading);
		loading.setVisible(true);

		//Load all the possible JDBC drivers
		JDBCDriverLoader.loadDrivers();

		//Finally, show the program to the user.
		mainFrame frame = new mainFrame();
		// Packing before maximizing gives the frame a preferred size to fall back to when it is
		// restored from the maximized state.
		frame.pack();
		frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
		frame.show();
		// The splash stays visible until here, so it covers the whole time spent loading drivers
		// and building the main frame.
		frame.toFront();
		
		//dispose the splash window
		loading.dispose();
	}


	/**
	* Centers the passed component in the middle of the screen.
	*
	* @param com The component to be centered.
	*/
	public void centerComponent(Component com) {
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	
		int wScreen = screenSize.width;
		int hScreen = screenSize.height;

		int w = com.getWidth();
		int h = com.getHeight();

		// If the component is larger than the screen the offsets go negative, e.g. a 1200x900
		// window on a 1024x768 screen lands at (-88, -66).
		com.setLocation((wScreen - w)/2, (hScreen - h)/2);
	}

	
	/** Main method */
	public static void main(String[] args) {
		new bradaTec();
	}

}//class bradaTec

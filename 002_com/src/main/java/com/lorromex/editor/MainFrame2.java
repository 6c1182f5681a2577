/*
 * Creates and holds the editor's main window and ends the program. showMainFrame must run first:
 * it sets the system look and feel, builds and centres the frame, initialises EditorController on
 * the frame's content pane and registers the capture listener and exit handler. Close requests go
 * to MainWindowCloseListener, which calls exitEditor to tear down the view, purge deleted
 * recordings and end the JVM. closeAllowed gates notifyClose, and once disableClose runs nothing
 * here turns it back on.
 */
package com.lorromex.editor;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class MainFrame2 {

	static boolean frameReady = false;
	/**
	 * Null until showMainFrame runs, so getFrame returns null before then.
	 */
	static JFrame frame;
	
	private static boolean closeAllowed = true;
	
	
	public static void disableClose(){
		closeAllowed = false;
	}
	
	public static JFrame getFrame(){
		return frame;
	}
	
	public static void showMainFrame(EditorResources rc) throws ClassNotFoundException, IllegalAccessException, InstantiationException, UnsupportedLookAndFeelException {
		showMainFrame(rc, false);
	}
	
	public static void showMainFrame(EditorResources rc, boolean maximized) throws ClassNotFoundException, IllegalAccessException, InstantiationException, UnsupportedLookAndFeelException {
		
		// The look and feel is set before any component exists, so the frame and its children use
		// it.
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		
		frame = new JFrame();
		
		frame.setSize(1114, 771);
		frame.setTitle(rc.getString("frame", "title", ""));
		
		frame.setIconImage(rc.getImage("frame","icon"));
		
		if(maximized){
			frame.setExtendedState(frame.MAXIMIZED_BOTH);
		}
		
		// On macOS the dock icon is set too, and a quit handler is installed with a
		// ConditionalExitCheck named handleQuit.
		if(com.lorromex.common.Platform.isMac()){
	
			com.lorromex.common.AppIconSupport.setIconImage(rc.getImage("frame","icon"));
		
			com.lorromex.common.QuitHandlerInstaller.install(new ConditionalExitCheck("handleQuit"));			
			
		}
		
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window using integer halves, e.g. on a 1920x1080 screen the 1114x771 frame
		// is placed at (403, 155).
		frame.setLocation(dim.width/2-frame.getWidth()/2, dim.height/2-frame.getHeight()/2);		
		
		// EditorController is initialised before the capture listener and the exit handler are
		// registered on it.
		EditorController.init(frame.getContentPane(), rc, new ModalPanelOverlay());
				
		EditorController.setCaptureListener(new DoCaptureListener(rc));
		EditorController.registerHandler("exit", new ExitEditorHandler());
		
		if(com.lorromex.common.Platform.isMac()){
			rc.addStateListener(new StateChangeHandler());
		}
		
		// Because the frame ignores the close button, every close attempt goes to
		// MainWindowCloseListener, which decides whether to exit.
		frame.setDefaultCloseOperation(frame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new MainWindowCloseListener());
		
		// In the recorder state the frame stays hidden; in any other state it is shown if it isn't
		// visible yet.
		if(rc.getState() != EditorDisplayProperties.State.recorder && !frame.isVisible()){
			frame.setVisible(true);
			com.lorromex.common.Log.info("UNHIDING main frame during state change. (loc:"+frame.getLocationOnScreen()+" size:"+frame.getSize()+")");
		}
	}	
	
	/**
	 * Ends the program in a fixed order: dispose the body view, hide the frame, purge deleted
	 * recordings, then call System.exit(0), so nothing after a call to this method runs.
	 */
	public static void exitEditor(){
		
		com.lorromex.common.Log.info("Telling editor we are finished.");
		
		EditorController.disposeBodyView();
		
		if(frame.isVisible()){
			com.lorromex.common.Log.info("HIDING main frame for exit. (loc:"+frame.getLocationOnScreen()+" size:"+frame.getSize()+")");
			frame.setVisible(false);
		}
		
		com.lorromex.common.Log.info("Editor going away so clearing out any deleted recordings.");
		
		com.lorromex.common.CaptureTmpDir.purgeDeleted();
		
		com.lorromex.common.Log.info("Done so calling system exit now!");
		
		System.exit(0);
	}

	/**
	 * The frame is brought forward later on the event thread rather than at once.
	 */
	public static void showDeferred(){
		EventQueue.invokeLater(new BringFrameToFront());
	}
	
	static void notifyClose(){
		
		// After disableClose, close notifications are dropped.
		if(!closeAllowed) return;
		
		EventQueue.invokeLater(new WindowWidthToggle());
	}
	
}

package com.lorromex.common;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import com.lorromex.display.EditButton;

/** The windows of a test as a user sees them: what shows in them, clicked and waited for. */
public final class TestUi {

	private TestUi() {
	}

	/** A component of that type (any when null) and, when name is not null, of that name. */
	public static Predicate<Component> is(Class<?> type, String name) {
		return c -> (type == null || type.isInstance(c)) && (name == null || name.equals(c.getName()));
	}

	/** is(type, name), and enabled. */
	public static Predicate<Component> enabled(Class<?> type, String name) {
		return is(type, name).and(Component::isEnabled);
	}

	/** An EditButton whose text holds text (any when null) and, when name is not null, of that name. */
	public static Predicate<Component> button(String text, String name) {
		return is(EditButton.class, name).and(c -> text == null || ((EditButton) c).getPaneText().contains(text));
	}

	/** A plain button (a dialog's, or a form's the program shows in HTML, as the sign-in panel's) whose text is text. */
	public static Predicate<Component> formButton(String text) {
		return is(JButton.class, null).and(c -> text.equals(((JButton) c).getText()));
	}

	/** A text component or label whose text holds text. */
	public static Predicate<Component> withText(String text) {
		return c -> {
			try {
				return (c instanceof JTextComponent && ((JTextComponent) c).getText().contains(text))
						|| (c instanceof JLabel && String.valueOf(((JLabel) c).getText()).contains(text));
			} catch (RuntimeException e) {
				// A document the event thread changes meanwhile (a clock's) may not be written out now.
				return false;
			}
		};
	}

	/** The components below root, root too, that show, are laid out and pass test. */
	public static List<Component> all(Component root, Predicate<Component> test) {
		List<Component> found = new ArrayList<>();
		// A child the event thread removes meanwhile reads as null here.
		if (root == null)
			return found;
		if (root.isShowing() && root.getWidth() > 0 && test.test(root))
			found.add(root);
		if (root instanceof Container)
			for (Component child : ((Container) root).getComponents())
				found.addAll(all(child, test));
		return found;
	}

	/** The first component of any window that shows, is laid out and passes test; null if none. */
	public static Component find(Predicate<Component> test) {
		for (Window w : Window.getWindows()) {
			List<Component> found = all(w, test);
			if (!found.isEmpty())
				return found.get(0);
		}
		return null;
	}

	/** find(test), waited for up to 20 s; null if nothing shows by then. */
	public static Component waitFor(Predicate<Component> test) throws InterruptedException {
		Component[] found = new Component[1];
		waitUntil(() -> (found[0] = find(test)) != null, 20000);
		return found[0];
	}

	/** Waits up to millis for done to hold; whether it does. */
	public static boolean waitUntil(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(20);
		}
		return true;
	}

	/**
	 * A click as the user makes it, on the event thread: an EditButton's own, else a press and
	 * release in the middle. A button that the screen built anew before the click is clicked where
	 * it shows now (its name and text), waited for up to 5 s.
	 */
	public static void click(Component c) throws Exception {
		assertNotNull(c, "nothing shows to click");
		if (c instanceof EditButton) {
			Predicate<Component> same = button(((EditButton) c).getPaneText(), c.getName());
			boolean[] clicked = new boolean[1];
			for (long end = System.currentTimeMillis() + 5000; !clicked[0] && System.currentTimeMillis() < end; Thread.sleep(20)) {
				EditButton button = (EditButton) (c.isShowing() ? c : find(same));
				if (button != null)
					EventQueue.invokeAndWait(() -> {
						if (clicked[0] = button.isShowing())
							button.click();
					});
			}
			assertTrue(clicked[0], "the button " + c.getName() + " no longer shows");
		} else
			click(c, c.getWidth() / 2, c.getHeight() / 2);
	}

	/** A press and release at x, y in c, on the event thread. */
	public static void click(Component c, int x, int y) throws Exception {
		assertNotNull(c, "nothing shows to click");
		EventQueue.invokeAndWait(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** A click of the pointer in the middle of c, as a user clicks (xdotool), where c shows once the event thread has laid out what it had queued. */
	public static void pointerClick(Component c) throws Exception {
		assertNotNull(c, "nothing shows to click");
		Point at = new Point();
		EventQueue.invokeAndWait(() -> at.setLocation(c.getLocationOnScreen()));
		TestSession.run("xdotool", "mousemove", "--sync", String.valueOf(at.x + c.getWidth() / 2), String.valueOf(at.y + c.getHeight() / 2), "click", "1");
	}

	/** A drag of the pointer (xdotool) from at by dx, dy, in ten steps, as a user drags: pressed, moved, released; then the event thread has handled it. */
	public static void pointerDrag(Point at, int dx, int dy) throws Exception {
		TestSession.run("xdotool", "mousemove", "--sync", String.valueOf(at.x), String.valueOf(at.y), "mousedown", "1");
		// The press is handled before the pointer moves on: a drag starts where the pointer is then.
		Thread.sleep(300);
		for (int i = 1; i <= 10; i++) {
			TestSession.run("xdotool", "mousemove", "--sync", String.valueOf(at.x + dx * i / 10), String.valueOf(at.y + dy * i / 10));
			Thread.sleep(100);
		}
		TestSession.run("xdotool", "mouseup", "1");
		Thread.sleep(300);
		EventQueue.invokeAndWait(() -> {
		});
	}

	/**
	 * A window over the whole screen in colour, for a recording to capture: shown before the
	 * program's windows, they come up over it.
	 */
	public static JWindow screen(Color colour) throws Exception {
		JWindow[] window = new JWindow[1];
		EventQueue.invokeAndWait(() -> {
			window[0] = new JWindow();
			window[0].setBounds(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
			window[0].setVisible(true);
		});
		recolour(window[0], colour);
		return window[0];
	}

	/** The window of screen() painted in colour, once the screen shows it inside the recorder's capture area (at 100, 100). */
	public static void recolour(JWindow window, Color colour) throws Exception {
		EventQueue.invokeAndWait(() -> {
			window.getContentPane().setBackground(colour);
			window.repaint();
		});
		Robot robot = new Robot();
		assertTrue(waitUntil(() -> robot.getPixelColor(100, 100).equals(colour), 5000), "the screen does not show " + colour);
	}

	/** An EditButton's click, made later on the event thread (it may open a modal dialog), and 300 ms for it to act. */
	public static void clickLater(Component button) throws InterruptedException {
		assertNotNull(button, "nothing shows to click");
		EventQueue.invokeLater(((EditButton) button)::click);
		Thread.sleep(300);
	}

	/** A click on a link to href in the html pane that shows it, as the pane hands it on. */
	public static void link(String href) throws Exception {
		JTextPane pane = (JTextPane) waitFor(is(JTextPane.class, null).and(c -> ((JTextPane) c).getText().contains("\"" + href + "\"")));
		assertNotNull(pane, "no link to " + href + " shows");
		EventQueue.invokeAndWait(() -> {
			// The link's element goes with the event, as a click's does (the link tooltip reads it).
			Element element = null;
			HTMLDocument doc = (HTMLDocument) pane.getDocument();
			for (HTMLDocument.Iterator it = doc.getIterator(HTML.Tag.A); it.isValid() && element == null; it.next())
				if (href.equals(it.getAttributes().getAttribute(HTML.Attribute.HREF)))
					element = doc.getCharacterElement(it.getStartOffset());
			pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null, href, element));
		});
	}

	/** text typed into area as a user types it, on the event thread: the area gains the focus, takes the text and loses the focus. */
	public static void type(JTextArea area, String text) throws Exception {
		EventQueue.invokeAndWait(() -> {
			for (FocusListener l : area.getFocusListeners())
				l.focusGained(new FocusEvent(area, FocusEvent.FOCUS_GAINED));
			area.replaceSelection(text);
			for (FocusListener l : area.getFocusListeners())
				l.focusLost(new FocusEvent(area, FocusEvent.FOCUS_LOST));
		});
	}

	/** text put into field and Enter pressed in it, on the event thread. */
	public static void enter(JTextField field, String text) throws Exception {
		EventQueue.invokeAndWait(() -> {
			field.setText(text);
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
	}

	/** What c shows, painted on the event thread. */
	public static BufferedImage paint(Component c) throws Exception {
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(() -> {
			Graphics2D g = img.createGraphics();
			c.paint(g);
			g.dispose();
		});
		return img;
	}

	/** Disposes every window; one that the program is still building may refuse (AWT throws), and goes with the test's JVM. */
	public static void disposeAll() throws Exception {
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				try {
					w.dispose();
				} catch (RuntimeException e) {
					System.err.println("not disposed: " + w + ": " + e);
				}
		});
	}

	/** Picks file in the file chooser that shows, as a user approves it. */
	public static void choose(File file) throws Exception {
		JFileChooser chooser = (JFileChooser) waitFor(is(JFileChooser.class, null));
		assertNotNull(chooser, "no file chooser opened");
		EventQueue.invokeLater(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}
}

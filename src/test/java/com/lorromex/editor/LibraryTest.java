package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.display.ItemService;
import com.lorromex.editor.body.Edit2PreviewBody;
import com.lorromex.editor.body.RecordingsBody;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.ObjectButtonMapper;

/**
 * The recordings library from the start (EditorMain showManager=true), on recordings written as
 * the recorder writes them: search (and its clear button), F5 (the wait cursor gone after each load), the bar's actions on two recordings (delete, undelete,
 * export, import, copy, move, the location listed, sort) and renaming in the preview, each once
 * with a harmless mistake.
 */
class LibraryTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	private LocationObject recording(Color colour) {
		return session.newRecording(TestSession.image(64, 40, colour), TestSession.image(64, 40, Color.BLACK));
	}

	private static Predicate<Component> entryNamed(String dirName) {
		return is(EditButton.class, null).and(c -> {
			LocationObject lo = ObjectButtonMapper.getLocationObject((EditButton) c);
			return lo != null && lo.getDirName().equals(dirName);
		});
	}

	private static boolean shows(LocationObject rec) {
		return find(TestSession.libraryEntry(rec)) != null;
	}

	/** The number the library's count says, and that it matches the entries shown. */
	private static int count() throws Exception {
		Predicate<Component> label = is(JLabel.class, null).and(withText(" recordings"));
		waitUntil(() -> find(label) != null && find(label).isEnabled(), 10000);
		String text = ((JLabel) find(label)).getText();
		int count = Integer.parseInt(text.substring(0, text.indexOf(' ')));
		assertEquals(all(EditorFrameManager.getFrame(), is(EditButton.class, "recordingsbody.library.entry")).size(), count, "the count is not what is shown");
		return count;
	}

	/** Whether the library's busy cursor gives way to the default one once its load is done. */
	private static boolean defaultCursor() throws Exception {
		Component library = find(is(null, "recordingsContainer"));
		return waitUntil(() -> library.getCursor().getType() == Cursor.DEFAULT_CURSOR, 5000);
	}

	private static void setText(JTextField field, String text) throws Exception {
		EventQueue.invokeAndWait(() -> field.setText(text));
	}

	@Test
	void searchFindsByNameAndClearsAndF5ListsNewRecordings() throws Exception {
		LocationObject first = recording(Color.RED), second = recording(Color.BLUE);
		first.writeName("Alpha take");
		second.writeName("Beta take");
		session.start(EditorMain.class.getName(), "showManager=true");
		assertNotNull(waitFor(TestSession.libraryEntry(second)), "the library shows no entry");
		assertTrue(defaultCursor(), "the wait cursor stays after the load");
		JTextField search = (JTextField) find(is(JTextField.class, null));

		setText(search, "beta");
		assertTrue(waitUntil(() -> !shows(first) && shows(second), 10000), "the search does not find by name");
		assertTrue(defaultCursor(), "the wait cursor stays after a search");
		assertNotNull(waitFor(button("1 found", null)), "the results have no count");
		click(find(button("Clear search", null)));
		assertTrue(waitUntil(() -> shows(first) && shows(second), 10000), "the search does not clear");
		assertEquals("", search.getText());

		// A name that matches nothing: the library says so.
		setText(search, "gamma");
		assertNotNull(waitFor(withText("No recordings match gamma")));
		// The bar's clear button, on while the search holds words, empties it.
		click(waitFor(enabled(EditButton.class, "editor.librarytop.clearsearch")));
		assertTrue(waitUntil(() -> shows(first), 10000));
		assertEquals("", search.getText());

		// A recording written meanwhile, outside this editor: F5 lists it.
		Path copy = first.getDir().toPath().resolveSibling("Copied");
		try (Stream<Path> files = Files.walk(first.getDir().toPath())) {
			for (Path p : (Iterable<Path>) files::iterator)
				Files.copy(p, copy.resolve(first.getDir().toPath().relativize(p).toString()));
		}
		try {
			// F5 in the library, not in the search field, which keeps its keys.
			Component library = find(is(null, "recordingsContainer"));
			EventQueue.invokeAndWait(library::requestFocusInWindow);
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
					new KeyEvent(library, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED));
			assertNotNull(waitFor(entryNamed("Copied")), "F5 does not list the new recording");
			assertTrue(defaultCursor(), "the wait cursor stays after F5");
		} finally {
			for (Object lo : Editor.getCurrentLocationStore().getObjectsOfType(LocationObject.Type.recording))
				if (((LocationObject) lo).getDirName().equals("Copied"))
					((LocationObject) lo).delete();
		}
	}

	@Test
	void deleteAndUndeleteTwoRecordings() throws Exception {
		LocationObject a = recording(Color.RED), b = recording(Color.GREEN), c = recording(Color.BLUE);
		session.start(EditorMain.class.getName(), "showManager=true");
		assertNotNull(waitFor(TestSession.libraryEntry(c)));
		int before = count();

		// Delete with none chosen: only the choosing starts, nothing goes.
		Component delete = find(is(EditButton.class, "editor.librarytop.delete"));
		click(delete);
		waitUntil(() -> ((EditButton) delete).isTabbed(), 5000);
		click(delete);
		Thread.sleep(500);
		assertEquals(before, count(), "Delete with none chosen removed recordings");

		// Choose two and delete them.
		JToggleButton select = (JToggleButton) find(is(JToggleButton.class, null));
		if (!select.isSelected())
			EventQueue.invokeAndWait(select::doClick);
		waitUntil(() -> ((EditButton) delete).isTabbed(), 5000);
		click(find(TestSession.libraryEntry(a)));
		click(find(TestSession.libraryEntry(b)));
		click(waitFor(button("Delete chosen", "editor.librarytop.delete")));
		assertTrue(waitUntil(() -> !shows(a) && !shows(b) && shows(c), 10000), "the two chosen recordings are still shown");
		waitUntil(() -> {
			try {
				return count() == before - 2;
			} catch (Exception e) {
				return false;
			}
		}, 5000);
		assertEquals(before - 2, count());

		// Undelete all of them from the bar's menu.
		click(find(is(EditButton.class, "editor.librarytop.undelete")));
		// The pointer on its entry opens the list of deleted recordings.
		Component deleted = waitFor(button("Deleted recordings", null));
		EventQueue.invokeAndWait(() -> deleted.dispatchEvent(new MouseEvent(deleted, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, 2, 2, 0, false)));
		click(waitFor(button("Undelete all", null)));
		assertTrue(waitUntil(() -> shows(a) && shows(b), 10000), "Undelete does not bring them back");
		assertEquals(before, count());
	}

	@Test
	void theDeleteKeyDeletesTheOnlyRecordingAndAnArrowThenFindsNone() throws Exception {
		LocationObject only = recording(Color.RED);
		session.start(EditorMain.class.getName(), "showManager=true");
		Component entry = waitFor(TestSession.libraryEntry(only));
		Component library = find(is(null, "recordingsContainer"));
		EventQueue.invokeAndWait(library::requestFocusInWindow);
		// An arrow focuses the first recording, Delete deletes it; an arrow then finds none. A load
		// still under way shows the list again and takes the focus back: the two keys once more.
		boolean deleted = false;
		for (int tries = 0; tries < 5 && !deleted; tries++) {
			press(library, KeyEvent.VK_RIGHT);
			assertTrue(waitUntil(() -> entry.isFocusOwner(), 5000), "an arrow does not focus the recording");
			press(library, KeyEvent.VK_DELETE);
			deleted = waitUntil(() -> !shows(only), 2000);
		}
		assertTrue(deleted, "the recording deleted with the Delete key is still listed");
		press(library, KeyEvent.VK_RIGHT);
		Thread.sleep(500);
		assertTrue(session.failedEvents().isEmpty(), "the event thread failed: " + session.failedEvents());
	}

	private static void press(Component c, int key) {
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
				new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	void exportAndImportTwoRecordings() throws Exception {
		LocationObject a = recording(Color.RED), b = recording(Color.GREEN);
		session.start(EditorMain.class.getName(), "showManager=true");
		assertNotNull(waitFor(TestSession.libraryEntry(b)));

		// Choose both, then Export: Browse to a folder, which they are exported to.
		File folder = new File(session.home(), "exported");
		folder.mkdirs();
		chooseTwo(a, b);
		click(find(is(EditButton.class, "editor.librarytop.export")));
		clickLater(waitFor(button("Browse...", null)));
		choose(folder);
		File exportA = new File(folder, a.getDirName() + ".som"), exportB = new File(folder, b.getDirName() + ".som");
		assertTrue(waitUntil(() -> exportA.length() > 0 && exportB.length() > 0, 20000), "the two are not exported: " + String.join(", ", folder.list()));

		// Import each back: it opens in the preview, and only the imported folders are added.
		File recordings = a.getDir().getParentFile();
		int folders = recordings.list().length;
		List<LocationObject> imported = new ArrayList<>();
		try {
			for (File file : new File[] { exportA, exportB }) {
				Object previous = Editor.getBody();
				clickLater(waitFor(is(EditButton.class, "editor.librarytop.import")));
				choose(file);
				TestSession.waitForBody(Edit2PreviewBody.class, previous, "the imported recording did not open");
				LocationObject rec = Editor.getCurrentLocation();
				imported.add(rec);
				assertTrue(rec.isValid() && rec.getDirName().startsWith(file.getName().replace(".som", "")), "imported " + rec);
				assertNotNull(waitFor(is(ItemService.ItemComponent.class, "item.play")), "the preview does not show");
				link("change-state:recordings");
				TestSession.waitForBody(RecordingsBody.class, null, "the library did not open again");
				assertNotNull(waitFor(TestSession.libraryEntry(rec)), "the library does not list the imported recording");
			}
			assertEquals(folders + 2, recordings.list().length, "an import left a folder behind");
		} finally {
			for (LocationObject rec : imported)
				rec.delete();
		}

		// A file that is no recording or video: the import says so.
		File text = new File(session.home(), "notes.txt");
		Files.writeString(text.toPath(), "not a recording");
		clickLater(waitFor(is(EditButton.class, "editor.librarytop.import")));
		choose(text);
		assertNotNull(waitFor(withText("not a recording")), "no message for a file that is not a recording");
	}

	/** The bar's menu of that name opened (clicked again while it keeps closed just after closing), and its entry that passes entry. */
	private static Component menu(String name, Predicate<Component> entry) throws Exception {
		for (int i = 0; i < 5 && find(entry) == null; i++) {
			click(waitFor(is(EditButton.class, name)));
			waitUntil(() -> find(entry) != null, 1500);
		}
		return waitFor(entry);
	}

	/** The library's location menu, Copy to and Move to list the locations by folder name. */
	private static Predicate<Component> locationEntry(String name) {
		return button(name, "editorpathselector.location.menu.entry");
	}

	private static void chooseTwo(LocationObject a, LocationObject b) throws Exception {
		JToggleButton select = (JToggleButton) find(is(JToggleButton.class, null));
		if (!select.isSelected())
			EventQueue.invokeAndWait(select::doClick);
		click(waitFor(TestSession.libraryEntry(a)));
		click(waitFor(TestSession.libraryEntry(b)));
	}

	@Test
	void copyAndMoveTwoRecordingsAndListTheLocationTheyWentTo() throws Exception {
		LocationObject a = recording(Color.RED), b = recording(Color.GREEN);
		session.start(EditorMain.class.getName(), "showManager=true");
		assertNotNull(waitFor(TestSession.libraryEntry(b)));
		int before = count();
		String here = new File(Editor.getCurrentLocationPath()).getName();

		// Copy to a folder, but the folder chooser is cancelled: nothing is copied.
		chooseTwo(a, b);
		clickLater(menu("editor.librarytop.copy", button("Browse...", null)));
		JFileChooser chooser = (JFileChooser) waitFor(is(JFileChooser.class, null));
		EventQueue.invokeLater(chooser::cancelSelection);
		Thread.sleep(1000);
		assertEquals(before, count(), "a cancelled copy copied");

		// Copy to this location: both copies are listed beside them.
		click(menu("editor.librarytop.copy", locationEntry(here)));
		LocationObject[] copies = new LocationObject[2];
		assertTrue(waitUntil(() -> (copies[0] = copyOf(a)) != null && (copies[1] = copyOf(b)) != null
				&& find(TestSession.libraryEntry(copies[0])) != null && find(TestSession.libraryEntry(copies[1])) != null, 20000), "the copies are not listed");
		assertEquals(before + 2, count());

		// Move the copies: where they are is not offered, a folder is; they leave this library.
		chooseTwo(copies[0], copies[1]);
		Component browse = menu("editor.librarytop.move", button("Browse...", null));
		assertNull(find(locationEntry(here)), "Move offers the location the recordings are in");
		clickLater(browse);
		File elsewhere = new File(session.home(), "elsewhere");
		elsewhere.mkdirs();
		choose(elsewhere);
		assertTrue(waitUntil(() -> !shows(copies[0]) && !shows(copies[1]) && shows(a) && shows(b), 20000), "the moved ones are still listed here");

		// The location menu lists that folder: its library holds the two, and this one the rest.
		click(menu("editor.librarytop.location", locationEntry("elsewhere")));
		assertTrue(waitUntil(() -> shows(copies[0]) && shows(copies[1]) && !shows(a), 20000), "the folder moved to does not list them");
		assertTrue(copies[0].getDir().getPath().startsWith(elsewhere.getPath()));
		assertEquals(2, count());
		click(menu("editor.librarytop.location", locationEntry(here)));
		assertTrue(waitUntil(() -> shows(a) && shows(b), 20000), "the library does not go back");
		assertEquals(before, count());
	}

	/** The copy of rec in its location (its folder is named "<rec's> (2)"), once there is one. */
	private static LocationObject copyOf(LocationObject rec) {
		for (Object lo : rec.getLocation().getObjectsOfType(LocationObject.Type.recording))
			if (((LocationObject) lo).getDirName().equals(rec.getDirName() + " (2)"))
				return (LocationObject) lo;
		return null;
	}

	@Test
	void sortByNameAndTurnTheOrderRound() throws Exception {
		LocationObject a = recording(Color.RED), b = recording(Color.GREEN);
		a.writeName("Alpha take");
		b.writeName("Beta take");
		session.start(EditorMain.class.getName(), "showManager=true");
		assertNotNull(waitFor(TestSession.libraryEntry(b)));

		// The order it is sorted by is not offered again; Name is, newest (here: last) first.
		Component byName = menu("editor.librarytop.sort", button("Name", "editor.librarytop.sort.entry"));
		assertNull(find(button("Edited", "editor.librarytop.sort.entry")), "the current order is offered");
		click(byName);
		assertTrue(waitUntil(() -> above(b, a), 10000), "Beta is not listed before Alpha by name, descending");

		// The order button turns it round.
		click(find(is(EditButton.class, "editor.librarytop.sortorder")));
		assertTrue(waitUntil(() -> above(a, b), 10000), "the order does not turn round");
		click(find(is(EditButton.class, "editor.librarytop.sortorder")));
		assertTrue(waitUntil(() -> above(b, a), 10000));
	}

	/** Whether the library lists first above second. */
	private static boolean above(LocationObject first, LocationObject second) {
		Component one = find(TestSession.libraryEntry(first)), two = find(TestSession.libraryEntry(second));
		return one != null && two != null && one.getLocationOnScreen().y < two.getLocationOnScreen().y;
	}

	@Test
	void renameMovesTheRecordingsFolder() throws Exception {
		LocationObject a = recording(Color.RED), b = recording(Color.GREEN);
		session.start(EditorMain.class.getName(), "showManager=true");
		for (LocationObject rec : new LocationObject[] { a, b }) {
			File old = rec.getDir();
			TestSession.openInPreview(rec);
			JTextField name = (JTextField) waitFor(is(JTextField.class, null));
			assertEquals(old.getName(), name.getText(), "the preview does not show the never renamed recording's name");
			// An empty name is refused: the name stays.
			enter(name, " ");
			assertEquals(old.getName(), rec.getDirName());
			String newName = "Renamed " + old.getName().replace("#", "");
			enter(name, newName);
			assertEquals(newName, rec.getDirName());
			link("change-state:recordings");
			TestSession.waitForBody(RecordingsBody.class, null, "the library did not open again");
			assertNotNull(waitFor(entryNamed(newName)), "the library does not show the new name");
			assertTrue(new File(old.getParentFile(), newName).isDirectory());
			assertFalse(old.exists(), "the old folder is left behind");
		}
	}
}

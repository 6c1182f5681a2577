package com.lorromex.doc;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.PlayImageContainer;
import com.lorromex.common.TestSession;
import com.lorromex.display.PlayerControlsPanel;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorMain;
import com.lorromex.userdata.LocationObject;

import standin.StandInServer;

/**
 * A step document from a recording of the library, from SOMEditorFrame's start with the site's
 * session (the stand-in server): two steps added and titled in the viewer, saved as Word (its XML
 * holds the titles and the steps' pictures) and made as HTML (its pictures uploaded to the site).
 */
class StepDocumentTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void twoStepsAreSavedAsWordAndMadeAsHtml() throws Exception {
		StandInServer site = session.standIn();
		LocationObject rec = session.newRecording(TestSession.image(320, 240, Color.ORANGE), TestSession.image(320, 240, Color.CYAN));
		session.startEditorFrame(TestSession.signIn(site.getBase()) + "1", "recordings");
		click(waitFor(TestSession.libraryEntry(rec)));
		link("change-state:doc");
		click(waitFor(formButton("Start")));
		Component bar = waitFor(is(PlayerControlsPanel.class, null)), screen = waitFor(is(PlayImageContainer.class, null));
		// The viewer shows the recording, and its bar takes clicks once it is set up.
		assertTrue(waitUntil(() -> shows(screen, Color.ORANGE) && bar.getMouseListeners().length > 0, 10000), "the viewer does not show the recording");
		addStep(bar, "Open the menu");
		click(bar, bar.getWidth() / 2, 20); // on the position bar: 1.4 s in
		assertTrue(waitUntil(() -> shows(screen, Color.CYAN), 10000), "the viewer does not move on");
		addStep(bar, "Click <Save>");

		File file = new File(session.home(), "steps.docx");
		new Thread(() -> assertDoesNotThrow(() -> link("doc:word-docx"))).start(); // its file chooser waits for the choice
		choose(file);
		Map<String, byte[]> docx = new HashMap<>();
		assertTrue(waitUntil(() -> unzip(file, docx), 10000), "no Word document was saved");
		String xml = new String(docx.get("word/document.xml"), StandardCharsets.UTF_8);
		assertTrue(xml.contains(">1. Open the menu<") && xml.contains(">2. Click &lt;Save&gt;<"), xml);
		assertTrue(xml.contains("r:embed=\"image1\"") && xml.contains("r:embed=\"image2\""), xml);
		assertTrue(shows(ImageIO.read(new ByteArrayInputStream(docx.get("word/media/image1.png"))), Color.ORANGE), "the first step's picture");
		assertTrue(shows(ImageIO.read(new ByteArrayInputStream(docx.get("word/media/image2.png"))), Color.CYAN), "the second step's picture");

		// Make HTML uploads the pictures; Copy HTML copies it once it is made.
		link("doc:email");
		String[] made = new String[1];
		assertTrue(waitUntil(() -> (made[0] = copiedHtml()) != null, 20000), "no HTML was made");
		String html = made[0];
		assertTrue(html.contains("1. Open the menu") && html.contains("2. Click &lt;Save&gt;"), html);
		List<String> pictures = new ArrayList<>();
		for (Matcher m = Pattern.compile("src=\"([^\"]*)\"").matcher(html); m.find();)
			pictures.add(m.group(1));
		assertEquals(2, pictures.size(), html);
		assertTrue(pictures.get(0).startsWith(site.getBase() + "/screenshots/"), html);
		assertTrue(shows(ImageIO.read(new URL(pictures.get(0))), Color.ORANGE), "the first step's uploaded picture");
		assertTrue(shows(ImageIO.read(new URL(pictures.get(1))), Color.CYAN), "the second step's uploaded picture");
	}

	/**
	 * The same from EditorMain's start: its steps open for their titles on the editor's frame, and
	 * Word (proposed under the recording's name) holds both; created in Google Drive, the document goes
	 * to the account added in the chooser, named as the recording.
	 */
	@Test
	void underEditorMainTheStepsOpenAndAreSavedAsWord() throws Exception {
		session.standIn();
		LocationObject rec = session.newRecording(TestSession.image(320, 240, Color.ORANGE), TestSession.image(320, 240, Color.CYAN));
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openInPreview(rec);
		link("change-state:doc");
		click(waitFor(formButton("Start")));
		Component bar = waitFor(is(PlayerControlsPanel.class, null)), screen = waitFor(is(PlayImageContainer.class, null));
		assertTrue(waitUntil(() -> shows(screen, Color.ORANGE) && bar.getMouseListeners().length > 0, 10000), "the viewer does not show the recording");
		addStep(bar, "Open the menu");
		click(bar, bar.getWidth() / 2, 20);
		assertTrue(waitUntil(() -> shows(screen, Color.CYAN), 10000), "the viewer does not move on");
		addStep(bar, "Close it");

		File file = new File(session.home(), "steps.docx");
		new Thread(() -> assertDoesNotThrow(() -> link("doc:word-docx"))).start();
		// Save as Word proposes the recording's name.
		assertEquals(rec.getFileNameFromDir() + ".docx", ((JFileChooser) waitFor(is(JFileChooser.class, null))).getSelectedFile().getName());
		choose(file);
		Map<String, byte[]> docx = new HashMap<>();
		assertTrue(waitUntil(() -> unzip(file, docx), 10000), "no Word document was saved");
		String xml = new String(docx.get("word/document.xml"), StandardCharsets.UTF_8);
		assertTrue(xml.contains(">1. Open the menu<") && xml.contains(">2. Close it<"), xml);

		// Create in Google Drive: to the Google account added in the doc screen's account chooser.
		link("oauthchooser-addnew");
		click(waitFor(formButton("Sign in")));
		TestSession.browse(session.opened(), "docs@tester");
		click(waitFor(formButton("Continue")));
		assertNotNull(waitFor(withText("docs@tester")), "the chooser does not show the account added");
		int tasks = Editor.getTaskStatuses().size();
		link("doc:google-docs");
		// The newest task comes first.
		assertTrue(waitUntil(() -> Editor.getTaskStatuses().size() > tasks
				&& ((Editor.TaskStatus) Editor.getTaskStatuses().get(0)).status.ordinal() > Editor.TaskStatus.Status.inprogress.ordinal(), 30000), "the upload did not end");
		Editor.TaskStatus upload = (Editor.TaskStatus) Editor.getTaskStatuses().get(0);
		assertEquals(Editor.TaskStatus.Status.completed, upload.status, String.valueOf(upload.task.getErrorText()));
		assertEquals("docs@tester", Editor.getPrefs().get("screenshots.GoogleDocsLastAccount", null), "the account the upload went to");
		// The Drive file (and its Publish history entry, from the same title) is named as the recording is.
		assertTrue(upload.task.getMessage2().startsWith("Created " + rec.getFileNameFromDir() + " in Google Drive"), upload.task.getMessage2());
		// The stand-in serves it under the title and type the upload gave: a Word document's.
		Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(upload.task.getMessage2());
		assertTrue(link.find(), upload.task.getMessage2());
		URLConnection drive = new URL(link.group(1)).openConnection();
		assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", drive.getContentType());
		assertEquals("attachment; filename=\"" + rec.getFileNameFromDir() + ".docx\"", drive.getHeaderField("Content-Disposition"));
	}

	/** A lone step left untitled is saved as Word with an empty title, the document still whole XML. */
	@Test
	void anUntitledStepIsSavedAsWord() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(320, 240, Color.ORANGE), TestSession.image(320, 240, Color.CYAN));
		session.startEditorFrame(TestSession.signIn(session.standIn().getBase()) + "1", "recordings");
		click(waitFor(TestSession.libraryEntry(rec)));
		link("change-state:doc");
		click(waitFor(formButton("Start")));
		Component bar = waitFor(is(PlayerControlsPanel.class, null)), screen = waitFor(is(PlayImageContainer.class, null));
		assertTrue(waitUntil(() -> shows(screen, Color.ORANGE) && bar.getMouseListeners().length > 0, 10000), "the viewer does not show the recording");
		addStep(bar, "");

		File file = new File(session.home(), "steps.docx");
		new Thread(() -> assertDoesNotThrow(() -> link("doc:word-docx"))).start();
		choose(file);
		Map<String, byte[]> docx = new HashMap<>();
		assertTrue(waitUntil(() -> unzip(file, docx), 10000), "no Word document was saved");
		String xml = new String(docx.get("word/document.xml"), StandardCharsets.UTF_8);
		assertDoesNotThrow(() -> DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(docx.get("word/document.xml"))), xml);
	}

	/** Add step (second from the right on the viewer's bar) adds a step at the position; again, it opens the step, titled and kept with OK. */
	private static void addStep(Component bar, String title) throws Exception {
		click(bar, bar.getWidth() - 100, 20);
		click(bar, bar.getWidth() - 100, 20);
		JTextField name = (JTextField) waitFor(is(JTextField.class, null));
		assertNotNull(name, "the step does not open");
		EventQueue.invokeAndWait(() -> name.setText(title));
		click(waitFor(formButton("OK")));
		waitUntil(() -> find(is(JTextField.class, null)) == null, 5000);
	}

	/** The HTML that Copy HTML puts on the clipboard; null while there is none. */
	private static String copiedHtml() {
		try {
			link("doc:copy-html");
			return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(new DataFlavor("text/html;class=java.lang.String"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The parts of the zip file into parts; false while it is not (yet) a whole document (a zip
	 * file opens only once its directory, written last, is there).
	 */
	private static boolean unzip(File file, Map<String, byte[]> parts) {
		try (ZipFile zip = new ZipFile(file)) {
			for (ZipEntry e : Collections.list(zip.entries()))
				parts.put(e.getName(), zip.getInputStream(e).readAllBytes());
		} catch (Exception e) {
			return false;
		}
		return parts.containsKey("_rels/.rels");
	}

	/** Whether c shows colour. */
	private static boolean shows(Component c, Color colour) {
		try {
			return shows(paint(c), colour);
		} catch (Exception e) {
			return false;
		}
	}

	/** Whether the picture shows colour. */
	private static boolean shows(BufferedImage img, Color colour) {
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if (img.getRGB(x, y) == colour.getRGB())
					return true;
		return false;
	}
}

package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.Arrays;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.userdata.LocationObject;

/**
 * Custom publishing from the preview (app.custompublish.class naming CustomPublishBasicUpload,
 * its title asked for and required): its form shows and refuses an empty title; given its request
 * address (basicupload.request.url), the partner check (VerifyPartner) refuses that host with a
 * message that stays over the form. A class of its own: CustomPublisher keeps for the whole JVM
 * whether a custom publisher is set.
 */
class CustomPublishTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	/** Without a request address (and its message turned off with som.debug, as the code has it) the form shows; Submit with no title, or spaces only, is refused. */
	@Test
	void theFormRefusesAnEmptyTitle() throws Exception {
		session.set("som.debug", "true");
		openPreview();
		JTextField title = (JTextField) waitFor(is(JTextField.class, null));
		assertNotNull(title, "the custom form shows no title field");
		click(waitFor(button(null, "edit2preview.form.submit")));
		assertNotNull(waitFor(withText("Please enter a title")), "an empty title was not refused");
		assertNull(Editor.currentTask, "a publish started without a title");
		// Back on the form, a title of spaces only is refused too.
		click(waitFor(button(null, "alertpanel.close")));
		waitUntil(title::isShowing, 5000);
		EventQueue.invokeAndWait(() -> title.setText("   "));
		click(waitFor(button(null, "edit2preview.form.submit")));
		assertNotNull(waitFor(withText("Please enter a title")), "a title of spaces was not refused");
		assertNull(Editor.currentTask, "a publish started with a title of spaces");
	}

	/** With its request address on this machine, the partner check refuses the host: its message shows, and nothing is published. */
	@Test
	void thePartnerCheckRefusesTheRequestHost() throws Exception {
		String base = session.standIn().getBase();
		openPreview("som.*.basicupload.request.url=" + base + "/upload?id=CAPTURE_ID");
		assertNotNull(waitFor(withText("partnerSite")), "the partner check's refusal does not show");
		// The form's window fades out under the alert.
		waitUntil(() -> find(button(null, "edit2preview.form.submit")) == null, 5000);
		assertNull(find(button(null, "edit2preview.form.submit")), "the form can be submitted past the partner check");
		assertNull(Editor.currentTask, "a publish started past the partner check");
	}

	private void openPreview(String... more) throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		String[] args = { "showManager=true", "som.*.app.custompublish.class=com.lorromex.CustomPublishBasicUpload",
				"som.*.basicupload.panel.input.title.show=true", "som.*.basicupload.panel.input.title.required=true" };
		String[] all = Arrays.copyOf(args, args.length + more.length);
		System.arraycopy(more, 0, all, args.length, more.length);
		session.start(EditorMain.class.getName(), all);
		TestSession.openInPreview(rec);
	}
}

package com.lorromex.cloud.sync;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.TimedImage;
import com.lorromex.cloud.CloudIdStore;
import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorMain;
import com.lorromex.editor.body.RecordingsBody;
import com.lorromex.userdata.CloudRecording;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.ObjectButtonMapper;
import com.lorromex.userdata.Recording;

/**
 * Cloud backup from EditorMain's start with backup on, against the stand-in's store: the
 * preview's Backup menu adds a recording, which comes to be in sync; deleted from the library, it
 * is listed there from the backup, and a click on it fetches it back as a recording of its own.
 */
class BackupSyncTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void aRecordingBackedUpFromThePreviewIsListedAndFetchedBack() throws Exception {
		session.standIn();
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		// The library lists the backup's recordings beside local ones only.
		session.newRecording(TestSession.image(64, 40, Color.GREEN), TestSession.image(64, 40, Color.BLUE));
		List<TimedImage> before = TestSession.frames(rec);
		session.start(EditorMain.class.getName(), "showManager=true", "som.*.editor.backup.enabled=true");
		TestSession.openInPreview(rec);
		click(waitFor(button("Backup", null)));
		click(waitFor(button("Add to backup", null)));
		assertTrue(waitUntil(() -> Editor.getSyncManager().getState((Recording) rec) == SyncManager.State.insync, 60000),
				"the backup ends " + Editor.getSyncManager().getState((Recording) rec));
		String cloudId = CloudIdStore.getCloudId(rec);

		link("change-state:recordings");
		TestSession.waitForBody(RecordingsBody.class, null, "no way back to the library");
		JToggleButton select = (JToggleButton) waitFor(is(JToggleButton.class, null));
		if (!select.isSelected())
			EventQueue.invokeAndWait(select::doClick);
		click(waitFor(TestSession.libraryEntry(rec)));
		click(waitFor(button("Delete chosen", "editor.librarytop.delete")));
		Component listed = waitFor(is(EditButton.class, null).and(c -> ObjectButtonMapper.getLocationObject((EditButton) c) instanceof CloudRecording
				&& ObjectButtonMapper.getLocationObject((EditButton) c).getId().equals(cloudId)));
		assertNotNull(listed, "the library does not list the backed-up recording");

		click(listed);
		Recording[] restored = new Recording[1];
		assertTrue(waitUntil(() -> {
			for (Object lo : Editor.getCurrentLocationStore().getObjects())
				if (lo instanceof Recording && !(lo instanceof CloudRecording) && !lo.equals(rec) && cloudId.equals(CloudIdStore.getCloudId((Recording) lo))
						&& Editor.getSyncManager().getState((Recording) lo) == SyncManager.State.insync)
					restored[0] = (Recording) lo;
			return restored[0] != null;
		}, 60000), "the backed-up recording is not fetched back");
		// The backup keeps the video at its own frame rate: the same pictures over the same time.
		List<TimedImage> after = TestSession.frames(restored[0]);
		assertEquals(before.get(before.size() - 1).getTime(), after.get(after.size() - 1).getTime(), 200, "the length fetched back");
		for (TimedImage frame : after) {
			TimedImage same = before.get(0);
			for (TimedImage b : before)
				if (b.getTime() <= frame.getTime())
					same = b;
			int[] want = colour(same.getImage()), got = colour(frame.getImage());
			for (int c = 0; c < 3; c++)
				assertEquals(want[c], got[c], 40, "the picture at " + frame.getTime() + " ms");
		}
	}

	/** Red, green and blue in the middle of a frame. */
	private static int[] colour(BufferedImage frame) {
		return frame.getRaster().getPixel(frame.getWidth() / 2, frame.getHeight() / 2, new int[4]);
	}
}

package com.lorromex.editor;

import static com.lorromex.common.TestSession.onEdt;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.edit.publish.PublishType;
import com.lorromex.userdata.LocationObject;

/**
 * The publishing overlay's refresh on a task that is not a publish (the close dialog's No opens
 * the overlay on the editor's current task, here an export).
 */
class PublishingRefreshListenerTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void aCompletedTaskThatIsNotAPublishShowsDoneAndStopsTheTimer() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.BLUE));
		EditorDisplayProperties properties = Editor.getDisplayProperties();
		Editor.TaskStatus status = new Editor.TaskStatus(new ExportTask(rec, rec, new File(session.home(), "out.mp4")));
		status.status = Editor.TaskStatus.Status.completed;
		// The skin has no publishing overlay: its buttons here take the look of the alert's close.
		Timer timer = onEdt(() -> {
			PublishingDisplay.refreshTimer = new Timer(1000, null);
			PublishingDisplay.refreshTimer.start();
			PublishingDisplay.doneButton = new EditButton(properties, "alertpanel.close");
			PublishingDisplay.doneButton.setVisible(false);
			// An upload's overlay, with its encode and upload line.
			new PublishingRefreshListener(status, new EditButton(properties, "alertpanel.close"), new EditButton(properties, "alertpanel.close"),
					new JPanel(), properties, "editor.display.publishing", PublishType.somUpload, "editor", true, null, new JPanel(),
					false, null, new JPanel(), false, false, null).actionPerformed(null);
			return PublishingDisplay.refreshTimer;
		});
		assertFalse(timer.isRunning(), "the timer goes on");
		assertTrue(PublishingDisplay.doneButton.isVisible(), "Done is not shown");
	}
}

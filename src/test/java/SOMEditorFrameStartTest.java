import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestDirs;
import com.lorromex.common.TestSession;

/**
 * SOMEditorFrame started standalone (no session, no sample recording): the editor goes straight to
 * the recorder, which keeps the main window hidden and shows the capture frame.
 */
class SOMEditorFrameStartTest {

    @RegisterExtension
    final TestSession session = new TestSession();

    @Test
    void standaloneStartOpensTheRecorder() throws Exception {
        // Two args, the first an existing folder: the app folder and the real temp folder, no
        // session. The app folder can be set once per run, so it is the one all tests share.
        String[] args = {TestDirs.appTmpDir().getPath(), new File(session.home(), "tmp").getPath()};
        session.set("java.io.tmpdir", session.home().getPath());
        JFrame main = null;
        Frame paused = null;
        boolean captureFrameShown = false;
        Class.forName("SOMEditorFrame").getMethod("main", String[].class).invoke(null, (Object) args);
        for (int i = 0; i < 150 && !(main != null && paused != null && captureFrameShown); i++) {
            Thread.sleep(100);
            EventQueue.invokeAndWait(() -> { });
            for (Window w : Window.getWindows()) {
                if (w instanceof JFrame && "Screen Recorder".equals(((JFrame) w).getTitle()))
                    main = (JFrame) w;
                else if (w instanceof Frame && "Recording paused".equals(((Frame) w).getTitle()))
                    paused = (Frame) w;
                else if (!(w instanceof Frame) && w.isVisible())
                    captureFrameShown = true;
            }
        }
        assertNotNull(main, "no main window");
        assertFalse(main.isVisible(), "the recorder keeps the main window hidden");
        assertNotNull(paused, "no pause window");
        assertTrue(captureFrameShown, "no capture frame on the screen");
    }
}

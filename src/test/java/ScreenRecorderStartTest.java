import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;

/**
 * ScreenRecorder started as a user would, asked to open the recordings library.
 */
class ScreenRecorderStartTest {

    @RegisterExtension
    final TestSession session = new TestSession();

    @Test
    void showManagerOpensTheRecordingsLibrary() throws Exception {
        // The app folder can be set once per run: the one all tests share goes in through "tmps=".
        session.start("ScreenRecorder", "showManager=true");
        // The library loads its list on a thread of its own, so its page comes a little later.
        // The library lists the recordings of the empty app folder: none.
        Component page = waitFor(withText("No recordings found").and(c -> SwingUtilities.getWindowAncestor(c) instanceof JFrame));
        assertNotNull(page, "the main window shows no page for the empty recordings folder");
        assertEquals("Screen Recorder", ((JFrame) SwingUtilities.getWindowAncestor(page)).getTitle());
    }
}

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorromex.common.TestDirs;

/**
 * ScreenRecorder started as a user would, asked to open the recordings library.
 */
class ScreenRecorderStartTest {

    @TempDir
    File home;

    static String texts(Container c) {
        StringBuilder sb = new StringBuilder();
        for (Component child : c.getComponents()) {
            if (child instanceof JTextComponent)
                sb.append(((JTextComponent) child).getText()).append('\n');
            else if (child instanceof JLabel)
                sb.append(((JLabel) child).getText()).append('\n');
            if (child instanceof Container)
                sb.append(texts((Container) child));
        }
        return sb.toString();
    }

    @Test
    void showManagerOpensTheRecordingsLibrary() throws Exception {
        // The app folder can be set once per run: the one all tests share goes in through "tmps=".
        String tmps = "tmps=" + TestDirs.appTmpDir().getPath() + "," + new File(home, "tmp").getPath();
        String savedHome = System.getProperty("user.home"), savedTmp = System.getProperty("java.io.tmpdir");
        System.setProperty("user.home", home.getPath());
        // The single-instance lock file goes to java.io.tmpdir; a private one keeps other runs out.
        System.setProperty("java.io.tmpdir", home.getPath());
        JFrame frame = null;
        String text = "";
        try {
            Class.forName("ScreenRecorder").getMethod("main", String[].class)
                    .invoke(null, (Object) new String[] {"som", tmps, "showManager=true"});
            // The library loads its list on a thread of its own, so its page comes a little later.
            for (int i = 0; i < 150 && !text.contains("No recordings found"); i++) {
                Thread.sleep(100);
                EventQueue.invokeAndWait(() -> { });
                for (Window w : Window.getWindows())
                    if (w instanceof JFrame && w.isVisible())
                        frame = (JFrame) w;
                if (frame != null)
                    text = texts(frame.getContentPane());
            }
            assertNotNull(frame, "no visible main window");
            assertEquals("Screen Recorder VERSION", frame.getTitle());
            // The library lists the recordings of the empty app folder: none.
            assertTrue(text.contains("No recordings found"), text);
        } finally {
            for (Window w : Window.getWindows())
                w.dispose();
            System.setProperty("user.home", savedHome);
            System.setProperty("java.io.tmpdir", savedTmp);
        }
    }
}

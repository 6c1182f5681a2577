import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorromex.common.PlatformUtils;
import com.lorromex.common.TestUi;

/**
 * SOMEditorFrame's shot state with TAKE_SHOT (four arguments, so on its default folder rather than
 * the tests' shared one): the screen is taken and opens in the shot editor.
 */
class SOMEditorFrameShotTest {

	@TempDir
	File home;
	private final String savedHome = System.getProperty("user.home"), savedTmp = System.getProperty("java.io.tmpdir");

	@Test
	void takeShotOpensTheScreenInTheShotEditor() throws Exception {
		System.setProperty("user.home", home.getPath());
		System.setProperty("java.io.tmpdir", home.getPath());
		Class.forName("SOMEditorFrame").getMethod("main", String[].class)
				.invoke(null, (Object) new String[] { "tok1", "me@example.com", "shot", "TAKE_SHOT" });
		assertNotNull(TestUi.waitFor(TestUi.is(null, "edit2.shot.overlay")), "the shot editor does not show");
		File[] shots = new File(PlatformUtils.getDocumentsDir(), "Capture-Suite/Screenshots").listFiles();
		assertEquals(1, shots.length, "the shot was not saved");
		BufferedImage saved = javax.imageio.ImageIO.read(shots[0]);
		assertEquals(java.awt.Toolkit.getDefaultToolkit().getScreenSize().width, saved.getWidth());
	}

	@AfterEach
	void close() throws Exception {
		TestUi.disposeAll();
		System.setProperty("user.home", savedHome);
		System.setProperty("java.io.tmpdir", savedTmp);
	}
}

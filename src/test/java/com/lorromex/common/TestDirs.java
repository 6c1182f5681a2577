package com.lorromex.common;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/** The app temp folder that the tests share: it can be set only once per run, and goes at exit. */
public final class TestDirs {
	private static File dir;

	private TestDirs() {
	}

	public static synchronized TmpDir appTmpDir() {
		if (dir == null) {
			dir = new File(System.getProperty("java.io.tmpdir"), "lorromex-tests-" + ProcessHandle.current().pid());
			dir.mkdirs();
			Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(dir)));
		}
		AppTmpDir.setTmpDir(new TmpDir(dir.getPath()));
		return AppTmpDir.getTmpDir();
	}

	/** Deletes a folder and all in it. */
	public static void delete(File folder) {
		try (Stream<Path> all = Files.walk(folder.toPath())) {
			all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		} catch (IOException | UncheckedIOException e) {
			// left for the system's temp cleaning (a file the program still writes may go during the walk)
		}
	}
}

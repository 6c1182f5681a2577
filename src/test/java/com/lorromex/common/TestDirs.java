package com.lorromex.common;

import java.io.File;

/** The app temp folder that the tests share: it can be set only once per run. */
public final class TestDirs {
	private TestDirs() {
	}

	public static synchronized TmpDir appTmpDir() {
		File dir = new File(System.getProperty("java.io.tmpdir"), "lorromex-tests-" + ProcessHandle.current().pid());
		dir.mkdirs();
		AppTmpDir.setTmpDir(new TmpDir(dir.getPath()));
		return AppTmpDir.getTmpDir();
	}
}

package com.lorromex.common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Auto-update's rule for which version is newer (the update itself: login/AutoUpdateTest). */
class VersionManagerTest {

	@Test
	void versionsCompareByNumberAndBetasComeFirst() {
		assertTrue(VersionManager.compareVersions("1.10.0", "1.9.9") > 0);
		assertTrue(VersionManager.compareVersions("2.0.0-beta3", "2.0.0") < 0);
		assertTrue(VersionManager.compareVersions("2.0.0-beta3", "2.0.0-beta10") < 0);
		assertEquals(0, VersionManager.compareVersions("3.1.4", "3.1.4"));
	}
}

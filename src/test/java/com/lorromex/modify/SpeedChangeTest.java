package com.lorromex.modify;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.lorromex.common.TestDirs;
import com.lorromex.common.TmpDir;

/** Speed changes: the stored change sets how a selection's length and its times are rescaled. */
class SpeedChangeTest {

	@Test
	void storedSpeedHalvesTheSelectionAndATargetLengthReplacesIt() {
		TmpDir dir = TestDirs.appTmpDir();
		ModSelectedSpeedChange speed = new ModSelectedSpeedChange(ModSelections.create(dir, "speedrec", -1));
		SpeedChangeMod.writeSpeedChange(dir, "speedrec-fast", 2.0, ModSelectedSpeedChange.AudioSpeedChange.fit, 2.0);
		SpeedChangeMod.writeSpeedChange(dir, "speedrec-fit", 6000.0, ModSelectedSpeedChange.AudioSpeedChange.fit, 1.5);
		assertEquals(2.0, speed.getSpeed("speedrec-fast"));
		assertEquals(-2000, speed.getTimeDelta("speedrec-fast", 4000));
		assertEquals(2000, speed.getTimeDelta("speedrec-fit", 4000), "above 10 the change is the new length");
		assertEquals(1.5, ModSelectedSpeedChange.loadRealChange(dir, "speedrec-fit"));
		assertEquals(1.0, speed.getSpeed("speedrec-none"), "no stored change keeps the speed");
	}

	@Test
	void timesInASpedUpSelectionMapThereAndBack() {
		ModSelectedSpeedChange speed = new ModSelectedSpeedChange(ModSelections.create(TestDirs.appTmpDir(), "speedrec2", -1));
		ModSelections.Selection sel = new ModSelections.Selection(1000, 4000, ModSelections.Type.speedchange);
		assertEquals(500, speed.mapTimeAt("k", sel, 500, -2000));
		assertEquals(1500, speed.mapTimeAt("k", sel, 2000, -2000), 40);
		assertEquals(7000, speed.mapTimeAt("k", sel, 9000, -2000), 40);
		assertEquals(2000, speed.removeDuration("k", sel, 1500, -2000));
		assertEquals(9000, speed.removeDuration("k", sel, 7000, -2000));
	}
}

package com.lorromex.modify;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Music ducking: how loud the music plays around the narration on the mic. */
class MicDuckCalculatorTest {

	private static final float DUCK = 0.1f;

	/** Mic sound (level 20) in the given [start, end) spans, silence elsewhere; other types silent. */
	private static MicDuckCalculator micSoundAt(long... spans) {
		return new MicDuckCalculator((at, len, type) -> {
			if (type != AudioType.mic)
				return 20;
			for (int i = 0; i < spans.length; i += 2)
				if (at < spans[i + 1] && at + len > spans[i])
					return 20;
			return 0;
		});
	}

	@Test
	void musicDucksUnderNarrationAndRampsAroundIt() {
		MicDuckCalculator calc = micSoundAt(5000, 6000);
		assertEquals(1f, calc.computeDuckGain(2000, 100, DUCK), "far from any narration");
		assertEquals(DUCK, calc.computeDuckGain(5500, 100, DUCK), 1e-6, "during narration");
		assertEquals(1 - 0.9f * 0.6f, calc.computeDuckGain(4600, 100, DUCK), 1e-5, "400 ms before it starts");
		assertEquals(DUCK + 0.9f * 0.6f, calc.computeDuckGain(6500, 100, DUCK), 1e-5, "600 ms after its last part");
		assertEquals(DUCK + 0.9f, calc.computeDuckGain(7000, 100, DUCK), 1e-5, "1 s after it, the ramp is done");
	}

	@Test
	void shortGapsAndTheFirstSecondStayDucked() {
		assertEquals(DUCK, micSoundAt(3000, 4000, 5500, 6500).computeDuckGain(4700, 100, DUCK), 1e-6);
		assertEquals(DUCK, micSoundAt(500, 2000).computeDuckGain(200, 100, DUCK), 1e-6);
		assertEquals(1 - 0.9f * 0.2f, micSoundAt(1200, 2000).computeDuckGain(400, 100, DUCK), 1e-5);
	}

	@Test
	void nearerOfTwoSoundsDecidesTheRamp() {
		// The first sound's last step is at 5900, the second starts at 9000.
		MicDuckCalculator calc = micSoundAt(5000, 6000, 9000, 10000);
		assertEquals(DUCK + 0.9f * 0.4f, calc.computeDuckGain(6300, 100, DUCK), 1e-5);
		assertEquals(1 - 0.9f * 0.7f, calc.computeDuckGain(8700, 100, DUCK), 1e-5);
	}
}

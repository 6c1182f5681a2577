package com.lorromex.capture;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mic set-up for a recording: the chosen mic is found among the system's mixers and opened. */
public class AudioLineManagerTest {

	static final Mixer.Info INFO = new Mixer.Info("Test Mic", "t", "a mic that offers 8, 22.05 and 48 kHz", "1") {
	};
	static AudioFormat opened;

	/** The system's one mixer with a capture line, as Java Sound finds it through its providers. */
	public static class FakeMics extends MixerProvider {
		public Mixer.Info[] getMixerInfo() {
			return new Mixer.Info[] { INFO };
		}

		public Mixer getMixer(Mixer.Info info) {
			DataLine.Info lineInfo = new DataLine.Info(TargetDataLine.class, new AudioFormat[] { new AudioFormat(8000f, 16, 1, true, false),
					new AudioFormat(22050f, 16, 2, true, false), new AudioFormat(48000f, 16, 2, true, false) }, 0, 1 << 16);
			return (Mixer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Mixer.class, TargetDataLine.class }, (p, m, a) -> {
				switch (m.getName()) {
				case "getMixerInfo": return INFO;
				case "getTargetLineInfo": return a == null ? new Line.Info[] { lineInfo } : new Line.Info[0];
				case "getSourceLineInfo": return new Line.Info[0];
				case "getLine": return p;
				case "open": opened = (AudioFormat) a[0]; return null;
				case "getFormat": return opened;
				case "hashCode": return 1;
				case "equals": return p == a[0];
				default: return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
				}
			});
		}
	}

	@TempDir
	File dir;

	@Test
	void theChosenMicOpensAtTheNearestRateBelowCdQualityIn16BitMono() throws Exception {
		File services = new File(dir, "META-INF/services/" + MixerProvider.class.getName());
		services.getParentFile().mkdirs();
		Files.writeString(services.toPath(), FakeMics.class.getName());
		ClassLoader saved = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { dir.toURI().toURL() }, saved));
		try {
			AudioLineManager mics = new AudioLineManager();
			assertTrue(mics.isAvailable("Test Mic"));
			assertFalse(mics.isAvailable("Unplugged Mic"));
			assertNull(mics.openLine("Unplugged Mic"));
			TargetDataLine line = mics.openLine("Test Mic");
			assertNotNull(line);
			assertEquals(new AudioFormat(22050f, 16, 1, true, false).toString(), line.getFormat().toString());
			mics.closeLine(line);
		} finally {
			Thread.currentThread().setContextClassLoader(saved);
		}
	}

	@Test
	void defaultMicNameWaitsForTheScanToEnd() throws Exception {
		// A scan that is over before the name is waited for (as with no mixers to try) ...
		MicrophoneLineProvider quick = new MicrophoneLineProvider() {
			public void addStatusListener(AudioStatusListener listener) {
				listener.onMessage("Stand-in Mic");
				listener.onDone();
			}
		};
		assertEquals("Stand-in Mic", assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), quick::getName));

		// ... and one that ends later, after a wake-up that is not its end.
		AudioStatusListener[] scan = new AudioStatusListener[1];
		MicrophoneLineProvider slow = new MicrophoneLineProvider() {
			public void addStatusListener(AudioStatusListener listener) {
				scan[0] = listener;
			}
		};
		String[] name = { "not returned" };
		Thread asking = new Thread(() -> name[0] = slow.getName());
		asking.start();
		while (asking.getState() != Thread.State.WAITING)
			Thread.sleep(5);
		synchronized (slow) {
			slow.notifyAll();
		}
		asking.join(300);
		assertTrue(asking.isAlive(), "returned before the scan ended: " + name[0]);
		scan[0].onMessage("Built-in Microphone");
		scan[0].onDone();
		asking.join(5000);
		assertEquals("Built-in Microphone", name[0]);
	}
}

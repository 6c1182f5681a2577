package com.lorromex.democreator;

import com.lorromex.AudioSource;
import com.lorromex.ByteSink;
import com.lorromex.IndexListener;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TimelineProgressListener;
import com.lorromex.display.CaptureController;

import java.awt.EventQueue;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

/**
 * What the player controls do to the selected section: capture records the microphone into the
 * section's audio, play plays the section's audio from the position last sought. The demo editor
 * has no marks, so the mark calls change nothing.
 */
class RecordingCallbacks implements CaptureController, Runnable {
	final DemoEditor editor;
	private volatile boolean running;
	private Thread thread;
	private long positionMS;
	private boolean muted;

	RecordingCallbacks(DemoEditor editor) {
		this.editor = editor;
	}

	@Override
	public void setProgressListener(TimelineProgressListener p) {
		editor.pl = p;
	}

	@Override
	public void startCapture(long l, TargetDataLine target, IndexListener index) {
		stop();
		final int id = editor.m_selectedId;
		final ByteSink writer = editor.m_demoSections.openAudioWriter(id, target.getFormat());
		editor.m_caSelectedId = id;
		EventQueue.invokeLater(this);
		running = true;
		thread = new Thread(new CaptureTask(this, target, writer), "DemoEditorCapture");
		thread.start();
	}

	@Override
	public void stop() {
		running = false;
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		thread = null;
		if (editor.m_caSelectedId != -1) {
			editor.m_caSelectedId = -1;
			editor.m_demoSections.save();
		}
		EventQueue.invokeLater(this);
	}

	@Override
	public void seek(long l, boolean moving) {
		positionMS = l;
	}

	@Override
	public long getOffset(long l) {
		return l;
	}

	@Override
	public void setRange(long start, long end) {
		positionMS = start;
	}

	@Override
	public void setFileName(String s) {
	}

	@Override
	public void setMuted(boolean actualAudioMuted) {
		muted = actualAudioMuted;
	}

	@Override
	public void select(MarkPositions.Mark m, boolean updatePositions) {
	}

	@Override
	public void updateMark(MarkPositions.Mark m, long onMs, long offMs) {
	}

	@Override
	public void pause() {
		stop();
	}

	@Override
	public void resume() {
		stop();
		running = true;
		thread = new Thread(new PlayTask(this, editor.m_selectedId, positionMS), "DemoEditorPlayback");
		thread.start();
	}

	@Override
	public void setEnabled(boolean mouseOutEvents) {
	}

	/**
	 * Brings the sections list up to date.
	 */
	@Override
	public void run() {
		editor.refreshSections();
		editor.updateSilenceButtons();
	}

	/**
	 * Copies the microphone line into the section's audio until stopped.
	 */
	static class CaptureTask implements Runnable {
		final RecordingCallbacks owner;
		final TargetDataLine line;
		final ByteSink writer;

		CaptureTask(RecordingCallbacks owner, TargetDataLine line, ByteSink writer) {
			this.owner = owner;
			this.line = line;
			this.writer = writer;
		}

		@Override
		public void run() {
			AudioFormat format = line.getFormat();
			byte[] buffer = new byte[Math.max(format.getFrameSize(), 1) * 1024];
			long bytes = 0;
			try {
				while (owner.running) {
					int n = line.read(buffer, 0, buffer.length);
					if (n <= 0)
						continue;
					writer.write2(buffer, n);
					bytes += n;
					if (owner.editor.pl != null)
						owner.editor.pl.onProgress((long) (bytes * 1000 / (format.getFrameRate() * format.getFrameSize())));
				}
			} catch (Exception e) {
				Log.error("Failed while recording a demo section.", e);
			} finally {
				writer.close();
			}
		}
	}

	/**
	 * Plays the section's audio from a position until its end or until stopped.
	 */
	static class PlayTask implements Runnable {
		final RecordingCallbacks owner;
		final int id;
		final long startMS;

		PlayTask(RecordingCallbacks owner, int id, long startMS) {
			this.owner = owner;
			this.id = id;
			this.startMS = startMS;
		}

		@Override
		public void run() {
			AudioSource reader = owner.editor.m_demoSections.openAudioReader(id, startMS);
			SourceDataLine line = null;
			try {
				AudioFormat format = reader.getFormat();
				line = AudioSystem.getSourceDataLine(format);
				line.open(format);
				line.start();
				byte[] buffer = new byte[Math.max(format.getFrameSize(), 1) * 1024];
				byte[] silence = new byte[buffer.length];
				long bytes = 0;
				int n;
				while (owner.running && (n = reader.read(buffer)) > 0) {
					line.write(owner.muted ? silence : buffer, 0, n);
					bytes += n;
					owner.positionMS = startMS + (long) (bytes * 1000 / (format.getFrameRate() * format.getFrameSize()));
					if (owner.editor.pl != null)
						owner.editor.pl.onProgress(owner.positionMS);
				}
				line.drain();
			} catch (Exception e) {
				Log.error("Failed while playing a demo section.", e);
			} finally {
				if (line != null)
					line.close();
				reader.close();
			}
		}
	}
}

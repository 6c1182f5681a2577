package com.laszlosystems.libresample4j;

/**
 * Stand-in for the libresample4j resampler, which no package registry serves: a streaming
 * resampler by linear interpolation. Input that a call cannot yet use (the last sample, needed to
 * interpolate towards the next call's first one) is kept for the next call; on the last batch it
 * is flushed. The input and output arrays may be the same array.
 */
public class Resampler {

	/** What one call to process did. */
	public static class Result {
		public final int inputSamplesConsumed;
		public final int outputSamplesGenerated;

		public Result(int inputSamplesConsumed, int outputSamplesGenerated) {
			this.inputSamplesConsumed = inputSamplesConsumed;
			this.outputSamplesGenerated = outputSamplesGenerated;
		}
	}

	private final double minFactor;
	private final double maxFactor;
	private float[] pending = new float[0];
	private int pendingCount;
	/** Position of the next output sample, in input samples from the start of pending. */
	private double position;
	private float[] overflow = new float[0];
	private int overflowCount;

	public Resampler(boolean highQuality, double minFactor, double maxFactor) {
		if (minFactor <= 0 || maxFactor < minFactor) {
			throw new IllegalArgumentException("bad factor range " + minFactor + ".." + maxFactor);
		}
		this.minFactor = minFactor;
		this.maxFactor = maxFactor;
	}

	public Result process(double factor, float[] in, int inOffset, int inLength, boolean lastBatch,
			float[] out, int outOffset, int outLength) {
		if (factor < minFactor || factor > maxFactor) {
			throw new IllegalArgumentException("factor " + factor + " outside " + minFactor + ".." + maxFactor);
		}
		if (pending.length < pendingCount + inLength) {
			pending = java.util.Arrays.copyOf(pending, pendingCount + inLength);
		}
		System.arraycopy(in, inOffset, pending, pendingCount, inLength);
		pendingCount += inLength;

		float[] produced = new float[overflowCount + (int) Math.ceil((pendingCount - position) * factor) + 2];
		System.arraycopy(overflow, 0, produced, 0, overflowCount);
		int count = overflowCount;
		double step = 1.0 / factor;
		while (position + 1 < pendingCount || (lastBatch && position < pendingCount)) {
			int i = (int) position;
			double frac = position - i;
			float next = i + 1 < pendingCount ? pending[i + 1] : pending[i];
			produced[count++] = (float) (pending[i] + (next - pending[i]) * frac);
			position += step;
		}
		int used = Math.min((int) position, pendingCount);
		System.arraycopy(pending, used, pending, 0, pendingCount - used);
		pendingCount -= used;
		position -= used;
		if (lastBatch) {
			pendingCount = 0;
			position = 0;
		}

		int written = Math.min(count, outLength);
		System.arraycopy(produced, 0, out, outOffset, written);
		overflowCount = count - written;
		overflow = java.util.Arrays.copyOfRange(produced, written, count);
		return new Result(inLength, written);
	}
}

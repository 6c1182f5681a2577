package com.lorromex.common;

import java.awt.Rectangle;

import javax.swing.Timer;

/** Easing curves, frame rounding and Swing timers that step a value over time. */
public class AnimationUtils
{
	/**
	 * Quadratic ease-in-out: the value at time t of a change from b by c over d (half the change
	 * at d/2, slow at both ends).
	 */
	public static float easeInOutQuad(float t, float b, float c, float d)
	{
		if (d <= 0)
			return b + c;
		t = Math.max(0, Math.min(t, d)) / (d / 2);
		if (t < 1)
			return c / 2 * t * t + b;
		t--;
		return -c / 2 * (t * (t - 2) - 1) + b;
	}

	public static float ease(float t, float b, float c, float d)
	{
		return easeInOutQuad(t, b, c, d);
	}

	/** The curve from 0 to 1 over 0 to 1. */
	public static float easeInOutQuadUnit(float p)
	{
		return easeInOutQuad(p, 0f, 1f, 1f);
	}

	/** The time of the frame boundary at or after ms (up) or at or before it, at frameRate. */
	public static long roundUpToFrame(long ms, boolean up, int frameRate)
	{
		double frame = 1000.0 / frameRate;
		double frames = ms / frame;
		frames = up ? Math.ceil(frames - 1e-9) : Math.floor(frames + 1e-9);
		return Math.round(frames * frame);
	}

	public static long roundToFrame(long ms, boolean up, int frameRate)
	{
		return roundUpToFrame(ms, up, frameRate);
	}

	/**
	 * Marks every step ms from 0 until durationMs, each holding the rectangle eased between from
	 * and to at that time.
	 */
	public static MarkPositions computeMarkPositions(Rectangle from, Rectangle to, int durationMs, int stepMs)
	{
		MarkPositions result = MarkPositions.create();
		if (stepMs <= 0)
			stepMs = 1;
		for (int t = 0; t < durationMs; t += stepMs)
		{
			Rectangle r = new Rectangle(
					Math.round(easeInOutQuad(t, from.x, to.x - from.x, durationMs)),
					Math.round(easeInOutQuad(t, from.y, to.y - from.y, durationMs)),
					Math.round(easeInOutQuad(t, from.width, to.width - from.width, durationMs)),
					Math.round(easeInOutQuad(t, from.height, to.height - from.height, durationMs)));
			result.addMark(new MarkPositions.Mark(t, stepMs, r));
		}
		return result;
	}

	/**
	 * Steps from start to end over duration ms, one step every interval ms, then sends end and
	 * onDone. The timer is running when returned.
	 */
	public static Timer startIntAnimation(int duration, int interval, int start, int end, IntStepListener listener)
	{
		int steps = Math.max(1, duration / Math.max(1, interval));
		Timer timer = new Timer(interval, null);
		timer.addActionListener(new IntAnimator(start, steps, (end - start) / steps, listener, end, timer));
		timer.start();
		return timer;
	}

	public static Timer animate(int duration, int interval, int start, int end, IntStepListener listener)
	{
		return startIntAnimation(duration, interval, start, end, listener);
	}

	/** As startIntAnimation, for several values at once. */
	public static Timer startFloatAnimation(int duration, int interval, float[] start, float[] end, FloatStepListener listener)
	{
		int steps = Math.max(1, duration / Math.max(1, interval));
		float[] values = start.clone();
		float[] increments = new float[values.length];
		for (int i = 0; i < values.length; i++)
			increments[i] = (end[i] - start[i]) / steps;
		Timer timer = new Timer(interval, null);
		timer.addActionListener(new FloatArrayAnimator(steps, values.length, values, increments, listener, end, timer));
		timer.start();
		return timer;
	}
}

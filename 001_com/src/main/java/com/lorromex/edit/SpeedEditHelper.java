package com.lorromex.edit;

import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.overlay.Timeline;
import com.lorromex.modify.ModSelectedSpeedChange;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ScriptSection;
import com.lorromex.modify.SpeedChangeMod;

import java.util.List;

/**
 * Silence edits of the edit screen: a silent span (of the narration, or the trailing silence of a
 * script section) is cut, absorbed, or sped up. Spans give their start and their length (getEnd).
 */
public class SpeedEditHelper
{
	// Silence is played this many times faster; the Speed tool's default factor
	private static final double SILENCE_SPEED_FACTOR = 2;

	/**
	 * Drops the silent span from the recording
	 */
	public static void cutSilence(TimeSpan silence, ModSelections selections, String statsName)
	{
		if (silence.getEnd() <= 0)
			return;

		selections.addSelection(new ModSelections.Selection(silence.getStart(), silence.getEnd(),
			ModSelections.Type.dropsilence, 0L, -silence.getEnd()).setStatsName(statsName));
	}

	/**
	 * Plays the silent span faster, as a speed change of SILENCE_SPEED_FACTOR rounded up to a frame
	 */
	public static void speedUpSilence(TimeSpan silence, ModSelections selections, Timeline timeline, String statsName)
	{
		long lenMS = silence.getEnd();
		if (lenMS <= 0)
			return;

		long newLenMS = timeline.alignToFrame((long) (lenMS / SILENCE_SPEED_FACTOR), true);
		double ratio = newLenMS * 1.0 / lenMS;

		// The speed change data is written under the pending name, which addSelection then uses
		String name = selections.createPendingName();
		// As the Speed tool writes it: the new length, then the ratio
		SpeedChangeMod.writeSpeedChange(selections.getTmpDir(), name, newLenMS,
			ModSelectedSpeedChange.AudioSpeedChange.remove, ratio);

		selections.addSelection(new ModSelections.Selection(silence.getStart(), lenMS,
			ModSelections.Type.speedchange, 0L, newLenMS - lenMS).setStatsName(statsName));
	}

	/**
	 * Trailing silence of a script section
	 */
	static TimeSpan silenceOf(ScriptSection section, ModSelections selections)
	{
		TimeSpan span = section.getSpan(selections);
		long silence = Math.min(section.computeSilence(selections), span.getEnd());

		return new SpanHolder(span.getStart() + span.getEnd() - silence, silence);
	}

	public static void cutSilence(ScriptSection section, ModSelections selections, String statsName)
	{
		cutSilence(silenceOf(section, selections), selections, statsName);
	}

	public static void speedUpSilence(ScriptSection section, ModSelections selections, Timeline timeline, String statsName)
	{
		speedUpSilence(silenceOf(section, selections), selections, timeline, statsName);
	}

	/**
	 * Hands the section's trailing silence to the section that follows it: this section ends
	 * where its silence starts, and the next one starts there.
	 */
	public static void absorbSilence(ScriptSection section, ModSelections selections, String statsName)
	{
		TimeSpan span = section.getSpan(selections);
		TimeSpan silence = silenceOf(section, selections);
		if (silence.getEnd() <= 0)
			return;

		List sections = selections.getScriptSections();
		int index = sections.indexOf(section);
		section.applySpan(selections.selectionCount(),
			new SpanHolder(span.getStart(), span.getEnd() - silence.getEnd()), 0);

		if (index >= 0 && index + 1 < sections.size())
		{
			ScriptSection next = (ScriptSection) sections.get(index + 1);
			TimeSpan nextSpan = next.getSpan(selections);
			next.setSpan(selections, new SpanHolder(silence.getStart(),
				nextSpan.getStart() + nextSpan.getEnd() - silence.getStart()));
		}
	}

	public static void cutScriptSilence(ScriptSection section, ModSelections selections, String statsName)
	{
		cutSilence(section, selections, statsName);
	}

	public static void absorbScriptSilence(ScriptSection section, ModSelections selections, String statsName)
	{
		absorbSilence(section, selections, statsName);
	}

	public static void speedUpScriptSilence(ScriptSection section, ModSelections selections, Timeline timeline, String statsName)
	{
		speedUpSilence(section, selections, timeline, statsName);
	}

	public static void cutNarrationSilence(SpanHolder silence, ModSelections selections, String statsName)
	{
		cutSilence(silence, selections, statsName);
	}

	/**
	 * Shortens a narration silence to a pause: only the part from pauseStart to the silence's
	 * start is kept, taken from the front of the silence, and the rest is dropped.
	 */
	public static void absorbNarrationSilence(SpanHolder silence, long pauseStart, ModSelections selections, String statsName)
	{
		long pause = Math.max(0, Math.min(silence.getStart() - pauseStart, silence.getEnd()));

		cutSilence(new SpanHolder(silence.getStart() + pause, silence.getEnd() - pause), selections, statsName);
	}

	public static void speedUpNarrationSilence(SpanHolder silence, ModSelections selections, Timeline timeline, String statsName)
	{
		speedUpSilence(silence, selections, timeline, statsName);
	}
}

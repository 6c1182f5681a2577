/*
 * Drives the restart dropdown, which strips recorded audio, strips video, or resets all sections.
 * Selecting an item queues RestartRunnable, which calls confirmRestart to show a localized prompt.
 * RestartPromptCallback then calls restartSection only if the user accepts. Every branch of
 * restartSection ends with its own undo point.
 */
package com.lorromex.editor.body;

import com.lorromex.modify.ModSelections;
import com.lorromex.common.Logger3;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.editor.Alerts;
import com.lorromex.modify.AudioEditSource;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.ModSelections.Type;
import com.lorromex.modify.ScriptSection;

import java.awt.EventQueue;

/**
 * Action listener for the restart audio, video and reset all recording sections
 * and selections.
 */
class RestartMenuListener extends DefaultMenuBarListener {
	final Edit2ScriptBody outer;

	RestartMenuListener(Edit2ScriptBody outer) {
		this.outer = outer;
	}

	@Override
	public boolean isItemEnabled(String lastAction) {
		// With media loaded every item is enabled; without it only "audio" is, so "video" returns
		// false.
		boolean allItems = outer.hasMedia();
		return allItems ? true : lastAction.equals("audio");
	}

	@Override
	public boolean canSelectItem(final MenuBarControl control,
		final String lastAction) {
		// Returns true at once, while the prompt waits for a later event-queue pass.
		EventQueue.invokeLater(new RestartRunnable(this, control, lastAction));
		return true;
	}

	public void confirmRestart(final MenuBarControl control,
		final String lastAction) {
		// Text keys embed the action name, e.g. "video" gives
		// editor.restart.dropdown.confirm.video.prompt.html.
		String promptHtml = outer.properties.formatText("edit2scripted",
				"editor.restart.dropdown.confirm." + lastAction + ".prompt.html");
		String okLabel = outer.properties.formatText("edit2scripted", "editor.restart.dropdown.confirm." + lastAction
				+ ".prompt.ok");
		String cancelLabel = outer.properties.formatText("edit2scripted", "editor.restart.dropdown.confirm." + lastAction
				+ ".prompt.cancel");
		Alerts.showChoice(promptHtml, okLabel, cancelLabel, new RestartPromptCallback(this, lastAction, control));
	}

	public void restartSection(MenuBarControl control, String lastAction) {
		// Without media, restarting audio falls back to a full section reset but still records a
		// restartaudio undo point.
		if (lastAction.equals("audio")) {
			if (!outer.hasMedia()) {
				resetSections();
			} else {
				for (ScriptSection section : outer.selections.getSections()) {
					// Sections without a length are skipped and keep their audio flag.
					if (!section.hasLength(outer.selections)) {
						continue;
					} else {
						if (section.hasAudio()) {
							section.setHasAudio(false);
						}
						// A section's span is reapplied with the current selection count only when
						// its silence is positive.
						long silence = section.computeSilence(outer.selections);
						if (silence > 0) {
							TimeSpan sectionSpan = section.getSpan(outer.selections);
							section.applySpan(outer.selections.selectionCount(), sectionSpan,
									0);
						}
					}
				}
				// The duration is read before saving. The saved script's filename is then marked
				// in the recording's temp dir as having its audio removed. Finally an audio
				// selection covering that whole duration is applied.
				long newDuration = outer.editSession.getDuration();
				String filename = outer.saveScript();
				AudioEditSource.setScriptRemovedAudio(outer.recording.getTmpDir(), filename);
				outer.applySelection(new ModSelections.Selection(0, newDuration, ModSelections.Type.audio, 0, 0));
			}
			outer.createUndoPoint("restartaudio", true);
		} else if (lastAction.equals("video")) {
			// The duration drops by the time removed from each section: its silence if it has
			// audio, or its whole span end if it does not. For example, 10000 with one audio
			// section holding 2000 silence and one silent section ending at 3000 leaves 5000.
			long newDuration = outer.editSession.getDuration();
			for (ScriptSection section : outer.selections.getSections()) {
				if (!section.hasLength(outer.selections)) {
					continue;
				}
				SpanHolder sectionHolder = new SpanHolder(section.getSpan(outer.selections));
				TimeSpan sectionSpan = sectionHolder.materialize();
				if (section.hasAudio()) {
					long silence = section.computeSilence(outer.selections);
					if (silence > 0) {
						// The cut starts at start + end − silence, so span (1000, 4000) with 500
						// of silence cuts 500 starting at 4500.
						outer.applySelection(new ModSelections.Selection(sectionSpan.getStart()
								+ sectionSpan.getEnd() - silence, silence, ModSelections.Type.cut, 0, -silence));
					}
					newDuration -= silence;
				} else {
					outer.applySelection(new ModSelections.Selection(sectionSpan.getStart(), sectionSpan
							.getEnd(), ModSelections.Type.cut, 0, -sectionSpan.getEnd()));
					newDuration -= sectionSpan.getEnd();
					// After the cut the silent section's span is set to (-1, 0), the same value
					// resetSections uses.
					section.setSpan(outer.selections, new SpanHolder(-1, 0));
				}
				section.setHasVideo(false);
			}
			// The removevideo selection covers only the duration left after all the cuts.
			outer.applySelection(new ModSelections.Selection(0, newDuration, ModSelections.Type.removevideo, 0, 0));
			outer.createUndoPoint("restartvideo", true);
		} else {
			// Any action name other than "audio" or "video" lands here and resets everything.
			Logger3.info("==== DOING TRUE SCRIPT RESTART ALL");
			resetSections();
			outer.createUndoPoint("restartall", true);
		}
	}

	/**
	 * Restarts the script inside the selections, then clears the audio flag, video flag and span
	 * of every section the selections then hold.
	 */
	private void resetSections() {
		outer.selections.restartScript();
		for (ScriptSection sec : outer.selections.getSections()) {
			sec.setHasAudio(false);
			sec.setHasVideo(false);
			sec.applySpan(outer.selections.selectionCount(), new SpanHolder(-1,
					0), 0);
		}
	}
}

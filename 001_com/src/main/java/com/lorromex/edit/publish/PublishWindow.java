package com.lorromex.edit.publish;

import com.lorromex.common.TimeSpan;
import com.lorromex.modify.ModSelections;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * The publish dialog as publishers use it: visibility, enablement, busy state, span, size, option
 * panels, cursor option and status text.
 */
public interface PublishWindow {
	String getTitle();

	void show();

	void hide();

	void enable();

	void disable();

	void setBusy(boolean busy);

	TimeSpan getSpan();

	Dimension getSize();

	boolean isActive();

	void addPanel(String optionsText, JComponent component);

	ModSelections getSelections();

	BasePublisher.CursorOption getCursorOption();

	void setCursorOption(BasePublisher.CursorOption option);

	void refresh();

	void setStatus(String status);
	/**
	 * The title a new upload starts with.
	 */
	String getDefaultTitle();
	/**
	 * The base of the file names the publishers suggest.
	 */
	String getBaseName();
	/**
	 * The cursor option the window offers first, or null for no cursor choice.
	 */
	BasePublisher.CursorOption getDefaultCursorOption();
	/**
	 * The project being published.
	 */
	ModSelections getProject();
	boolean hasAudio();
	/**
	 * The language of the captions drawn into the video; null for none.
	 */
	void setCaptionLanguage(String language);
	/**
	 * The id of the captions to publish; null for none.
	 */
	void setCaptions(String captionsId);
	/**
	 * Saves the choices made in the window.
	 */
	void commit();
	/**
	 * Reloads the window after a publish.
	 */
	void reload();
	/**
	 * Starts the publish, as the window's publish button does.
	 */
	void submit();
	/**
	 * Shows the message beside the field it is about.
	 */
	void showError(String message, JComponent field);
}

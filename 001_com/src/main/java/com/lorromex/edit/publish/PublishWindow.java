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
}

/*
 * Shows at most one floating tooltip or prompt window for a window. Every show request goes
 * through scheduleTooltip, which checks the request, strips an optional "positions|pinnacle|text"
 * prefix, makes a new DisplayRegistration current and starts a one-shot Swing Timer whose
 * TooltipShowTask builds the FloatingWindow. hide tears the window down, runs the hide listeners
 * and clears the state. Veto listeners can block both shows and hides. While suppressed is set,
 * which happens once a prompt has shown, new tooltips are refused and hides leave the window open;
 * many public methods simply forward to these paths.
 */
package com.lorromex.display;

import com.lorromex.common.ActionCallback;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.focus.PopupFocusHandler;
import com.lorromex.common.swing.ComponentUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Shows tooltips and prompts. Tooltips are identified by strings that
 * specify message identifiers to be resolved with DisplayProperties.
 * 
 * Callers can show prompts and tooltips and register listeners for display
 * events.
 */
public class ToolTipService {
	
	/** Property set on a component to observe tooltip strings */
	static final String TEXT_PROPERTY = ToolTipService.class.getName()
			+ "#text";
	
	/**
	 * Owner window for each FloatingWindow built, and the window that isShowingFor compares
	 * against.
	 */
	Window window;
	/**
	 * Read once in the constructor. Its TOOLTIP_HTML marker is replaced by the tip text, and while
	 * it is null or empty every show request is refused.
	 */
	String htmlTemplate;
	/**
	 * Non-null while a show is pending. TooltipShowTask does nothing once this has been cleared,
	 * which is how hideTooltip and hide cancel a pending show.
	 */
	Timer showTimer;
	FloatingWindow floatingWindow;
	/**
	 * With currentRectangle, the text and screen rectangle of the last accepted request, used to
	 * spot a repeated request.
	 */
	private String currentId;
	private Rectangle currentRectangle;
	/**
	 * Last requested anchor, kept even for refused requests and handed to veto listeners.
	 */
	private JComponent anchor;
	
	DisplayProperties properties;
	
	/**
	 * Copy-on-write, so a listener can remove itself while the listeners run.
	 */
	private List hideListeners;
	List showListeners;
	/**
	 * Static, so it is shared by every instance and run after each show by any of them.
	 */
	static List globalShowListeners = new CopyOnWriteArrayList();
	private List vetoListeners;
	
	private boolean disabled;
	/**
	 * One-shot flag: the next hide clears it, and a non-immediate hide is then skipped.
	 */
	private boolean hideDeferred;
	boolean suppressed;
	/**
	 * Registration of the latest accepted request. hideIfCurrent compares against it by identity.
	 */
	DisplayRegistration currentTooltip;
	/**
	 * Stays null until setInstance is called.
	 */
	private static ToolTipService instance;

	/**
	 * Updates or attaches a tooltip for the specified component.
	 * @param component The component which will display the tooltip.
	 * @param tooltip The value to display as the component's tooltip.  Setting to null removes the tooltip
	 */
	public void attachTooltip(JComponent component, String tooltip) {
		ComponentUtil.ensureActiveHelper(component);
		// Add the listener used when setting the tooltip for the first time.
		if(component.getPropertyChangeListeners(TEXT_PROPERTY).length == 0) {
			TooltipClientListener propertyListener = new TooltipClientListener(this, component);
			component.addPropertyChangeListener(TEXT_PROPERTY, propertyListener);
		}
		// JComponent fires a property change only when the value actually changes, so the listener
		// sees null-to-text and text-to-null transitions.
		component.putClientProperty(TEXT_PROPERTY, tooltip);
	}
	
	public ToolTipService(Window window, DisplayProperties properties) {
		this.hideListeners = new CopyOnWriteArrayList();
		this.showListeners = new CopyOnWriteArrayList();
		this.vetoListeners = new ArrayList();
		this.window = window;
		this.properties = properties;
		htmlTemplate = properties.formatText("tooltip", "html");
	}

	public DisplayRegistration getCurrentTooltip() {
		return currentTooltip;
	}

	/**
	 * Each call makes a new wrapper, so addHideListener's duplicate check never matches and the
	 * same runnable can be queued twice.
	 */
	public void addHideListenerOnce(Runnable runnable) {
		addHideListener(new SelfRemovingRunnable(this, runnable));
	}

	/**
	 * A runnable already present by equals is not added again.
	 */
	public void addHideListener(Runnable runnable) {
		if (this.hideListeners.contains(runnable))
			return;
		this.hideListeners.add(runnable);
	}
	
	public void addVetoListener(ActionCallback onVeto) {
		if (this.vetoListeners.contains(onVeto))
			return;
		this.vetoListeners.add(onVeto);
	}

	public static void addGlobalShowListener(Runnable runnable) {
		if (globalShowListeners.contains(runnable))
			return;
		globalShowListeners.add(runnable);
	}

	public boolean isCurrentTooltip(DisplayRegistration tooltip) {
		// A null registration never counts as current, even when nothing is showing.
		return (tooltip != null && tooltip == currentTooltip);
	}

	public void removeHideListener(Runnable runnable) {
		this.hideListeners.remove(runnable);
	}
	
	public void removeVetoListener(ActionCallback runnable) {
		this.vetoListeners.remove(runnable);
	}

	public static void removeGlobalShowListener(Runnable runnable) {
		globalShowListeners.remove(runnable);
	}

	public DisplayRegistration showTooltipAfterDelay(String titleId, JComponent anchor, int delayMs) {
		return showTooltipDelayedWithAnchor(titleId, anchor, null, delayMs, null);
	}

	public DisplayRegistration showTooltipAt(String titleId, JComponent anchor, Rectangle rect) {
		// Uses the fixed 500 ms delay that the callback and anchor variants below also use.
		return showTooltipDelayedWithAnchor(titleId, anchor, rect, 500, null);
	}

	public DisplayRegistration showTooltipRectDelay(String titleId, Rectangle rect, int delayMs) {
		return showTooltipDelayedWithAnchor(titleId, null, rect, delayMs, null);
	}

	public DisplayRegistration showTooltipWithCallback(String titleId, JComponent anchor, Rectangle rect, Runnable callback) {
		return showTooltipFull(titleId, anchor, rect, 500, null, callback);
	}

	public DisplayRegistration showTooltipWithAnchor(String titleId, JComponent anchor, Rectangle rect, JComponent positionAnchor, Runnable callback) {
		return showTooltipFull(titleId, anchor, rect, 500, positionAnchor, callback);
	}

	public DisplayRegistration showTooltipDelayed(String titleId, JComponent anchor, Rectangle rect, int delayMs) {
		return showTooltipDelayedWithAnchor(titleId, anchor, rect, delayMs, null);
	}

	public DisplayRegistration showTooltipDelayedWithAnchor(String titleId, JComponent anchor, Rectangle rect, int delayMs, JComponent positionAnchor) {
		return showTooltipFull(titleId, anchor, rect, delayMs, positionAnchor, null);
	}

	public DisplayRegistration showTooltip(String titleId, JComponent anchor, Rectangle rect) {
		return showTooltipAt(titleId, anchor, rect);
	}

	public DisplayRegistration showTooltip(String titleId, JComponent anchor, Rectangle rect, int delayMs) {
		return showTooltipDelayed(titleId, anchor, rect, delayMs);
	}

	public DisplayRegistration showTooltip(String titleId, JComponent anchor, Rectangle rect, Runnable callback) {
		return showTooltipWithCallback(titleId, anchor, rect, callback);
	}

	public DisplayRegistration showTooltip(String titleId, JComponent anchor, Rectangle rect, int delayMs, JComponent positionAnchor, Runnable callback) {
		return showTooltipFull(titleId, anchor, rect, delayMs, positionAnchor, callback);
	}

	public DisplayRegistration showTooltipFull(String titleId, JComponent anchor, Rectangle rect, int delayMs, JComponent positionAnchor, Runnable callback) {
		return scheduleTooltip(titleId, null, anchor, rect, delayMs, positionAnchor, callback);
	}

	private DisplayRegistration scheduleTooltip(String titleId, PromptOptions options, JComponent anchor, Rectangle rect, int delayMs, JComponent positionAnchor, Runnable callback) {
		// Stored before the checks, so later veto calls see this anchor even if this request is
		// refused.
		this.anchor = anchor;
		// Refused requests still return a registration with a null text and anchor, which never
		// becomes current.
		if (this.disabled)
			return new DisplayRegistration(this, null, null, false);
		if (this.suppressed)
			return new DisplayRegistration(this, null, null, false);
		
		// Passed to TooltipShowTask as rectangleFixed. It is true when the given rect differs from
		// the anchor's on-screen bounds or the anchor is not showing, and then the window keeps
		// this rect instead of following the anchor. For example, an anchor at (100,200) of size
		// 80x20 with rect (100,200,80,20) gives false.
		boolean replacingCurrent = (rect != null && (anchor == null || !anchor.isShowing() || !rect.equals(new Rectangle(anchor.getLocationOnScreen(), anchor.getSize()))));
		// Without a rect, the anchor's bounds are taken now, which needs a showing anchor.
		if (rect == null && anchor != null && anchor.isShowing()) {
			rect = new Rectangle(anchor.getLocationOnScreen(), anchor.getSize());
		}
		if (rect == null || rect.isEmpty())
			return new DisplayRegistration(this, null, null, false);
		// The literal "TOOLTIP" counts as no text.
		if (titleId == null || titleId.length() == 0 || titleId.equals("TOOLTIP"))
			return new DisplayRegistration(this, null, null, false);
		if (this.htmlTemplate == null || this.htmlTemplate.length() == 0)
			return new DisplayRegistration(this, null, null, false);
		
		DisplayRegistration current = getCurrentTooltip();
		// The same text at an equal rectangle, while its registration is still current, returns
		// that registration without restarting the timer.
		if (this.currentId != null && this.currentId.equals(titleId) && this.currentRectangle != null && this.currentRectangle.equals(rect) && isCurrentTooltip(current))
			return current;

		// While the anchor is inside a popup window and the current registration reports
		// persistent, plain tooltips are refused; prompts are not.
		if (PopupFocusHandler.getPopupWindow(anchor) != null && options == null && current != null && current.getPersistent()) {
			return new DisplayRegistration(this, null, null, false);
		}		
		
		// Set before the veto check, so a vetoed show still changes the recorded text and
		// rectangle. The copy keeps later changes to the caller's rect out of the comparison.
		this.currentId = titleId;
		this.currentRectangle = new Rectangle(rect);

		// The last flag marks this veto call as a show.
		if (this.vetoHide(false, false, true)) {
			return new DisplayRegistration(this, null, null, false);
		}
		// Only one show may be pending, so an earlier timer is dropped.
		if (null != this.showTimer) {
			this.showTimer.stop();
			this.showTimer = null;
		}
		
		Positioning[] positions = null;
		Positioning pinnacle = null;
		// A limit of 3 splits on the first two '|' only, so the text may itself contain '|'. For
		// "A-B|C|text", A and B become arrow positions, C the pinnacle and "text" the tip. Each
		// name must be a Positioning constant, or valueOf throws.
		String[] params = titleId.split("\\|", 3);
		if (params.length == 3) {
			String[] positionNames = params[0].split("-");
			positions = new Positioning[positionNames.length];
			for (int i = 0; i < positionNames.length; i++) {
				positions[i] = Positioning.valueOf(positionNames[i]);
			}
			pinnacle = Positioning.valueOf(params[1]);
			titleId = params[2];
			// The text after a prefix is checked again, as the whole id was above.
			if (titleId.length() == 0 || titleId.equals("TOOLTIP"))
				return new DisplayRegistration(this, null, null, false);
		}
		// The stripped text is registered; the last argument is true only for prompts.
		DisplayRegistration reg = new DisplayRegistration(this, titleId, anchor, options != null);

		if (positionAnchor != null) {
			positionAnchor.addHierarchyListener(new HierarchyRemovalListener(reg));
		}
		
		try {
			// With zero delay and a window already open, a tooltip swaps its html into that window
			// at once and no timer runs. A prompt instead hides the open window and goes on to a
			// zero-delay timer.
			boolean instantShow = (delayMs == 0 && this.floatingWindow != null);
			if (instantShow) {
				if (options == null) {
					// Show the tooltip html now
					this.showTooltipHtml(titleId, rect);
					return reg;
				} else {
					this.hideCurrent();
				}
			}
		}
		finally {
			// In finally so that reg becomes current on both paths, including after hideCurrent
			// has cleared currentTooltip.
			this.currentTooltip = reg;
		}

		// One-shot timer. TooltipShowTask builds and shows the window on the event thread after
		// delayMs.
		this.showTimer = new Timer(delayMs, new TooltipShowTask(this, anchor, options, titleId, rect, replacingCurrent, positions, pinnacle, callback));
		this.showTimer.setRepeats(false);
		this.showTimer.start();
		return reg;
	}

	/**
	 * Builds the prompt body: a disabled EditButton showing the message, with one button per
	 * option below it, in the map's insertion order.
	 */
	JComponent buildPromptPanel(PromptOptions options, String titleId) {
		JPanel panel = FormUtils.createBorderPanel();
		EditButton message = new EditButton(this.properties, "tooltip.prompt.message", FormUtils.mapOf("PROMPT_HTML", titleId));
		message.setEnabled(false);
		panel.add(message, BorderLayout.CENTER);
		// Exactly two options sit left and right in a border panel; any other count is stacked
		// vertically.
		JPanel buttonPanel = options.values.size() == 2 ? FormUtils.createBorderPanel() : FormUtils.createVerticalPanel(new Component[0]);
		DisplayProperties.Margin m = properties.getMargin("tooltip.prompt.button");
		for (Map.Entry entry : (Set<Map.Entry>) options.values.entrySet()) {
			JPanel spacedButton = FormUtils.withMargin(new EditButton(this.properties, "tooltip.prompt.button", FormUtils.mapOf("TITLE", entry.getKey()), new PromptButtonListener(this, options, entry)), m);
			if (options.values.size() == 2) {
				// The first button added goes west and the second east, decided by how many are
				// already in the panel.
				buttonPanel.add(spacedButton, buttonPanel.getComponentCount() == 0 ? BorderLayout.WEST : BorderLayout.EAST);
			} else {
				buttonPanel.add(spacedButton);
			}
		}
		panel.add(FormUtils.withMargin(buttonPanel, this.properties.getMargin("tooltip.prompt.buttons")), BorderLayout.SOUTH);
		return panel;
	}
	
	public void showPrompt(String titleId, JComponent anchor, Rectangle rect, ResultCallback callback) {
		showPromptWithOptions(titleId, Collections.emptyMap(), anchor, rect, callback, null);
	}

	/**
	 * Here options is the callback that receives the chosen option's value. callback gets true
	 * when the prompt shows and false when it is hidden.
	 */
	public DisplayRegistration showPromptWithOptions(String titleId, Map parameters, JComponent anchor, Rectangle rect, ResultCallback options, ResultCallback callback) {
		String s = this.properties.getFormattedValue(titleId, "prompt.html", parameters);
		PromptOptions o = new PromptOptions();
		o.options = options;
		Map linkedHashMap = new LinkedHashMap();
		Map hotkeys = new HashMap();
		String title = null;
		// Options are read as option0, option1 and so on until a title fails to resolve, so the
		// numbering must have no gap. With option0 and option2 only, option2 is never read.
		for (int index = 0; (title = this.properties.resolveValue(titleId, "prompt.option" + index + ".title", (String)null, parameters)) != null; ++index) {
			String value = this.properties.getText(titleId, "prompt.option" + index + ".value");
			String hotkey = this.properties.formatText(titleId, "prompt.option" + index + ".hotkey");
			// Only the hotkey's first character counts, lower-cased to match PromptKeyListener.
			if (hotkey != null)
				hotkeys.put(Character.toLowerCase(hotkey.charAt(0)), value);
			// A repeated title replaces the earlier value but keeps the earlier position.
			linkedHashMap.put(title, value);
		}
		o.values = linkedHashMap;
		
		// A prompt-specific nudge wins, otherwise the shared default is used.
		PositionSpec nudge = this.properties.getPosition(titleId + ".prompt.nudge");
		if (nudge == null) {
			nudge = this.properties.getPosition("tooltip.prompt.nudge");
		}
		// Without a rect, the anchor must be non-null and showing.
		if (rect == null) {
			rect = new Rectangle(anchor.getLocationOnScreen(), anchor.getSize());
		}
		// Copied so that the nudge leaves the caller's rect untouched. A vertical nudge of 5 and
		// horizontal of -3 moves (100,200) to (97,205).
		Rectangle rectangle = new Rectangle(rect);
		if (nudge != null) {
			rectangle.y += nudge.getVertical();
			rectangle.x += nudge.getHorizontal();
		}

		boolean keepUntilPointerLeaves = this.properties.getBoolean(titleId, "prompt.keepopen", Boolean.valueOf(false));
		// The same nudged rectangle also goes to PromptShowTask, which the mouse listener uses for
		// its proximity check.
		return showPromptInternal(s, o, anchor, rectangle, new PromptShowTask(this, callback, hotkeys, options, keepUntilPointerLeaves, rectangle));
	}

	private DisplayRegistration showPromptInternal(String html, PromptOptions options, JComponent anchor, Rectangle rect, Runnable callback) {
		// A new prompt while suppressed clears the flag and hides the current window. If a visible
		// window was closed, the new prompt is dropped and null is returned.
		if (this.suppressed) {
			this.suppressed = false;
			if (hide(true))
				return null;
		}
		// Zero delay, and SuppressTask runs PromptShowTask once the window shows, so suppression
		// starts only after display.
		return scheduleTooltip(html, options, anchor, rect, 0, null, new SuppressTask(this, callback));
	}

	/**
	 * Only swaps the html of an open window; with no window it does nothing.
	 */
	public void showTooltipHtml(String titleId, Rectangle rect) {
		if (this.floatingWindow == null)
			return;
		HtmlPane panel = (HtmlPane)this.floatingWindow.getBody();
		// String.replace substitutes every occurrence of the marker.
		String actualHtml = this.htmlTemplate.replace("TOOLTIP_HTML", titleId);
		panel.setHtml(actualHtml, new PackFrameRunnable(this, rect));
	}

	/**
	 * Cancels a pending show only. A window already on screen stays open, and with no pending
	 * timer nothing is done.
	 */
	public void hideTooltip() {
		if (this.showTimer == null)
			return;
		// The middle flag marks this veto call as a reset.
		if (this.vetoHide(false, true, false))
			return;
		this.showTimer.stop();
		this.showTimer = null;
		// Clearing the text lets the same request be scheduled again.
		this.currentId = null;
	}

	public void deferHide() {
		this.hideDeferred = true;
	}

	/**
	 * A non-immediate hide, so a pending deferral can skip it.
	 */
	public boolean hideCurrent() {
		return hide(false);
	}

	public FloatingWindow getFloatingWindow() {
		return this.floatingWindow;
	}

	/** Moves the tip that shows now back to its anchor, e.g. after the content scrolled. */
	public void refresh() {
		if (this.floatingWindow != null)
			this.floatingWindow.reposition();
	}

	// The same operations under the names the control frames use.

	/** Hides the tip that shows now. */
	public void hide() {
		// Forwards to hideTooltip, so only a pending show is cancelled; a visible window stays
		// until hide(boolean) runs.
		hideTooltip();
	}

	public void clear() {
		hideTooltip();
	}

	public void hideTips() {
		hideTooltip();
	}

	public void hideHint() {
		hideTooltip();
	}

	/** Shows the tip text for the anchor (in rect, when given) after the usual short delay. */
	public DisplayRegistration showTip(String text, JComponent anchor, Rectangle rect) {
		return showTooltipAt(text, anchor, rect);
	}

	public DisplayRegistration showHint(String text, JComponent anchor, Rectangle rect) {
		return showTooltipAt(text, anchor, rect);
	}

	/** Shows the yes/no prompt of the template; the answer goes to callback, closing to onClose. */
	public DisplayRegistration showConfirm(String templateName, Map parameters, JComponent anchor, Rectangle rect,
			ResultCallback callback, ResultCallback onClose) {
		// onClose also receives true when the prompt appears.
		return showPromptWithOptions(templateName, parameters, anchor, rect, callback, onClose);
	}

	public DisplayRegistration showPopup(String titleId, JComponent anchor, Rectangle rect, int delayMs, JComponent positionAnchor, Runnable callback) {
		return showTooltipFull(titleId, anchor, rect, delayMs, positionAnchor, callback);
	}

	public DisplayRegistration register(String titleId, JComponent anchor, Rectangle rect, int delayMs, JComponent positionAnchor, Runnable callback) {
		return showTooltipFull(titleId, anchor, rect, delayMs, positionAnchor, callback);
	}

	public DisplayRegistration openWindow(String titleId, JComponent anchor, Rectangle rect, int delayMs, JComponent positionAnchor, Runnable callback) {
		return showTooltipFull(titleId, anchor, rect, delayMs, positionAnchor, callback);
	}

	public DisplayRegistration openFloatingWindow(String titleId, JComponent anchor, Rectangle rect, int delayMs, JComponent positionAnchor, Runnable callback) {
		return showTooltipFull(titleId, anchor, rect, delayMs, positionAnchor, callback);
	}

	public DisplayRegistration showTooltipPrompt(String titleId, JComponent anchor, Rectangle rect, int delayMs, JComponent positionAnchor, Runnable callback) {
		return showTooltipFull(titleId, anchor, rect, delayMs, positionAnchor, callback);
	}

	public DisplayRegistration showMessage(String titleId, JComponent anchor, Rectangle rect, int delayMs, JComponent positionAnchor, Runnable callback) {
		return showTooltipFull(titleId, anchor, rect, delayMs, positionAnchor, callback);
	}

	public DisplayRegistration show(String titleId, JComponent anchor, Rectangle rect, Runnable callback) {
		return showTooltipWithCallback(titleId, anchor, rect, callback);
	}

	public DisplayRegistration showToolTip(String titleId, JComponent anchor, Rectangle rect, int delayMs) {
		return showTooltipDelayed(titleId, anchor, rect, delayMs);
	}

	/**
	 * Changes an open window's content only; it schedules nothing.
	 */
	public void showToolTip(String titleId, Rectangle rect) {
		showTooltipHtml(titleId, rect);
	}

	public DisplayRegistration showNotice(String titleId, Rectangle rect, int delayMs) {
		return showTooltipRectDelay(titleId, rect, delayMs);
	}

	/**
	 * The registration is discarded, so this prompt can be hidden only through hide or another
	 * prompt.
	 */
	public void showConfirmation(String titleId, JComponent anchor, Rectangle rect, ResultCallback callback) {
		showPrompt(titleId, anchor, rect, callback);
	}

	public void setTooltip(JComponent component, String tooltip) {
		attachTooltip(component, tooltip);
	}

	public boolean dismissPopups() {
		return hidePopups();
	}

	public boolean closePopups() {
		return hidePopups();
	}

	/**
	 * Hide listeners run on every hide that finds a visible window, until they are removed.
	 */
	public void addRunnable(Runnable runnable) {
		addHideListener(runnable);
	}

	public void addListener(Runnable runnable) {
		addHideListener(runnable);
	}

	public void addCloseAction(Runnable runnable) {
		addHideListener(runnable);
	}

	public void removeListener(Runnable runnable) {
		removeHideListener(runnable);
	}

	public void removeCloseAction(Runnable runnable) {
		removeHideListener(runnable);
	}

	/**
	 * Filters are veto listeners, and a true result from any one blocks the show or hide.
	 */
	public void addNoticeFilter(ActionCallback filter) {
		addVetoListener(filter);
	}

	public void removeNoticeFilter(ActionCallback filter) {
		removeVetoListener(filter);
	}

	/** Cancels a pending tip and hides the one that shows now, at once. */
	public boolean hidePopups() {
		// A vetoed cancel does not stop the immediate hide; the result tells whether a window was
		// visible.
		hideTooltip();
		return hide(true);
	}

	public boolean hideAll() {
		return hidePopups();
	}

	public boolean closeAll() {
		return hidePopups();
	}

	public boolean hideAlert() {
		return hide(true);
	}

	public boolean hideBlocking() {
		return hide(true);
	}

	public void cancelTooltip() {
		hideTooltip();
	}

	/**
	 * true hides at once, while false yields to a deferral.
	 */
	public boolean closeTooltip(boolean immediate) {
		return hide(immediate);
	}

	public boolean hidePrompt(DisplayRegistration tooltip) {
		return hideIfCurrent(tooltip);
	}

	public boolean hideWindow(DisplayRegistration tooltip) {
		return hideIfCurrent(tooltip);
	}

	public boolean removeNotice(DisplayRegistration tooltip) {
		return hideIfCurrent(tooltip);
	}

	public boolean removeRegistration(DisplayRegistration tooltip) {
		return hideIfCurrent(tooltip);
	}

	public boolean unregister(DisplayRegistration tooltip) {
		return hideIfCurrent(tooltip);
	}

	public boolean remove(DisplayRegistration tooltip) {
		return hideIfCurrent(tooltip);
	}

	public boolean release(DisplayRegistration tooltip, boolean instantly) {
		return hideIfCurrentWith(tooltip, instantly);
	}

	/**
	 * Hides non-immediately and passes on hide's result; returns false when the registration is
	 * not current.
	 */
	public boolean hideIfCurrent(DisplayRegistration tooltip) {
		if (isCurrentTooltip(tooltip))
			return hideCurrent();
		return false;
	}

	/**
	 * Returns true whenever the registration was current, even if the hide was vetoed or skipped.
	 */
	public boolean hideIfCurrentWith(DisplayRegistration tooltip, boolean instantly) {
		if (isCurrentTooltip(tooltip)) {
			hide(instantly);
			return true;
		}
		return false;
	}

	public boolean hide(boolean immediate) {
		// The first flag marks this veto call as a hide. A vetoed hide changes nothing, not even
		// currentTooltip.
		if (this.vetoHide(true, false, false)) {
			return false;
		}
		// Cleared before the suppression and deferral checks, so a skipped hide still stops
		// hideIfCurrent from matching the old registration.
		this.currentTooltip = null;
		if (this.suppressed)
			return false;
		// Any hide consumes the deferral, but an immediate one carries on.
		if (this.hideDeferred) {
			this.hideDeferred = false;
			if (!immediate)
				return false;
		}

		// Runs over a copy before the window closes. SuppressRestoreTask and PromptCleanupTask run
		// here, so a prompt's suppression ends and its callback gets false.
		if (this.floatingWindow != null && this.floatingWindow.isVisible()) {
			for (Iterator i = new ArrayList(this.hideListeners).iterator(); i.hasNext(); ) {
				Runnable listener = (Runnable)i.next();
				listener.run();
			}
		}

		if (this.showTimer != null) this.showTimer.stop();
		boolean wasVisible = false;
		if (this.floatingWindow != null) {
			wasVisible = this.floatingWindow.isVisible();
			if (immediate) {
				this.floatingWindow.setVisibleDirect(false);
			} else {
				this.floatingWindow.setVisible(false);
			}
			// The window is destroyed and dropped on both paths, so each show builds a new one.
			this.floatingWindow.destroy();
		}
		this.showTimer = null;
		this.floatingWindow = null;
		this.currentId = null;
		// true only if the window was visible when this hide began.
		return wasVisible;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	/** Lets tips show again after a prompt suppressed them or the service was made inactive. */
	public void show() {
		// Shows nothing itself; it only lets later requests through.
		this.suppressed = false;
		setDisabled(false);
	}

	/** An inactive service hides its tip and shows none until it is active again. */
	public void setActive(boolean active) {
		setDisabled(!active);
		if (!active) {
			this.suppressed = false;
			// Suppression is cleared first so the immediate hide is not skipped.
			hidePopups();
		}
	}

	public boolean isShowing() {
		return (null != this.floatingWindow && this.floatingWindow.isVisible());
	}

	public boolean isShowingFor(Window window) {
		// Also requires that the given window is the one this service was built for.
		return (isShowing() && this.window.equals(window));
	}

	public boolean isSuppressed() {
		return this.suppressed;
	}

	public boolean isPointerInside() {
		boolean isInside = false;
		if (null != this.floatingWindow) {
			// Compares against the window's pointing area, not its full bounds.
			Rectangle target = this.floatingWindow.getAreaToPointAt();
			isInside = target.contains(MouseInfo.getPointerInfo().getLocation());
		}
		return isInside;
	}

	public static ToolTipService getInstance() {
		return instance;
	}

	/**
	 * Replaces the shared instance that getInstance returns.
	 */
	public static void setInstance(ToolTipService instance) {
		ToolTipService.instance = instance;
	}
	
	/**
	 * Call all {@link #vetoListeners} for the state of this window and return a combined result of all vetoes for the attempted hide.
	 * @return true if the hide should be vetoed, false if the hide should go through.
	 */
	private boolean vetoHide(boolean isDelayedHide, boolean isResetHide, boolean isShow) {
		// ORs every listener's result, so any single true vetoes; every listener is still called
		// after a veto.
		boolean ret = false;
		// Built only to capture the caller's stack for the NoticeState, and never thrown.
		Exception stackTrace = new Exception("ToolTipService onHideVetoListener caller stack trace", null);
		NoticeState state = new NoticeState(this.currentTooltip, this.window, this.currentId, this.currentRectangle, this.anchor, stackTrace.getStackTrace(), isDelayedHide, isResetHide, isShow);
		for (Iterator i = vetoListeners.iterator(); i.hasNext(); ) {
			final ActionCallback onVeto = (ActionCallback)i.next();
			try{
				// A listener that throws, including one that returns null here, is logged and
				// counted as false.
				ret |= (Boolean)onVeto.apply(state);
			}catch(Exception e){
				Logger3.logError(e, "ToolTipService VetoListener threw an exception.  Ignoring and assuming 'false' was the return value, meaning do not veto the tooltip pending hide.");
			}
		}
		return ret;
	}
	
}

/*
 * Lets the user pick one value from a fixed list or from a ValueListProvider queried on each
 * build. createEditor either returns the built component directly or, when a loading text exists,
 * returns a placeholder and builds later through DeferredComponent. buildComponent shows the
 * values either as a column of EditButtons, where focus or rollover previews a value and
 * activation commits it, or as a JList with its own selection, press and rendering helpers. Either
 * view is placed in a scroll pane. The helper classes share the selected, selectedButton and
 * scrollPane fields, and close clears them along with the global wheel listener.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.swing.ListRolloverRenderer;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.overlays.RichTextOverlay;
import com.lorromex.editor.Editor;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.MouseWheelListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class ListEditValueHandler extends AbstractEditValueHandler {
	/**
	 * Fixed values, used when no itemSource is set.
	 */
	List items;
	ValueListProvider itemSource;
	/**
	 * Current value: helpers revert previews to it, and buildComponent replaces it with the first
	 * value when it is not offered.
	 */
	Object selected;
	/**
	 * Button showing the selected value in button mode; reverting and initial scrolling target it.
	 */
	EditButton selectedButton;
	String category;
	/**
	 * Pane of the latest build; it is null after close, and RestoreSelection and
	 * RestoreViewPosition check for that before using it.
	 */
	JScrollPane scrollPane;

	boolean useButtons = true;

	public ListEditValueHandler(ValueListProvider source) {
		this(source, true);
	}

	public ListEditValueHandler(ValueListProvider source, boolean useButtons) {
		this.itemSource = source;
		this.useButtons = useButtons;
	}

	/**
	 * Fixed-list handlers keep useButtons at its default of true.
	 */
	public ListEditValueHandler(List items) {
		this.items = items;
	}

	public ListEditValueHandler setCategory(String category) {
		this.category = category;
		return this;
	}
	
	public String getCategory() {
		return category;
	}

	@Override
	public String getDescription() {
		// Fixed key, the same for every category.
		return "side.menu.nosidemargin.window";
	}

	@Override
	public String formatValue(DisplayProperties properties, Overlay overlay, Object value, boolean localized, boolean _short) {
		// Passes truncate as true, so a multi-word fallback label such as "DARK BLUE" is shown as
		// "Dark...".
		String ret = getLabel(properties, value, true);
		if(ret == null) ret = properties.getTextOr("edit2.listeditvaluehandler" + (category != null ? "." + category : ""), "defaultvalue", formatLabel(value, true));
		return ret;
	}

	@Override
	public JComponent createEditor(final DisplayProperties properties, Overlay overlay, Object value, final ValueCallback callback) {
		selected = value;
		
		// With category "fontlist" the key checked is edit2.listeditvaluehandler.fontlist.loading.
		// If that text exists, building is deferred to a later event-queue turn and this
		// placeholder button is shown meanwhile.
		if(EditButton.hasEditButtonHtml(properties, "edit2.listeditvaluehandler" + (category != null ? "." + category : "") + ".loading")) {
			EventQueue.invokeLater(new DeferredComponent(this, callback, properties, value));
			return new EditButton(properties, "edit2.listeditvaluehandler" + (category != null ? "." + category : "") + ".loading");
		}
		
		return FormUtils.wrapWithInsets(buildComponent(properties, value, callback), 0, 15, 0, 15);
	}
	
	JComponent buildComponent(DisplayProperties properties, Object value, final ValueCallback callback) {
		// A provider is asked again on every build, so its values can differ between editors.
		List values = items;
		if (itemSource != null)
			values = itemSource.getValues();
		if (!values.contains(selected)) {
			// Fall back to the first entry when the current value is not offered.
			selected = values.get(0);
		}

		JComponent component;
		if (useButtons) {
			JPanel ret = new JPanel();
			ret.setLayout(new BoxLayout(ret, BoxLayout.Y_AXIS));
			ret.setOpaque(false);
			HashSet<EditButton> buttonGroup = new HashSet<EditButton>();
			// Each button carries its untruncated label as TITLE and its toString as TYPE.
			// Activation commits through ObjectValueAction, while rollover changes and focus
			// events both run the same RestoreSelection to preview or revert.
			for (Object value2 : values) {
				try {
					Map<String, String> params = new HashMap<String, String>();
					String label = getLabel(properties, value2, false);
					params.put("TITLE", label);
					params.put("TYPE", value2.toString());
					EditButton button = new EditButton(properties, "edit2.listeditvaluehandler" + (category != null ? "." + category : ""), buttonGroup, params, new ObjectValueAction(this, callback, value2));
					RestoreSelection restore = new RestoreSelection(this, button, callback, value2);
					button.addPropertyChangeListener(EditButton.ROLLOVER_KEY, new RunOnPropertyChange(this, restore));
					button.addFocusListener(new FocusRunnableAdapter(this, restore));
					if (value2.equals(selected))
						selectedButton = button;
					ret.add(button);
				} catch (Exception e2) {
					Logger3.error("Failed to add value: " + value2, e2);
				}
			}
			selectedButton.syncTabGroup();
			component = ret;
		} else {
			DefaultListModel model = new DefaultListModel();
			Collection<Integer> boldedRows = new HashSet<Integer>();
			Collection<Integer> unselectables = new HashSet<Integer>();

			if ("fontlist".equals(category)) {
				List<String> fonts = RichTextOverlay.getRecentFonts();
				if (!fonts.isEmpty()) {
					// Recently used fonts come first, below a header row that cannot be selected.
					model.addElement("recentHeader");
					unselectables.add(0);
					for (String font : fonts) {
						model.addElement(font);
					}
					// Bolds the last recent font. For example, three fonts fill rows 1 to 3, row 3
					// is bold, and the regular values start at row 4.
					boldedRows.add(model.size() - 1);
				}
			}

			int initialSelectedIdx = -1;
			for (int i = 0; i < values.size(); i++) {
				Object value2 = values.get(i);
				if (value2.equals(selected)) {
					// The index is taken from the model size before adding, so it counts any
					// header and recent-font rows. In the example above values[2] lands at index
					// 6, and a later equal value would overwrite an earlier match.
					initialSelectedIdx = model.size();
				}
				model.addElement(value2);
			}
			JList valueList = new JList(model);
			valueList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			valueList.setSelectedIndices(new int[] {initialSelectedIdx});
			valueList.addListSelectionListener(new ValueSelectionListener(this, valueList, unselectables, callback));
			valueList.addMouseListener(new ListPressHandler(this, valueList, unselectables, callback));

			ListEditValueRenderer renderer = new ListEditValueRenderer(this, valueList, properties, unselectables, boldedRows);
			valueList.setCellRenderer(renderer);
			valueList.addPropertyChangeListener(ListRolloverRenderer.ROLLOVER_PROPERTY, new SelectionRestoringListener(this, renderer, unselectables, valueList, initialSelectedIdx));
			// Fixed cell sizes let the list skip asking the renderer to measure every row.
			valueList.setFixedCellHeight(26);
			valueList.setFixedCellWidth(300);
			valueList.setOpaque(false);
			component = valueList;
			// Focus is requested on a later event turn, after the returned list has been placed.
			SwingUtilities.invokeLater(new ListFocusRequest(this, valueList));
		}
		// Looks up a size per category; a null category gives the key suffix "null", and when no
		// size is found 300 by 500 is used.
		Dimension listSize = properties.getSize("edit2.listeditvaluehandler." + category);
		if(listSize == null) listSize = new Dimension(300, 500);
		scrollPane = new JScrollPane(component);
		scrollPane.setOpaque(false);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setPreferredSize(listSize);
		Editor.styleScrollBar(scrollPane.getVerticalScrollBar());
		// Queued so that it reads the selected button's y position after the current event has
		// finished, rather than while the component is still being assembled.
		EventQueue.invokeLater(new ScrollToSelection(this));
		scrollPane.setWheelScrollingEnabled(true);
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		
		// Each build installs its own forwarder over the previous one, and close removes it.
		FormUtils.setGlobalMouseWheelListener(new ScrollWheelForwarder(this));

		return scrollPane;
	}
	
	@Override
	public void close() {
		// Removed before scrollPane is nulled, because the forwarder dereferences scrollPane.
		FormUtils.setGlobalMouseWheelListener((MouseWheelListener) null);
		selected = null;
		selectedButton = null;
		scrollPane = null;
	}
	
	/**
	 * Lookup order: the category's text for toString, then the generic text, then formatLabel.
	 */
	protected String getLabel(DisplayProperties properties, Object object, boolean truncate) {
		String label = null;
		if(getCategory() != null) label = properties.getTextOr("edit2.listeditvaluehandler." + getCategory(), object.toString(), (String)null);
		if(label == null) label = properties.getTextOr("edit2.listeditvaluehandler", object.toString(), (String)null);
		if(label == null) label = formatLabel(object, truncate);
		return label;
    }
	
	private String formatLabel(Object object, boolean truncate) {
		String string = object.toString();
	    // Capitalizes the first letter and lowercases the rest, so "FONT SIZE" becomes "Font
	    // size", or "Font..." when truncating. toString must not be empty, because charAt(0) is
	    // read.
	    String label = new String(new char[] { string.charAt(0) }).toUpperCase() + string.substring(1).toLowerCase();
	    if(truncate && label.contains(" ")) {
	    	label = label.split(" ")[0] + "...";
	    }
        return label;
    }
}

package com.lorromex.edit;

import com.lorromex.ExportConfig;
import com.lorromex.common.AudioPeak;
import com.lorromex.common.Pair;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.TimeSpan;
import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.modify.ModSelections;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * An edit tool of the editor: it is set up by the editor body, attached to a span of the
 * recording, and creates or edits one selection of the project's mod selections.
 */
public interface ModEditTool
{
	/**
	 * Whether finishing the tool saves an undo point, and whether that undo point also saves the
	 * overlay style.
	 */
	public static enum DoSaveFinalUndo
	{
		no, yes, yesWithSaveStyle
	}

	public void setName(String name);

	public void setDisplayProperties(EditorDisplayProperties properties);

	public void setDescription(String description);

	public void setOverlayContainer(OverlayPlayImageContainer overlayContainer);

	public void setEditContext(OverlayEditContext editContext);

	public void setTitle(String title);

	public String getTitle();

	public boolean isApplicable();

	public void setDeleted(boolean deleted);

	public String getDisplayName();

	public String getKey();

	public boolean isEditable();

	public boolean canRevertTo(ModSelections.UndoPoint undoPoint);

	public boolean isDirty();

	public boolean isSelectable();

	public boolean isResizable();

	public boolean isMovable();

	public void removeFrom(ModSelections selections, ModSelections.Selection selection, int index);

	public void attach(EditController controller, TimeSpan span);

	public void configure(int index, ModSelections.Selection selection, String key, TimeSpan span);

	public boolean hasEditedSelection();

	public boolean isRevertable();

	public boolean isEditingSelection();

	public boolean isSectionOnly();

	public long getEndTime();

	public void reset();

	public void onPlayChanged(boolean started);

	public void onSpanChanged(TimeSpan span);

	public void onSeekStart(long position, boolean seeking);

	public void onSeekEnd(long position, boolean seeking);

	public void onLoopChanged(boolean looping);

	public boolean isAvailable();

	public JComponent getComponent();

	public AudioPeak getPeak(long start, long end);

	public boolean isVisible();

	public TimeSpan getSpanAt(long start, long end);

	public FrameRenderSource getPreview();

	public boolean isModified();

	public ExportConfig asExportConfig(EditController controller, TimeSpan span);

	public void refresh();

	public Pair getDefaultRange(Overlay overlay);

	public long mapTime(long time);

	public long mapTime(long time, ModSelections selections);

	public boolean startCreate(String id, EditController controller, ResultCallback callback);

	public boolean startCreate(String id, EditController controller, TimeSpan span, Runnable onCancel);

	public boolean createSelection(ModSelections selections, String key, TimeSpan span);

	public ModSelections.Selection getSelection();

	public boolean isActive();

	public void setActive(boolean active);

	/** The names the editor bodies call. */
	default void setSelected(boolean selected) { setActive(selected); }

	default boolean isValid() { return isApplicable(); }

	default OverlayPlayImageContainer getContainer() { return getOverlayContainer(); }

	// The shot editor names the same steps of a tool's life as follows.
	default void setId(String id) { setName(id); }

	default void setConfigKey(String configKey) { setTitle(configKey); }

	default void setProperties(EditorDisplayProperties properties) { setDisplayProperties(properties); }

	default void setUserText(String userText) { setDescription(userText); }

	default void setContainer(OverlayPlayImageContainer container) { setOverlayContainer(container); }

	default void setEditing(boolean editing) { setActive(editing); }

	default boolean isEditing() { return isEditingSelection(); }

	default boolean hasChanges() { return isModified(); }

	default boolean allowsUndoTo(ModSelections.UndoPoint undoPoint) { return canRevertTo(undoPoint); }

	default String getUndoName() { return getDisplayName(); }

	/**
	 * A suspended tool is inactive until it is resumed.
	 */
	default void setSuspended(boolean suspended) { setActive(!suspended); }

	/**
	 * True when the tool finishes getting ready later and then reports through callback.
	 */
	default boolean prepare(String key, EditController controller, ResultCallback callback) {
		return startCreate(key, controller, callback);
	}

	default void setup(EditController controller, TimeSpan span) { attach(controller, span); }

	/**
	 * True when the tool saves later; done then hears whether it saved.
	 */
	default boolean saveAsync(String key, EditController controller, TimeSpan span, ResultCallback done) {
		return startCreate(key, controller, span, () -> done.onResult(Boolean.FALSE));
	}

	/**
	 * Adds the tool's selection under key; false when the tool makes none.
	 */
	default boolean apply(ModSelections selections, String key, TimeSpan span) {
		return createSelection(selections, key, span);
	}

	default void dispose() {
		setActive(false);
		reset();
	}

	public DoSaveFinalUndo getFinalUndo();

	public String getLabel();

	public EditSelectType getSelectType();

	public boolean isSkipped();

	public int getCount();

	public boolean isSectionType();

	public long getOffsetFor(TimeSpan span, long time);

	public boolean isLocked();

	public boolean canEdit();

	public void addChangeListener(ChangeListener l);

	public void beginUpdate();

	public void endUpdate();

	public boolean isEditAllowed();

	public boolean isCopyable();

	public OverlayPlayImageContainer getOverlayContainer();

	public OverlayEditContext getEditContext();

	public DisplayProperties getProperties();
}

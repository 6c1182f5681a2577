/*
 * Builds the button-style controls that show and edit one value of an overlay, and leaves value
 * formatting and editor creation to subclasses. createControl calls createButton, which takes the
 * display, callback and style from the control and passes them on to createButtonFor.
 * createButtonFor wraps the callback in a ValueProxy so that reads pass through convertValue, and
 * fills the button's text map from createValueMap. It then installs a ValueUpdater as the button's
 * callback and registers a WeakUpdaterListener on the overlay, so later changes to the same value
 * type redraw the button.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.display.EditValueButton;
import com.lorromex.edit.display.EditValueCallback;
import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.editors.text.RichTextOverlayEditor;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.ValueTypeHelper;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class AbstractEditValueHandler implements
		EditValueHandler {


	/**
	 * Passed to each button when it is created; the no-argument constructor hides the title and
	 * shows the value.
	 */
	boolean showTitle;

	boolean showValue;

	public AbstractEditValueHandler() {
		this(false, true);
	}

	public AbstractEditValueHandler(boolean showTitle, boolean showValue) {
		this.showTitle = showTitle;
		this.showValue = showValue;
	}

	public EditValueButton createButton(
			final EditValuesControl control,
	        final JPanel panel,
	        final Overlay overlay,
	        final EditValueType valueType) {
	    return createButtonFor(
	            control.getDisplayProperties(), control.getCallback(),
	            control.getType(), control, overlay, valueType);
	}

	public EditValueButton createButtonFor(
			DisplayProperties display,
			EditValueCallback delegateCallback, String styleName,
			EditValuesControl control,
			final Overlay overlay,
			final EditValueType valueType) {
        final ValueProxy proxy = new ValueProxy(this, delegateCallback);
        Map values = createValueMap(
        		display, proxy, overlay, valueType, false, false);
        // The style name, when given, is added to the text key: "checkbox" gives
        // "edit2.editvaluecontrol.checkbox", and null gives "edit2.editvaluecontrol".
        String id = "edit2.editvaluecontrol"+(styleName!=null ? "."+styleName : "");
        final EditValueButton button = new EditValueButton(this, id, values,
                display,
                proxy,
                control,
                overlay,
                valueType,
                showTitle,
                showValue);
        // The updater wraps the same proxy the button reads from, so commits made through the
        // button record their originals and refresh its text.
        final ValueUpdater callback = new ValueUpdater(button, proxy);
        button.setCallback(callback);

        // The listener holds the updater only weakly, so the overlay's listener list does not by
        // itself keep the updater reachable.
        overlay.addListener(new WeakUpdaterListener(valueType, callback));
        return button;
	}

	public Map createValueMap(final DisplayProperties display,
			final EditValueCallback delegateCallback,
			final Overlay overlay,
			final EditValueType valueType,
			boolean focused,
			boolean active) {

	    // Wrapping the callback in a ValueProxy runs every read through convertValue before it is
	    // formatted.
	    final EditValueCallback callback = new ValueProxy(
	            this, delegateCallback);
	    final Map values = new HashMap();
	    // The value must not be null, because PLAIN_VALUE is taken from its toString.
	    final Object value = callback.getValue(valueType);
        values.put("PLAIN_VALUE", value.toString());
        // VALUE is the subclass's formatted text and TITLE comes from ValueTypeHelper; the focused
        // and active flags reach formatValue unchanged.
        values.put("VALUE", formatValue(display, overlay, value, focused, active));
        values.put("TITLE", ValueTypeHelper.getTitle(display, valueType));
	    return values;
	}

	/**
	 * Converts the raw value read from the callback before it is shown.
	 */
	protected Object convertValue(
			EditValueType valueType,
			Object value) {
		return RichTextOverlayEditor.getCurrentValue(valueType, value);
	}

	public abstract String formatValue(
			DisplayProperties display,
	        Overlay overlay,
	        Object value,
	        boolean focused,
	        boolean active);

	public abstract JComponent createEditor(
			DisplayProperties display,
	        Overlay overlay,
	        Object value,
	        ValueCallback callback);

	/**
	 * Handlers with no description text return null.
	 */
	public String getDescription() {
        return null;
    }

	/*
	 * (non-Javadoc)
	 *
	 * @see com.lorromex.edit.value.handler.EditValueHandler#close()
	 */
	@Override
	public void close() {
		// do nothing
	}

    @Override
    public JComponent createControl(
            EditValuesControl control,
            JPanel l,
            Overlay overlay,
            EditValueType valueType)
    {
    	return createButton(control,l,overlay,valueType);
    }
}

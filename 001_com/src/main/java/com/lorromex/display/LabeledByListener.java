/*
 * Keeps the "labeledBy" client property in step with the component this button labels. When the
 * watched property switches from one component to another, the old component loses its link to the
 * button and the new component points back at it.
 */
package com.lorromex.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

class LabeledByListener implements PropertyChangeListener {

	final EditButton button;
	
	/*
	 * A PropertyChangeListener that will consider EditButtons to be labels of their components
	 */
	LabeledByListener(EditButton button)
	{
		this.button = button;
	}

    /** {@inheritDoc} */
    @Override
	public void propertyChange(PropertyChangeEvent evt)
    {
        JComponent previous = (JComponent) evt.getOldValue();
        JComponent newComp = (JComponent) evt.getNewValue();

        JComponent previousLabeledBy = previous == null ? null : (JComponent) previous
                .getClientProperty("labeledBy"); //$NON-NLS-1$
        // The old link is cleared only if it still names this button, so a link set by another
        // button survives.
        if (previousLabeledBy == button)
        {
            previous.putClientProperty("labeledBy", null); //$NON-NLS-1$
        }
        if (newComp != null)
        {
            newComp.putClientProperty("labeledBy", button); //$NON-NLS-1$
        }
    }
}

package com.lorromex.editor.body;

import com.lorromex.display.EditButton;

import java.awt.EventQueue;

/**
 * A side panel that collapses behind its toggle button: the toggle expands it, the options
 * button collapses it, and both buttons follow the state. The owner shows the first state with
 * updateButtons once built: a subclass's fields are not set while this constructor runs.
 */
class CollapsiblePanelHelper {

    enum State {
        expanded, collapsed;

        boolean isExpanded() {
            return this == expanded;
        }
    }

    final EditButton toggleButton;
    final EditButton optionsButton;
    private State state;

    CollapsiblePanelHelper(EditButton toggleButton, EditButton optionsButton, boolean expanded) {
        this.toggleButton = toggleButton;
        this.optionsButton = optionsButton;
        this.state = expanded ? State.expanded : State.collapsed;
        toggleButton.setActivationListener(new HelperToggleListener(this));
        optionsButton.setActivationListener(new CollapsiblePanelClickHandler(this));
        toggleButton.addPropertyChangeListener("enabled", new CollapsiblePanelListener(this));
    }

    State getState() {
        return state;
    }

    void expand(Runnable onComplete) {
        if (state == State.expanded)
            return;
        state = State.expanded;
        animate(true, onComplete);
    }

    void collapse(Runnable onComplete) {
        if (state == State.collapsed)
            return;
        state = State.collapsed;
        animate(true, onComplete);
    }

    /**
     * Shows the new state; deferred, the change runs on a later turn of the event queue.
     * onComplete runs after it. Returns whether the change was made.
     */
    public boolean animate(boolean deferred, Runnable onComplete) {
        if (deferred) {
            EventQueue.invokeLater(new CollapseStep(onComplete));
        } else {
            new CollapseStep(onComplete).run();
        }
        return true;
    }

    public void updateButtons() {
        toggleButton.setVisible(!state.isExpanded());
        optionsButton.setVisible(state.isExpanded());
    }

    class CollapseStep implements Runnable {
        final Runnable onComplete;

        CollapseStep(Runnable onComplete) {
            this.onComplete = onComplete;
        }

        @Override
        public void run() {
            updateButtons();
            if (onComplete != null)
                onComplete.run();
        }
    }
}

/*
 * Base for publish targets. It keeps the recording, publish window and display properties it is
 * given, builds the common option controls on a PublishOptions panel, and remembers their values.
 * setLocation must run before any state read or write, because it creates the per-recording
 * StateStore. Each bound control writes through setState, which saves to the recording store, the
 * editor preferences, or both, according to the state name's type. getState reads the recording
 * store first, then the editor preferences, then the default. Caption choices are read back from
 * the checkbox models that addCaptionOptions builds.
 */
package com.lorromex.edit.publish;

import com.lorromex.FFmpegEncoder;
import com.lorromex.common.StateStore;
import com.lorromex.edit.display.PublishOptions;
import com.lorromex.edit.display.PublishOptionsPanel;
import com.lorromex.edit.display.SimpleValueModel;
import com.lorromex.edit.display.TextFieldModel;
import com.lorromex.edit.display.ValueModel;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.modify.ModCaptions;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.text.Document;

public abstract class BasePublisher implements Publisher {
	
	protected Recording userData;
	protected PublishWindow session;
	protected EditorDisplayProperties displayProperties;
	protected PublishType type;

	private StateStore stateStore;

	protected ValueModel titleControl;

	protected ValueModel descriptionControl;

	protected ValueModel qualityControl;

	/**
	 * Filled by addCaptionOptions; maps each ModCaptions to its checkbox ValueModel.
	 */
	protected Map captionControls;

	protected ValueModel cursorControl;
	/**
	 * A ModCaptions set to represent no captions are included.
	 */
	private final static ModCaptions noCaptions = new ModCaptions("NONE", "", null) {
		@Override
		public String getId() {
			return super.getTitle();
		};
	};

	/**
	 * A ModCaptions set to represent all captions are included.
	 */
	final static ModCaptions allCaptions = new ModCaptions("ALL", "", null) {
		@Override
		public String getId() {
			// The id comes from the title, so storing this id in the saved selection stands for
			// every caption.
			return super.getTitle();
		};
	};
	

	protected BasePublisher(PublishType type) {
		this.type = type;
	}
	@Override
	public PublishType getType() {
		return type;
	}
	@Override
	public void setLocation(LocationObject userData) {
		this.userData = (Recording) userData;
		// State is stored in the recording's temp dir under its id plus ".publish"; getState and
		// setState need this call first.
		stateStore = new StateStore(userData.getTmpDir(), userData.getId() + ".publish");
	}
	@Override
	public void setProperties(EditorDisplayProperties ui) {
		this.displayProperties = ui;
	}
	@Override
	public void setObserver(PublishWindow owner) {
		session = owner;
	}

	@Override
	public Publisher.CaptionSupport getCaptionSupport() {
		return Publisher.CaptionSupport.none;
	}

	/**
	 * Reads captionControls, so it works only after addCaptionOptions has run.
	 */
	protected String getCaptionKey() {
		return getSelectedCaptionId();
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public void reset() {
	}

	protected void addTitleField(PublishOptions tabs, Document docFilter) {
		addTitleFieldWithDefault(tabs, docFilter, session.getDefaultTitle());
	}

	protected void addTitleFieldWithDefault(PublishOptions tabs, 
			Document docFilter, String defaultTitle) {
		// Starts with the saved title, or with defaultTitle if none is saved; later edits are
		// saved through bindControl.
		TextFieldModel titleModel = tabs.addTextField("title", (String) getState(BaseStateName.title, defaultTitle), null, docFilter);
		bindControl(BaseStateName.title, titleModel);
		titleControl = new FallbackStateValue(this, titleModel, defaultTitle);
	}
	

	protected void addDescriptionField(PublishOptions tabs, Document docFilter) {
		addDescription(tabs, docFilter, true);
	}
	
	protected void addDescription(PublishOptions tabs, 
			Document docFilter, boolean multiline) {
		// The description is null when nothing is saved; multiline chooses addTextField, otherwise
		// addLineField, and both are bound the same way.
		String value = (String) getState(BaseStateName.description, null);
		if (multiline) {
			descriptionControl = tabs.addTextField("desc", 
					value, 
					true, docFilter);
		} else {
			descriptionControl = tabs.addLineField("desc", 
					value);
		}
		bindControl(BaseStateName.description, descriptionControl);
	}
	
	protected void addQualityOption(PublishOptions tabs) {
		// When scheduleLoadComplete returns false, no chooser is added and quality is a fixed
		// Normal that is never saved.
		if (EditorDisplayProperties.scheduleLoadComplete()) {
			qualityControl = tabs.addQualityChooser((FFmpegEncoder.Quality) getState(BaseStateName.quality, FFmpegEncoder.Quality.Normal));
			bindControl(BaseStateName.quality, qualityControl);
		} else {
			qualityControl = new SimpleValueModel(FFmpegEncoder.Quality.Normal);
		}
	}
	
	protected void addCursorOption(PublishOptions tabs) {
		CursorOption defaultCursor = session.getDefaultCursorOption();
		// No cursor option is offered when the session has no default, and cursorControl then
		// stays null; the choice starts from that default, not from saved state.
		if (defaultCursor == null) return;
		cursorControl = tabs.addChoice("cursor", 
				defaultCursor, Arrays.asList(CursorOption.values()));
		cursorControl.addListener(new RunnableLater(this));
	}

	/**
	 * Adds a "captions" selection group.
	 */
	protected void addCaptionOptions(PublishOptions tabs) {

        // Restore previous selection of captions.
        Set selectedCaptions = (Set)getState(BaseStateName.captions, null);

        // Only one caption can be selected unless captions are drawn as an overlay.
        final boolean singleSelect = this.getCaptionSupport() != Publisher.CaptionSupport.overlay;

        // The captions shown in the preview are the ones chosen by default.
        String language = this.userData.generateId().getShowCaptionsInPreviewId();

        // If no selected captions were restored then apply defaults based on caption support.
        if (selectedCaptions == null) {
            // With nothing saved, single-select starts empty and multi-select starts with the
            // all-captions id.
            selectedCaptions = new HashSet();
            if (!singleSelect) {
                selectedCaptions.add(allCaptions.getId());
            }
        }
        // For single-select targets that support captions, the saved choice is replaced by the
        // preview caption, or by nothing if no caption is shown.
        if (singleSelect && this.getCaptionSupport() != Publisher.CaptionSupport.none) {
            selectedCaptions.clear();
            if (language != null) {
                selectedCaptions.add(language);
            }
        } else {
            // Otherwise, including targets with no caption support, the session's caption language
            // is cleared.
            session.setCaptionLanguage((String)null);
        }

        // Map each caption to whether it starts selected.
        Map selectedCaptionsMap = new LinkedHashMap();
        Iterator i = this.session.getProject().getCaptions().iterator();
        while (i.hasNext()) {
            ModCaptions currentCaptions = (ModCaptions)i.next();
            // A caption starts checked if either its own id or the all-captions id is in the
            // selection.
            selectedCaptionsMap.put(currentCaptions, selectedCaptions.contains(currentCaptions.getId()) || selectedCaptions.contains(BasePublisher.allCaptions.getId()));
        }

        // Each checkbox gets a CaptionsSaveTask below, which handles saving when it changes.
        this.captionControls = ((PublishOptionsPanel)tabs).addCheckboxOptions("captions", selectedCaptionsMap, singleSelect, null, new PublishOptionsRunner(this, tabs), new PublisherNameProvider(this));
        Iterator entryIterator = this.captionControls.entrySet().iterator();

        while(entryIterator.hasNext()) {
            Entry e = (Entry)entryIterator.next();
            ((ValueModel)e.getValue()).addListener(new CaptionsSaveTask(this, singleSelect, tabs, e));
        }

	}

	/**
	 * @return The caption the user has selected or null if none.
	 */
	protected ModCaptions getSelectedCaption() {
        // Returns the first checked entry in the map's iteration order, or null when none is
        // checked.
        Iterator entryIterator = this.captionControls.entrySet().iterator();

        Entry entry;
        do {
            if (!entryIterator.hasNext()) {
                return null;
            }

            entry = (Entry)entryIterator.next();
        } while(!((Boolean)((ValueModel)entry.getValue()).getDragFrame()).booleanValue());

        return (ModCaptions)entry.getKey();
    }

	/**
	 * @return The id of the caption the user has selected or null if none.
	 */
	protected String getSelectedCaptionId() {

        Iterator entryIterator = this.captionControls.entrySet().iterator();

        Entry entry;
        do {
            if (!entryIterator.hasNext()) {
                return null;
            }

            entry = (Entry)entryIterator.next();
        } while(!((Boolean)((ValueModel)entry.getValue()).getDragFrame()).booleanValue());

        // Returns the caption's title rather than its getId value.
        return ((ModCaptions)entry.getKey()).getTitle();
    }

	/**
	 *
	 * @return The captions selected by the user.
	 */
    protected List getSelectedCaptions() {
        List ret = new ArrayList();
        // Returns an empty list if captionControls has not been built yet.
        if (this.captionControls == null) {
            return ret;
        } else {
            Iterator entryIterator = this.captionControls.entrySet().iterator();

            while(entryIterator.hasNext()) {
                Entry entry = (Entry)entryIterator.next();
                if ((Boolean)((ValueModel)entry.getValue()).getDragFrame()) {
                    ret.add(entry.getKey());
                }
            }

            return ret;
        }
    }
	
	/**
	 *
	 * @return The names of captions selected by the user.
	 */
    protected List getSelectedCaptionNames() {
        List ret = new ArrayList();

        Iterator entryIterator = this.captionControls.entrySet().iterator();
        while(entryIterator.hasNext()) {
            Entry entry = (Entry)entryIterator.next();
            if ((Boolean)((ValueModel)entry.getValue()).getDragFrame()) {
                ret.add(((ModCaptions)entry.getKey()).getTitle());
            }
        }

        return ret;
    }


    protected String getStateKey(StateName stateName) {
        // Editor-wide key, e.g. "publishstate.customUpload.title" for the title of that type.
        return "publishstate." + this.type.name() + "." + stateName;
    }

    protected String getQualifiedStateKey(StateName stateName) {
        // In a recording's store only caption state is split by publish type; other state, such as
        // "publishstate.title", is shared by all types.
        if (stateName.isCaptionState()) {
            return "publishstate." + this.type.name() + "." + stateName;
        } else {
            return "publishstate." + stateName;
        }
    }

    protected Object getState(StateName stateName, Object def) {
        Object stored = this.stateStore.get(this.getQualifiedStateKey(stateName));
        // The recording's saved value wins; the editor preferences and then def are the fallbacks.
        return stored != null ? stored : Editor.getPrefs().get(this.getStateKey(stateName), def);
    }

    protected void setState(StateName stateName, Object state) {
        // recordingOnly and both go to the recording store, and editorOnly and both go to the
        // editor preferences; each write is saved right away.
        if (stateName.getStateType() != StateName.Type.editorOnly) {
            this.stateStore.put(this.getQualifiedStateKey(stateName), (Serializable)state);
            this.stateStore.save(true);
        }

        if (stateName.getStateType() != StateName.Type.recordingOnly) {
            Editor.getPrefs().put(this.getStateKey(stateName), (Serializable)state);
            Editor.getPrefs().save(true);
        }
    }
	protected void bindControl(StateName stateName, final ValueModel control) {
        // A StateUpdateTask is added as a listener on the control, with stateName, to handle its
        // changes.
        control.addListener(new StateUpdateTask(this, stateName, control));
    }

	public enum BaseStateName implements StateName {
	    title,
	    description,
	    quality,
	    captions,
	    cursorOption;

	    private BaseStateName() {
	    }

	    @Override
	    public boolean isCaptionState() {
	        return this == captions;
	    }

	    @Override
	    public StateName.Type getStateType() {
	        // quality and cursorOption are kept in both places; every other base state is
	        // recording-only.
	        return this != quality && this != cursorOption ? StateName.Type.recordingOnly : StateName.Type.both;
	    }

	}

	public enum CursorOption {
	    /**
	     * toString returns the display text rather than the constant name.
	     */
	    hide("No Cursor"), cursor("Just Cursor"), highlight("Highlight Cursor");
	    CursorOption(String display) {
	        this.display = display;
	    }
	    @Override
	    public String toString() {
	        return display;
	    }
	    String display;
	}

	/**
	 * For publish.
	 */
	public interface StateName {

	    boolean isCaptionState();

	    /**
	     * @return The scope that should be used for state.
	     */
	    Type getStateType();

	    /**
	     * For publish.
	     */
	    enum Type {
	        /**
	         * Saved only for the recording.
	         */
	        recordingOnly,
	        /**
	         * Saved only for the editor.
	         */
	        editorOnly,
	        /**
	         * Saved in both places.
	         */
	        both
	    }
	}
}

/*
 * Builds the floating edit controls for one selected overlay and answers each OverlayControlsView
 * request for the top, zoom, layer, left, right, bottom and center areas and for transition
 * buttons. getTopBar creates only the components that fit the overlay's type and edit context and
 * stores them keyed by Element. refreshLayout2 then lays them out in Element order with margins,
 * delimiters and the cancel/delete and done actions. The small listener classes in this package
 * keep a reference to the panel and reach the editor and overlay through its fields. getTopBar
 * must run before refreshLayout2, because it fills elements and components.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.AppSettings;
import com.lorromex.common.FormUtils;
import com.lorromex.display.DisplayLayer;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.edit.display.OverlayControlsView;
import com.lorromex.edit.ExtendedEditContext;
import com.lorromex.edit.OverlayEditContext;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.TransitionHistory;
import com.lorromex.edit.display.EditValueCallback;
import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.display.OverlayChromaKeyControls;
import com.lorromex.edit.display.OverlayLayerOrderControls;
import com.lorromex.edit.display.OverlayStyleChooserControls;
import com.lorromex.edit.display.OverlayStyleSelectionListener;
import com.lorromex.edit.display.SliderScrollBar;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.Overlay.Type;
import com.lorromex.edit.overlay.OverlayCallback;
import com.lorromex.edit.overlay.OverlayComponentFactory;
import com.lorromex.edit.overlay.dim.ChromaImageOverlay;
import com.lorromex.edit.overlay.editors.ImageOverlayEditor;
import com.lorromex.edit.overlay.editors.outline.OutlineEditor;
import com.lorromex.edit.overlay.editors.transition.TextTransitionPresetInspector;
import com.lorromex.edit.overlay.overlays.BaseOverlay;
import com.lorromex.edit.overlay.overlays.ImageOverlay;
import com.lorromex.edit.overlay.overlays.RichTextOverlay;
import com.lorromex.edit.overlay.overlays.VideoOverlay;
import com.lorromex.edit.tools.OverlayBase.Element;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.OverlayTransitionValueType;
import com.lorromex.edit.value.type.ValueTypeHelper;
import com.lorromex.edit.value.type.VideoOptionType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Edit controls for a selected overlay.
 */
class OverlayEditPanel implements OverlayControlsView {
    
    /**
     * Owning tool whose shared state is read and replaced by this panel and its listeners: edit
     * context, properties, selection, and the slider, chroma key and layer order controls.
     */
    final OverlayBase editor;
    final Overlay overlay;
    /**
     * Chooses between the cancel button and the delete button in refreshLayout2.
     */
    final boolean cancelable;
    /**
     * Vertical, transparent container that refreshLayout2 empties and refills on every layout.
     */
    JPanel panel;
    /**
     * Layout order for refreshLayout2, set in getTopBar to every Element value in declaration
     * order.
     */
    Element[] elements;
    /**
     * Raw map from Element to JComponent; an element with no entry is skipped during layout.
     */
    Map components;

    /**
     * The constructor only prepares the empty panel; no controls exist until getTopBar runs.
     */
    OverlayEditPanel(OverlayBase tool, Overlay overlay, boolean cancelable) {
        this.editor = tool;
        this.overlay = overlay;
        this.cancelable = cancelable;
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setOpaque(false);
    }

    @Override
    public JComponent getTopBar() {
        // Both fields are reset on each call, so a second call rebuilds every control from
        // scratch.
        elements = Element.values();
        components = new HashMap();
        
        final OverlayCallback callback = new OverlayEditListener(this);
        
        ElementsSync sync = new ElementsSync(this);
        
        // From here on the renderer reports edits to OverlayEditListener and inspection to
        // ElementsSync.
        this.overlay.getRenderer().setCallback(callback);
        this.overlay.getRenderer().setInspector(sync);
        
        OverlayComponentFactory factory = this.overlay.getRenderer().getComponentFactory();
        
        int numInstances = 0;
        for(OverlayedSelection sel : editor.editContext.getEdits()) {
            for (Overlay instance : sel.getActiveOverlays()) {
                if(instance.getType() == overlay.getType())
                    numInstances++;
            }
        }
        // The cast assumes the selected overlay is a BaseOverlay.
        BaseOverlay o = (BaseOverlay)overlay;
        // True only for a screen overlay in an ExtendedEditContext; in that case the style, remove
        // color, rotation, layering and opacity or hide controls are all left out.
        final boolean screenRecording = (editor.editContext instanceof ExtendedEditContext) && overlay.getType() == Type.screen;
        
        // preview/style options
        Runnable refreshRunnable = new OverlayRefreshRunnable(this);
        // The preview is always created and is always stored under CUSTOM.
        final JComponent preview = factory.createPreview(editor.properties, refreshRunnable);
        components.put(Element.CUSTOM, preview);
        
        if(!screenRecording) {
            JComponent styleChooser = factory.createToolbar(editor, overlay);
            components.put(Element.STYLE, styleChooser);
        }

        // Transition buttons appear only when the type allows transitions and the context is not
        // an ExtendedEditContext.
        if(!o.getType().excludesTransitions() && !(editor.editContext instanceof ExtendedEditContext)) {
            final JPanel transitionPanel = FormUtils.createBorderPanel();

            editor.transitionStartButton = new EditButton(editor.properties, "edit2.overlayeditfloat.transitions.in", new TransitionStartButtonListener(this)); //$NON-NLS-1$
            transitionPanel.add(editor.transitionStartButton, BorderLayout.WEST);

            editor.transitionEndButton = new EditButton(editor.properties, "edit2.overlayeditfloat.transitions.out", new TransitionEndButtonListener(this)); //$NON-NLS-1$
            transitionPanel.add(editor.transitionEndButton, BorderLayout.EAST);
            // Highlights the transition the playhead is inside. With an in-transition ending at
            // 500 and an out-transition starting at 4000, a playhead at 200 lights the in button,
            // at 4200 the out button, and at 2000 neither.
            if (editor.selection.isActiveAt(o, editor.getPlayheadTime())) {
                if(editor.getPlayheadTime() < editor.selection.getInTransitionEnd())
                    editor.transitionStartButton.setHighlighted(true);
                else if(editor.selection.getOutTransitionStart() <= editor.getPlayheadTime())
                    editor.transitionEndButton.setHighlighted(true);
            }

            components.put(Element.TRANSITION, transitionPanel);
        }
        
        // Needs the application setting, a type that supports color removal, and no screen
        // recording.
        if(AppSettings.isImageOptionsEnabled() && o.getType().supportsRemoveColor() && !screenRecording) {
            EditButton removeColorControlsButton = new EditButton(editor.properties, "edit2.overlayeditfloat.removeColor", Collections.emptyMap(), new RemoveColorButtonListener(this)); //$NON-NLS-1$
            components.put(Element.REMOVE_COLOR, removeColorControlsButton);
        }
        
        if (!screenRecording) {
	        JComponent rotationControl = factory.createControl();
            components.put(Element.ROTATION, rotationControl);
        }
        
        if (o.getType().supportsLayering() && !screenRecording) {
            EditButton layerControlsButton = new EditButton(editor.properties, "edit2.overlayeditfloat.layering", Collections.emptyMap(), new LayeringButtonListener(this)); //$NON-NLS-1$
            components.put(Element.LAYERING, layerControlsButton);
        }

        // OPACITY holds either a slider with a hide button or a plain hide button; the slider wins
        // when the overlay has opacity.
        if (o.hasOpacity() && !screenRecording) {
            JPanel panel = FormUtils.createBorderPanel();
            editor.opacitySlider = new SliderScrollBar(editor.properties, "edit2.overlayeditfloat.opacityslider");
            editor.opacitySlider.setBorder(new EmptyBorder(14, 10, 14, 10));
            // Converts the 0..1 opacity to a whole percent by truncation, so 0.75 gives 75 and
            // 0.759 also gives 75.
            int opacity = (int)(o.getOpacity() * 100.0f);
            // Extent 20 with a maximum of 100 + 20: on a scroll bar the value stops at max minus
            // extent, so the slider spans 0 to 100.
            editor.opacitySlider.setValues(opacity, 20, 0, 100 + 20);
            editor.opacitySlider.addAdjustmentListener(new OpacityAdjustmentListener(this, o));
            
            DisplayLayer displayLayer = editor.properties.getLayer("edit2.overlayeditfloat.opacityslider", true);
            // updateUI is overridden so that every UI refresh, including the one the JPanel
            // constructor triggers, installs the opacity slider's hover look.
            JPanel hoverPanel = new JPanel(true) {
                @Override
                public void updateUI() {
                    this.setUI(EditButton.createHoverUI(displayLayer, "edit2.overlayeditfloat.opacityslider", this, false)); //$NON-NLS-1$
                }
            };
            hoverPanel.setOpaque(false);
            hoverPanel.setLayout(new BorderLayout(0, 0));
            hoverPanel.add(editor.opacitySlider, BorderLayout.CENTER);

            panel.add(hoverPanel, BorderLayout.CENTER);
            EditButton hideButton = new EditButton(editor.properties, "edit2.overlayeditfloat.opacityslider.hide", Collections.emptyMap(), new HideOpacityAction(this, o));

            panel.add(hideButton, BorderLayout.EAST);
            components.put(Element.OPACITY, panel);
        } else if (o.hasHide() && !screenRecording) {
            EditButton hideButton = new EditButton(editor.properties, "edit2.overlayeditfloat.hide", Collections.emptyMap(), new HideAction(this, o));
            components.put(Element.OPACITY, hideButton);
        }

        // Layout happens immediately, so the returned panel is already filled.
        refreshLayout2();
        
        return panel;
    }

    /**
     * Rebuilds the panel from components in the order given by elements. The finally block sets
     * the border, fixes the minimum size and repacks the enclosing window even if layout throws
     * partway.
     */
    final void refreshLayout2() {
        // Default border; it is replaced by an empty one only in the lone-CUSTOM case.
        EmptyBorder border = new EmptyBorder(10, 5, 5, 5);
        BaseOverlay o = (BaseOverlay)overlay;
        panel.removeAll();

        try {
          // clear, and re-add
          boolean addActions = true;
          for (Element element : elements) {
        	  JComponent component = (JComponent)components.get(element);
        	  if (component == null) continue;
        	  
        	  if (element == Element.CUSTOM) {
                  boolean delimiter = false;
        		  // A video preview gets tight margins and is followed by a delimiter, like the
        		  // general case.
        		  if (overlay.getType() == Type.video) {
        			  panel.add(FormUtils.withMargin(component, 2, 3, 0, 3));
        			  delimiter = true;
        		  } else if (elements.length == 1) {
                      border = new EmptyBorder(0, 0, 0, 0);
            		  panel.add(FormUtils.withMargin(component, 5, 0, 0, 0));
            		  addActions = false;
        		  } else {
            		  panel.add(FormUtils.withMargin(component, 10, 0, 0, 0));
            		  delimiter = true;
        		  }
                  if (delimiter) {
                      // Returns null when the properties define no delimiter, in which case
                      // nothing is added.
                      EditButton delimiterComponent = EditButton.createIfDefinedWithListener(editor.properties, "edit2.overlayeditfloat.controlsdelimiter", null); //$NON-NLS-1$
                      if (delimiterComponent != null)
                          panel.add(delimiterComponent);
                  }
        	  } else if (element == Element.STYLE) {
        		  // style chooser
        		  JComponent custom = (JComponent)components.get(Element.CUSTOM);
        		  // Three of the four branches add the chooser with the same margins; the 150x10
        		  // spacer is used only when CUSTOM is missing, the overlay has opacity, and the
        		  // type is blur.
        		  if (custom != null && Arrays.asList(elements).contains(Element.CUSTOM))
            		  panel.add(FormUtils.wrapLeft(FormUtils.withMargin(component, 5, 0, 6, 0)));
        		  else if (!o.hasOpacity())
            		  panel.add(FormUtils.wrapLeft(FormUtils.withMargin(component, 5, 0, 6, 0)));
        		  else if (overlay.getType() != Type.blur)
            		  panel.add(FormUtils.wrapLeft(FormUtils.withMargin(component, 5, 0, 6, 0)));
        		  else
            		  panel.add(Box.createRigidArea(new Dimension(150, 10)));
        	  } else if (element == Element.TRANSITION) {
            	  int indent = 0;
            	  // Overlays handled by ChromaImageOverlay get a 3-pixel side indent.
            	  if (o.getHandler() instanceof ChromaImageOverlay)
            		  indent = 3;
            	  JPanel transitions = FormUtils.wrapLeft(FormUtils.withMargin(component, 0, indent, 5, indent));
            	  panel.add(transitions);
			  } else if (element == Element.REMOVE_COLOR) {
            	  int indent = 0;
            	  BaseOverlay base = (BaseOverlay)overlay;
            	  // The 3-pixel indent here depends on the renderer being an ImageOverlayEditor.
            	  if (base.getRenderer() instanceof ImageOverlayEditor)
            		  indent = 3;
				  panel.add(FormUtils.withMargin(component, 0, indent, 5, indent));
			  } else if (element == Element.ROTATION) {
				  // Rotation never gets a side indent.
				  int indent = 0;
				  panel.add(FormUtils.withMargin(component, 0, indent, 5, indent));
			  } else if (element == Element.LAYERING) {
				  int indent = 0;
            	  BaseOverlay base = (BaseOverlay)overlay;
            	  if (base.getRenderer() instanceof ImageOverlayEditor)
            		  indent = 3;
  				  panel.add(FormUtils.withMargin(component, 0, indent, 5, indent));
			  } else if (element == Element.OPACITY) {
        		  // The margins follow whichever component getTopBar stored: a slider panel when
        		  // the overlay has opacity, otherwise the hide button.
        		  if (o.hasOpacity()) {
            		  int indent = 0;
                	  if (o.getHandler() instanceof ChromaImageOverlay)
                		  indent = 3;
            		  panel.add(FormUtils.withMargin(component, 0, indent, 5, indent));
				} else if (o.hasHide()) {
            		  panel.add(FormUtils.withMargin(component, 0, 0, 5, 0));
        		  }
        	  }
          }

          // The action buttons exist only in an ExtendedEditContext and only when the preview is
          // not shown alone.
          if (addActions && editor.editContext instanceof ExtendedEditContext) {
              // Screen overlays get no cancel or delete button, only done.
              if (overlay.getType() != Type.screen) {
                  EditButton delimit = EditButton.createIfDefinedWithListener(editor.properties, "edit2.overlayeditfloat.controlsdelimiter", null); //$NON-NLS-1$
                  if (delimit != null)
                      panel.add(delimit);

                  EditButton toolbarButton;
                  if (cancelable) {
                      toolbarButton = new EditButton(editor.properties, "edit2.overlayeditfloat.cancel", Collections.emptyMap(), new CancelAction(this));
                  } else {
					  toolbarButton = new EditButton(editor.properties, "edit2.overlayeditfloat.delete", Collections.emptyMap(), new DeleteAction(this));
                  }
                  panel.add(FormUtils.withMargin(toolbarButton, 7, 0, 0, 0));
              }
              // Done is hidden only while an outline is being drawn; short-circuit evaluation
              // means the OutlineEditor cast runs only for outline overlays.
              if (overlay.getType() != Type.outline || !((OutlineEditor)overlay.getRenderer()).isDrawing()) {
                  EditButton toolbarButton = new EditButton(editor.properties, "edit2.overlayeditfloat.done", Collections.emptyMap(), new DoneAction(this));
                  panel.add(FormUtils.withMargin(toolbarButton, 5, 0, 5, 0)); //$NON-NLS-1$
              }
          }
        } finally {
            panel.setBorder(border);
            // The minimum size is pinned to the preferred size so a later pack does not shrink the
            // panel below its contents.
            panel.setMinimumSize(panel.getPreferredSize());
            Window window = SwingUtilities.getWindowAncestor(panel);
            if (window != null) {
                // Packing resizes the window to the rebuilt panel; a FloatingWindow is also
                // repositioned for its new size.
                window.pack();
                if (window instanceof FloatingWindow) {
                    ((FloatingWindow)window).repositionWindow(false);
                }
            }
        }
    }

    @Override
    public JComponent getZoomControls() {
        EditValueCallback styleValueStore = new StyleValueStore(this);
        
        // Only value types in the "STYLE" category are shown, and StyleValueStore routes every
        // edit into the overlay's shared style.
        EditValueType[] styleTypes = ValueTypeHelper.filterByType(overlay.getRenderer().getValueTypes(), "STYLE");
        JComponent values = new EditValuesControl(editor.properties, styleTypes, overlay, styleValueStore);

        return FormUtils.withMargin(values, 5, 12, 0, 6);
    }

    @Override
    public JComponent getLayerControls() {
        String prefix = "edit2.overlaystylechooser"; //$NON-NLS-1$
        // Selections in the chooser are applied later by StyleChooserListener through the event
        // queue.
        OverlayStyleSelectionListener listener = new StyleChooserListener(this);

        OverlayStyleChooserControls layerControls = new OverlayStyleChooserControls(editor.properties, prefix, overlay, editor.editContext.getStyleService(), listener);

        return FormUtils.withMargin(layerControls.getPanel(), 5, 12, 0, 6);
    }

    @Override
    public JComponent getLeftBar() {
        // The cast assumes this bar is requested only for image overlays.
        ImageOverlay imageOverlay = (ImageOverlay)overlay;
        editor.chromaKeyControls = new OverlayChromaKeyControls(editor.overlayContainer, editor.properties, "edit2.overlayremovecolorcontrols", imageOverlay);
        // The controls are kept on the editor so that notifyControlsChanged can later disable the
        // eyedropper and drop them; ChromaKeyListener reacts to each model change.
        editor.chromaKeyControls.getModel().addPropertyChangeListener(new ChromaKeyListener(this, imageOverlay));

        return FormUtils.withMargin(editor.chromaKeyControls, 5, 5, 0, 4);
    }

    @Override
    public JComponent getRightBar() {
        // The cast assumes this bar is requested only for video overlays.
        VideoOverlay imageOverlay = (VideoOverlay)overlay;
        JComponent videoOptions = new EditValuesControl(editor.properties, VideoOptionType.values(), overlay, new VideoOptionListener(this, imageOverlay));
        return FormUtils.withMargin(videoOptions, 0, 0, 0, 0);
    }

    @Override
    public JComponent getBottomBar() {
        // The current layering is saved before the layer order controls are built.
        editor.selection.saveLayering();
        List<Overlay> overlays = new ArrayList();
        for(OverlayedSelection sel : editor.editContext.getEdits()) {
            sel.collectOverlaysAt(overlays, editor.getPlayheadTime());
        }
        // Collects the overlays at the playhead from every edit and sorts them for the layer list.
        overlays = Overlay.sorted(overlays);
        List<Long> transitions = new ArrayList();
        for(Overlay o : overlays) {
            if(o.getType() == Type.transition)
                transitions.add(o.getId());
        }
        // Keeps the id of the last screen overlay in sorted order, or 0 when there is none;
        // LayerOrderUpdater receives it together with the transition ids.
        long screenId = 0;
        for(Overlay o : overlays)
            if(o.getType() == Type.screen)
                screenId = o.getId();
        final long theScreenId = screenId;
        
        // The placeholder overlay is removed before the layer controls read the list.
        editor.editContext.removeOverlay(OverlayEditContext.placeholderOverlay);
        editor.layerOrderControls = new OverlayLayerOrderControls(editor.properties, "edit2.overlaylayercontrols", overlay, overlays, new LayerOrderUpdater(this, transitions, theScreenId));
        return FormUtils.withMargin(editor.layerOrderControls.getPanel(), 5, 5, 0, 4);
    }

    @Override
    public JComponent getCenterPanel() {
        EditButton showButton = new EditButton(editor.properties, "edit2.overlayeditfloat.show", Collections.emptyMap(), new ToolStopHandler(this));
        JComponent centerComponent = FormUtils.withMargin(showButton, 10, 5, 5, 5);
        return FormUtils.wrapLeft(centerComponent);
    }


    
    @Override
    public JComponent createButton(boolean start, EditButton button) {
        // Each opened transition editor is recorded and watches the edit's selection for its start
        // or end side.
        TransitionHistory.record(overlay, start);

        Overlay o = overlay;
        o.getEdit().addSelectionListener(new EditSelectionListener(this, start));

        // Rich text overlays get a preset inspector; every other overlay gets a value control for
        // the single start or end transition type.
        if (overlay instanceof RichTextOverlay) {
            return new TextTransitionPresetInspector(editor.properties, editor, o, start, button);
        }

        else {
            EditValueType[] valueTypes;
            if (start) {
                valueTypes = new EditValueType[] {
                    OverlayTransitionValueType.start
                };
            } else {
                valueTypes = new EditValueType[] {
                    OverlayTransitionValueType.end
                };
            }
            
            JComponent values = new EditValuesControl(editor.properties, valueTypes, overlay, new ToolDataAccessor(this));
    
            return FormUtils.withMargin(values, 10, 0, 0, 0);
        }
    }

    @Override
    public void refreshLayout() {
        // Repacks the edit control, then repaints the preview.
        editor.packEditControl();
        editor.properties.repaintPreview();
    }

    @Override
    public void notifyControlsChanged() {
        // Tears down the temporary controls: any drag is cancelled and the eyedropper is turned
        // off, and the editor fields are nulled so later null checks see no controls.
        if (editor.layerOrderControls != null) {
            editor.layerOrderControls.cancelDrag();
            editor.layerOrderControls = null;
        }
        if (editor.chromaKeyControls != null) {
            editor.chromaKeyControls.disableEyedropper();
            editor.chromaKeyControls = null;
            editor.properties.repaintPreview();
                      
            // A tool update is queued only when chroma key controls existed.
            EventQueue.invokeLater(new ToolUpdateTask(this));
        }
        editor.editContext.removeOverlay(OverlayEditContext.emptyOverlay);
        
        // The empty overlay is removed and editing is marked inactive every time, whichever
        // controls existed.
        editor.properties.setEditingActive(false);
    }
}

/*
 * Provides the shared base for a web camera options panel. Resources load once per class: a swatch
 * image and an eyedropper cursor. A static grid helper places the preview, the instructions, a
 * label pair and a slider. Each instance keeps a WebCamOptionsModel as a client property. The
 * constructor resolves the model, applies any initial chroma key filter to it, builds a swatch
 * that repaints on chromaKeyColor changes, calls the subclass hook addChromaKeyListeners,
 * registers model listeners and finally syncs which controls are enabled. Subclasses supply the
 * controls through the abstract methods, and refreshEnabledState ties their enabled state to the
 * model's chromaKeyActive and chromaKeyEyedropperActive flags.
 */
package com.lorromex.display;

import com.lorromex.common.ImageLoader;
import com.lorromex.common.awt.CursorFactory;
import com.lorromex.common.image.ChromaKeyImageFilter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * {@code UI} component for configuring web camera options.
 *
 */
public abstract class AbstractWebCamOptionsUI extends JPanel {
    // -------------------------------------------------------------------------------
    //
    // Constants
    //
    // -------------------------------------------------------------------------------

    /** The client properties key used to store the web cam options. */
    private static final String CHROMA_KEY_PROPERTY = WebCamOptionsDialogUI.class + "#model";

    /**
     * Loaded once in the static block below; the swatch component built in the constructor takes
     * its preferred size from this image.
     */
    protected static BufferedImage swatchImage;

    /**
     * Shared by every instance and assigned once, when the class is initialised.
     */
    public static Cursor eyedropperCursor;

    static {
        // Both resources load during class initialisation, and an IOException is rethrown
        // unchecked, so a missing resource makes class initialisation fail and no instance of this
        // class or its subclasses can be created.
        try {
            // The cast assumes ImageLoader returns a BufferedImage for this resource; any other
            // Image type throws ClassCastException here, also during class initialisation.
            swatchImage = (BufferedImage) ImageLoader.load("/colorpicker.png");
            eyedropperCursor = CursorFactory.createCursor(
                "/colorpicker_cursor.png", new Point(2, 14), "eyedropper");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a two-column grid. Row 0 holds the preview across the full width and takes the spare
     * height. In rows 1 and 2, column 0 holds the instructions label and text area, and column 1
     * holds the label pair and the slider. One GridBagConstraints object is reused for every add,
     * which works because GridBagLayout stores its own copy at each add.
     */
    public static void layoutControls(
        JPanel panel, JComponent previewComponent,
        JComponent instructionsLabel, JComponent instructionsTextArea,
        JComponent labelLeft, JComponent labelRight,
        JComponent sliderRange, boolean separateLabels
    ) {
        panel.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1d;
        constraints.weighty = 1d;
        // Every cell keeps this 10-pixel bottom gap; the later insets reuse the value.
        int bottomSpace = 10;
        constraints.insets = new Insets(0, 0, bottomSpace, 0);

        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(previewComponent, constraints);

        constraints.gridy += 1;
        constraints.gridx = 0;
        constraints.gridwidth = 1;

        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        panel.add(instructionsLabel, constraints);

        constraints.gridy += 1;
        panel.add(instructionsTextArea, constraints);

        // Steps back up one row and across one column, so the label pair shares row 1 with
        // instructionsLabel and the slider below shares row 2 with the text area.
        constraints.gridy -= 1;
        constraints.gridx += 1;
        constraints.weightx = 1;
        // With separateLabels the label pair sits at the left of its cell; otherwise it is pushed
        // to the right edge.
        if (separateLabels)
            constraints.anchor = GridBagConstraints.WEST;
        else
            constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.NONE;
        Insets tempInsets = new Insets(3, 6, bottomSpace, 7);
        constraints.insets = tempInsets;
        panel.add(createSpacedRow(5, labelLeft, labelRight), constraints);

        constraints.gridy += 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(3, 0, bottomSpace, 3);
        // Horizontal fill stretches the slider across column 1, which alone gets weightx 1 in
        // these rows.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(sliderRange, constraints);
    }


    /**
     * Puts the components left to right in one row of a transparent panel, each weighted 1 so
     * spare width is split evenly. The first component has no left inset and each later one gets
     * space pixels; with space 5 and two labels, the second starts 5 pixels after the first. An
     * empty array yields an empty panel.
     */
    protected static JComponent createSpacedRow(
        int space,
        JComponent ... components
    ) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.insets = new Insets(0, 0, 0, 0);
        for (JComponent component: components) {
            panel.add(component, c);
            // Changing the shared insets after an add does not affect components already added,
            // because the layout stored a copy of the constraints, insets included.
            c.insets.left = space;
            c.gridx += 1;
        }
        return panel;
    }

     // -------------------------------------------

    /** The display properties. */
    protected DisplayProperties displayProperties;

    /** The swatch used to preview the chroma key color. */
    protected JComponent chromaKeyColorSwatch;

    // -------------------------------------------------------------------------------
    //
    // Constructors
    //
    // -------------------------------------------------------------------------------

    /**
     * Creates a web camera option UI using the specified display properties
     * and initial image filter.
     *
     * @param   displayProperties   The display properties.
     * @param   chromaKeyImageFilter      The initial chroma key image filter.
     */
    public AbstractWebCamOptionsUI(
            DisplayProperties displayProperties,
            ChromaKeyImageFilter chromaKeyImageFilter,
            WebCamOptionsModel model) {
        // Set instance variables
        this.displayProperties =
                Objects.requireNonNull(displayProperties);

        // The model is held in a client property instead of a field, and a null argument gets a
        // fresh default model. The filter is applied before any listener below is registered, so
        // none of them sees that change.
        setModel(model == null ? new WebCamOptionsModel() : model);
        if (chromaKeyImageFilter != null)
            getModel().applyFilter(chromaKeyImageFilter);

        setOpaque(false);

        // Create the controls
        chromaKeyColorSwatch = new JComponent() {
            {
                // Inside this anonymous JComponent, getModel() resolves to the enclosing panel's
                // method, since JComponent itself declares none.
                RepaintOnChangeListener listener =
                        new RepaintOnChangeListener(this);
                getModel().addPropertyChangeListener("chromaKeyColor", listener);

                // Two pixels larger than the image in each direction; a 16×16 image gives an 18×18
                // swatch.
                setPreferredSize(new Dimension(
                        swatchImage.getWidth() + 2,
                        swatchImage.getHeight() + 2));
            }

            @Override protected void paintComponent(Graphics g) {
                Graphics2D g2d = (Graphics2D) g;

                // Composite
                if (!isEnabled()) {
                    // When disabled, the fill is drawn at 50% opacity.
                    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
                }

                // Fill
                Color fill = getModel().getChromaKeyColor();
                // A model with no chroma key colour yet shows gray.
                if (fill == null) {
                    fill = Color.gray;
                }
                g2d.setColor(fill);


                // Rendering hints
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                     RenderingHints.VALUE_ANTIALIAS_ON);

                // Shape
                int delta = 0;
                // With delta and border both 0, the rounded rectangle starts at (0, 0) and is
                // width-1 by height-1 with 5-pixel arcs, e.g. 17×17 on an 18×18 swatch.
                int border = 0;
                int arc = 5;
                RoundRectangle2D.Float shape = new RoundRectangle2D.Float(
                        delta + border, delta + border,
                        getWidth() - 1 - 2 * delta - 2 * border,
                        getHeight() - 1 - 2 * delta - 2 * border,
                        arc, arc);

                // Graphics Initialization
                g2d.fill(shape);

            }
        };

        // ---------------------------------------

        // Initialize the controls
        addChromaKeyListeners();

        // ---------------------------------------

        // Control value change listeners
        getModel().addPropertyChangeListener("chromaKeyActive", new ChromaKeyListener(this));
        // This one instance serves both chromaKeyActive and chromaKeyTolerance, so a
        // chromaKeyActive change also reaches the ChromaKeyListener registered just above.
        WebCamOptionsChangeListener listener =
                new WebCamOptionsChangeListener(this);
        getModel().addPropertyChangeListener("chromaKeyActive", listener);
        getModel().addPropertyChangeListener("chromaKeyTolerance", listener);

        // Registered without a property name, unlike the listeners above.
        getModel().addPropertyChangeListener(
                new WebCamOptionsPropertyListener(this));

        getModel().addPropertyChangeListener(
                new WebCamOptionsListener(this));

        // Runs last so the initial enabled state matches the model. It calls the abstract
        // getEnabledControls, which, like addChromaKeyListeners, executes before the subclass
        // constructor body and field initialisers, so subclass fields are still at their defaults
        // then.
        refreshEnabledState();
    }


    protected abstract void setupControls();


    /**
     * Called once from the constructor, after the swatch exists and before the model listeners are
     * added.
     */
    protected abstract void addChromaKeyListeners();


    protected abstract ChromaKeyImageFilter getChromaKeyFilter();


    protected abstract void updateSwatch();

    /**
     * Returns null if no model is stored, and throws ClassCastException if something else is
     * stored under the key.
     */
    public WebCamOptionsModel getModel() {
        return (WebCamOptionsModel) getClientProperty(CHROMA_KEY_PROPERTY);
    }

    /**
     * Replacing the model moves no listeners: the swatch and the constructor's listeners stay on
     * the model current during construction.
     */
    public void setModel(WebCamOptionsModel model) {
        putClientProperty(CHROMA_KEY_PROPERTY, model);
    }


    /**
     * Only components in the array for false are updated. Those also in the array for true,
     * matched with equals, are enabled only while the chroma key is active and the eyedropper is
     * not; the rest follow chromaKeyActive alone. For example, active with the eyedropper on
     * disables the first group and enables the others, and inactive disables all of them.
     */
    void refreshEnabledState() {
        List<JComponent> stillActives = Arrays.asList(getEnabledControls(true));

        for (JComponent component: getEnabledControls(false)) {
            if (stillActives.contains(component))
                setControlEnabled(component, getModel().getChromaKeyActive() && !getModel().getChromaKeyEyedropperActive()) ;
            else
                setControlEnabled(component, getModel().getChromaKeyActive());
        }
    }

    /**
     * Sets a single control enabled state (subclasses are free to do some special handling there).
     * @param component The control
     * @param enabled Its enable flag
     */
    protected void setControlEnabled(JComponent component, boolean enabled) {
        // Hook for subclasses; refreshEnabledState routes every enable change through here.
        component.setEnabled(enabled);
    }


    /**
     * The flag picks which array is returned; refreshEnabledState shows how the two arrays
     * combine.
     */
    protected abstract JComponent[] getEnabledControls(boolean sliders);


}

/*
 * Shows a caller-supplied form in a framed, custom-painted box centred over a black layer, which
 * dims what lies behind it. The layer's alpha comes from fadeProgress: it starts a fade-in on the
 * first paint and fades back down when close runs. The constructor builds the components and grid
 * layout first, then inserts the form, then calls setup, which adds the close button, registers a
 * global key handler and attaches the mouse, key, resize and ancestor listeners. Each listener
 * object gets this panel, so it can reach fadeProgress, closeType and close. Closing unregisters
 * the global key handler, hides the frame and animates the fade down, passing the close type to
 * the progress listener.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.AppContext;
import com.lorromex.common.AwtGlobalState;
import com.lorromex.common.FormUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.display.DisplayLayer;
import com.lorromex.display.DisplayProperties.Margin;
import com.lorromex.display.EditButton;
import com.lorromex.display.PaintedPanel;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.PanelBody;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class AlertPanelFull implements PanelBody {
    JPanel rootPanel;
    JPanel contentPanel;
    private JPanel centerPanel;
    private JPanel buttonBar;
    private JPanel closeButtonPanel;
    private JPanel leftButtonPanel;
    private JPanel middleButtonPanel;
    private JPanel rightButtonPanel;
    private JPanel framePanel;
    private JPanel messagePanel;
    private JPanel innerPanel;
    JPanel headerPanel;
    EditorDisplayProperties properties;
    /**
     * Kept so clear can unregister the same handler that setup added to AwtGlobalState.
     */
    private KeyListener keyListener;

    ResultCallback closeListener;

    /**
     * Alpha of the dimming layer, used directly by AlphaComposite.getInstance, which only accepts
     * values from 0 to 1.
     */
    float fadeProgress = 0.0f;

    CloseType closeType = CloseType.close;

    /**
     * closeListener is assigned before setup, so the close button is created. setupUI must run
     * before the form is added, because messagePanel is only created inside createUIComponents.
     */
    public AlertPanelFull(EditorDisplayProperties properties, JPanel form, boolean isInputAlert, Runnable cancelAction) {
        this.properties = properties;
        this.closeListener = new AlertPanelFullCloseAction(this, cancelAction);
        setupUI();
        FormUtils.addToPanel(messagePanel, form);
        setup(isInputAlert);
    }

    /**
     * A non-null message becomes a header button keyed "alertpanel.header." plus the message, so
     * "x" gives "alertpanel.header.x". Showing the header also switches the frame to the
     * "alertpanel.withheader" background.
     */
    @Override
    public void setMessage(String msg) {
        if(msg == null)
            return;
        FormUtils.addToPanel(headerPanel, new EditButton(properties, "alertpanel.header."+msg));
        headerPanel.setVisible(true);
    }



    /**
     * Clears the stored handler after removing it, so a second call does nothing.
     */
    @Override
    public void clear() {
        if(keyListener != null){
            AwtGlobalState.removeKeyListener(keyListener);
        }
        keyListener = null;
    }

    private void setup(boolean isInputAlert) {
        // The "alertpanel" margin becomes an empty border around the header, message and button
        // rows.
        Margin margin = properties.getMargin("alertpanel");
        innerPanel.setBorder(new EmptyBorder(margin.getTop(), margin.getLeft(),
                margin.getBottom(), margin.getRight()));

        if (closeListener != null) {
            EditButton btn = createButton(closeButtonPanel, "", "close", CloseType.close);
            // The close button stays visible for every alert, but only input alerts can click it.
            if(!isInputAlert)
                btn.setEnabled(false);
        }

        AwtGlobalState.addKeyListener(keyListener = new AlertPanelFullKeyHandler(this));

        // The left, middle and right button slots are not filled here, so the bar is hidden and
        // takes no space.
        buttonBar.setVisible(false);

        rootPanel.addMouseListener(new AlertPanelFullMouseListener(this));
        rootPanel.addMouseMotionListener(new AlertPanelFullMouseMotionListener(this));
        rootPanel.addKeyListener(new AlertPanelFullKeyListener(this));
        rootPanel.addComponentListener(new AlertPanelFullResizeListener(this));
        rootPanel.addAncestorListener(new AlertPanelFullAncestorListener(this));

    }

    /**
     * clear runs first so the global key handler can no longer react while the fade-out plays. The
     * fade starts from the current alpha scaled to 0 to 100, so a fully faded-in value of 0.8
     * starts the animation at 80.
     */
    void close(CloseType closeType) {
        clear();
        framePanel.setVisible(false);
        AnimationUtils.startIntAnimation(300, 50, (int) (fadeProgress * 100), 0, new AlertPanelFullProgressListener(this, closeType));
    }

    @Override
    public JPanel getPanel() {
        return rootPanel;
    }

    /**
     * The button's key is "alertpanel." plus key, and activating it closes with the given type.
     * The panel it goes into decides its place in the layout.
     */
    private EditButton createButton(JPanel panel, String label, String key, CloseType closeType) {
        EditButton cb;
        FormUtils.addToPanel(panel,
                cb = new EditButton(properties, "alertpanel." + key, FormUtils.getStringOr("TITLE", label), new AlertPanelFullButtonAction(this, closeType)));
        return cb;
    }


    /**
     * Tells the close path which control closed the alert.
     */
    public enum CloseType {
        left,
        right,
        middle,
        close,
    }

    // Builds the form layout around the custom panels.
    private void setupUI() {
        // Must run first, because it creates rootPanel, framePanel, contentPanel and messagePanel,
        // which the code below lays out.
        createUIComponents();
        rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.setOpaque(false);
        centerPanel = new JPanel();
        // Keeps the frame inset from the dimmed edges, with a larger gap at the bottom (52) and on
        // the right (30).
        centerPanel.setLayout(new GridLayoutManager(1, 1, new Insets(16, 16, 52, 30), -1, -1));
        centerPanel.setOpaque(false);
        rootPanel.add(centerPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        framePanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        framePanel.setOpaque(false);
        centerPanel.add(framePanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // Row 0 holds the close bar and row 1 the inner panel, with no gaps between them.
        contentPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 0));
        contentPanel.setOpaque(false);
        framePanel.add(contentPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 0, 0, null, null, null, 0, false));
        innerPanel = new JPanel();
        // Rows from top to bottom: header, message form, button bar.
        innerPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        innerPanel.setOpaque(false);
        contentPanel.add(innerPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        messagePanel.setOpaque(false);
        innerPanel.add(messagePanel, new GridConstraints(1, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
        buttonBar = new JPanel();
        // Five columns: button slots in columns 0, 2 and 4, with stretching spacers in columns 1
        // and 3 between them.
        buttonBar.setLayout(new GridLayoutManager(1, 5, new Insets(0, 0, 0, 0), -1, -1));
        buttonBar.setOpaque(false);
        innerPanel.add(buttonBar, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
        leftButtonPanel = new JPanel();
        leftButtonPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        leftButtonPanel.setOpaque(false);
        buttonBar.add(leftButtonPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        middleButtonPanel = new JPanel();
        middleButtonPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        middleButtonPanel.setOpaque(false);
        buttonBar.add(middleButtonPanel, new GridConstraints(0, 4, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        rightButtonPanel = new JPanel();
        rightButtonPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        rightButtonPanel.setOpaque(false);
        buttonBar.add(rightButtonPanel, new GridConstraints(0, 2, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        buttonBar.add(spacer1, new GridConstraints(0, 3, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        final Spacer spacer2 = new Spacer();
        buttonBar.add(spacer2, new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        headerPanel = new JPanel();
        headerPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        headerPanel.setOpaque(false);
        // Hidden until setMessage supplies a header, so an alert without a message leaves no blank
        // row.
        headerPanel.setVisible(false);
        innerPanel.add(headerPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
        final JPanel closeBar = new JPanel();
        closeBar.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        closeBar.setOpaque(false);
        contentPanel.add(closeBar, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
        closeButtonPanel = new JPanel();
        closeButtonPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        closeButtonPanel.setOpaque(false);
        closeBar.add(closeButtonPanel, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // This spacer takes the free width in column 0, which pushes the close button to the right
        // edge.
        final Spacer spacer3 = new Spacer();
        closeBar.add(spacer3, new GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
    }

    // Creates the custom-painted panels used by the layout.
    private void createUIComponents() {
        // Double-buffered frame that paints its themed background, then a highlight image on top.
        framePanel = new PaintedPanel(true) {
            Image highlight = properties.getImageResource("alertpanel", "highlight");

            @Override
            protected DisplayLayer createPaintSource() {
                // Read at paint time, so the background follows the header's visibility after
                // setMessage.
                return headerPanel.isVisible() ? properties.getBackground("alertpanel.withheader") : properties.getBackground("alertpanel");
            }


            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                // The highlight is drawn centred at the top only when the panel is taller than
                // half the image, so a 40-pixel image needs a height above 20.
                if (getHeight() > highlight.getHeight(null) / 2)
                    g.drawImage(highlight, getWidth() / 2 - highlight.getWidth(null) / 2, 0, null);
            }

        };
        messagePanel = new JPanel();
        contentPanel = new JPanel() {
            @Override
            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize();
                // Clamps the box to the main frame size minus 50 in each direction, so a preferred
                // 1000x300 inside an 800x600 frame becomes 750x300.
                Dimension max = AppContext.getMainFrame().getSize();
                return new Dimension(Math.min(pref.width, max.width - 50), Math.min(pref.height, max.height - 50));

            }
        };
        rootPanel = new JPanel() {
            // Makes sure the fade-in starts only on the first paint of this panel, animating from
            // 0 to 80.
            boolean didFade = false;

            @Override
            protected void paintComponent(Graphics g) {
                if (!didFade) {
                    didFade = true;
                    AnimationUtils.startIntAnimation(300, 50, 0, 80, new AlertPanelFullRepaintListener(AlertPanelFull.this));
                }

                final Graphics2D g2 = (Graphics2D) g;
                final Composite orig = g2.getComposite();
                // Draws the full-size black layer at the current alpha, then restores the original
                // composite so child components paint opaque.
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fadeProgress));
                g2.setColor(Color.BLACK);
                g2.fillRect(0, 0, getWidth(), getHeight());
                g2.setComposite(orig);
            }
        };
    }

}

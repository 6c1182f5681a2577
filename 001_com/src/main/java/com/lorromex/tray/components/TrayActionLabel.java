/*
 * Builds one tray history row for a captured shot as a panel with a top card layout. The layout
 * switches between a plain info card and a hover card of action buttons. The constructor builds
 * the normal card and only one hover card, chosen by whether the shot is an upload, and
 * updateHoverCard then picks a card from a screen point. Each card gets its own thumbnail stack:
 * the image, a duration label, a copy overlay and an event glass pane, with the rendered image
 * cached in a field shared by every build. Subclasses supply the logo, title and click actions,
 * display properties keyed by propertyType style every piece, and refreshCards rebuilds the text
 * and thumbnails after the shot changes.
 */
package com.lorromex.tray.components;

import com.lorromex.common.Analytics;
import com.lorromex.common.FormUtils;
import com.lorromex.common.FormUtils.CardLayoutPanel;
import com.lorromex.common.StackPane;
import com.lorromex.common.StackPane.Position;
import com.lorromex.common.StackPaneConstraints;
import com.lorromex.common.TimeFormatter;
import com.lorromex.common.TransparentEventsGlassPane;
import com.lorromex.common.UploadVendor;
import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.display.DisplayProperties.Margin;
import com.lorromex.display.EditButton;
import com.lorromex.display.EditButtonUI;
import com.lorromex.display.LineBorderSpec;
import com.lorromex.display.ShapeSet;
import com.lorromex.tray.TrayDisplayProperties;
import com.lorromex.tray.TrayUi;
import com.lorromex.tray.TrayWindow;
import com.lorromex.tray.information.ActionType;
import com.lorromex.tray.information.PublishedShotInfo;
import com.lorromex.tray.information.ShotInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Subclasses fill in the six abstract hooks: a default logo, an action title and the copy-URL,
 * copy-screenshot, open-location and delete actions. Everything else, including which card is
 * visible, is handled here.
 */
public abstract class TrayActionLabel extends JPanel {
    TrayUi trayUi;
    TrayDisplayProperties trayDisplayProperties;
    /**
     * Prefix for every per-row display property lookup, extended with a dot and a suffix, for
     * example propertyType + ".name" for the name button or propertyType + ".thumbnail" for the
     * thumbnail size.
     */
    final String propertyType;
    ShotInfo information;
    /**
     * Holds "Normal" plus either "OnHoverAndUploaded" or "OnHoverAndNotUploaded", fixed by the
     * shot's upload state when the constructor ran.
     */
    final CardLayoutPanel topCardLayoutPanel;

    private EditButton nameEditButton;
    private EditButton dateTimeEditButton;
    private CardLayoutPanel uploadCardLayoutPanel;
    /**
     * One DateFormat instance is shared by every row, and DateFormat is not thread-safe.
     * Formatting must therefore stay on one thread at a time, as it does when only UI-thread code
     * calls updateDateTime.
     */
    static final DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    /**
     * Swaps between "Normal" and "Complete" link buttons and is only assigned when an uploaded
     * hover card is built.
     */
    CardLayoutPanel copyUploadedUrlToClipboardCardLayoutPanel;
    Timer copyUploadedUrlToClipboardCompleteCheckTimer;

    /**
     * Reassigned by every buildThumbnail call, so it points at the copy card of the most recently
     * built thumbnail.
     */
    CardLayoutPanel copyCardLayoutPanel;
    Timer copyScreenshotToClipboardCompleteCheckTimer;

    private JPanel normalCardThumbnailContainer;
    /**
     * Only the container matching the upload state at construction is ever assigned; the other
     * stays null.
     */
    private JPanel onHoverAndNotUploadedCardThumbnailContainer, onHoverAndUploadedCardThumbnailContainer;
    private final Color hoverColor;

    /**
     * Cached rendered thumbnail. While it is non-null, every buildThumbnail call reuses it instead
     * of asking the shot for a new image.
     */
    private Image thumbnailBufferedImage;

    abstract String getDefaultLogoFile();
    abstract void onCopyUrlClicked();
    abstract void onCopyScreenshotClicked();
    abstract void onOpenLocationClicked();
    abstract void onDeleteClicked();
    abstract String getActionTitle();

    TrayActionLabel(final TrayUi trayUi, final TrayDisplayProperties trayDisplayProperties, String propertyType, final ShotInfo information) {
        this.trayUi = trayUi;
        this.trayDisplayProperties = trayDisplayProperties;
        this.information = information;
        this.propertyType = propertyType;
        // Hover cards use this background and fall back to blue when the property is absent.
        this.hoverColor = trayDisplayProperties.getColorOr(propertyType, "hover.color", Color.BLUE);
        setOpaque(true);
        setBackground(trayUi.getHeaderColor());
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        // A missing margin property gives an empty, zero-width border.
        setBorder(trayDisplayProperties.getMarginOr(propertyType, new Margin(0)).createBorder());

        // Must run before anything that touches nameEditButton, dateTimeEditButton or
        // uploadCardLayoutPanel, because buildNormalCard is what assigns them.
        final JComponent normalCard = buildNormalCard();
        if (information.isUpload()) {
            final JComponent onHoverAndUploadedCard = buildOnHoverUploadedCard();
            topCardLayoutPanel = FormUtils.createCardPanel("Normal", normalCard, "OnHoverAndUploaded", onHoverAndUploadedCard);
        } else {
            final JComponent onHoverAndNotUploadedCard = buildOnHoverNotUploadedCard();
            topCardLayoutPanel = FormUtils.createCardPanel("Normal", normalCard, "OnHoverAndNotUploaded", onHoverAndNotUploadedCard);
        }

        topCardLayoutPanel.setOpaque(true);
        add(topCardLayoutPanel);
        // Pins the height to the preferred height so a BoxLayout parent can widen the row but
        // never stretch it vertically.
        setMaximumSize(new Dimension(Integer.MAX_VALUE, getPreferredSize().height));
    }

    /**
     * Precedence is uploaded, then modified, then created. For example, a shot that is both
     * modified and uploaded reports uploaded, and one that is neither reports created.
     */
    ActionType getHistoryActionType(){
        ActionType actionType = ActionType.created;

        if(information.isUpload()){
            actionType = ActionType.uploaded;
        } else if(information.hasBeenModified()){
            actionType = ActionType.modified;
        }

        return actionType;
    }

    /**
     * Expects screen coordinates. The point is cloned because convertPointFromScreen rewrites its
     * argument in place, so the caller's point stays unchanged.
     */
    public void updateHoverCard(final Point location) {
        final Point locationOnActionLabel = (Point) location.clone();
        SwingUtilities.convertPointFromScreen(locationOnActionLabel, this);

        if (this.contains(locationOnActionLabel)) {
            if (information.isUpload()) {
                // The card name is chosen by the same isUpload test the constructor used, so it
                // matches the hover card that was actually built.
                topCardLayoutPanel.show("OnHoverAndUploaded");
            } else {
                topCardLayoutPanel.show("OnHoverAndNotUploaded");
            }
        } else {
            topCardLayoutPanel.show("Normal");
        }
    }

    public ShotInfo getInformation() {
        return information;
    }

    /**
     * Only swaps the reference; refreshCards must be called afterwards for the name, date,
     * thumbnails and status card to reflect the new shot.
     */
    public void setInformation(final ShotInfo information) {
        this.information = information;
    }

    /**
     * Acts only for rows that are not uploads. It rewrites the name and date replacements, drops
     * the cached image so the thumbnails are rendered again, and then resets the status card.
     */
    public void refreshCards() {
        if (!information.isUpload()) {
            nameEditButton.setReplacements(createNameReplacements());
            updateDateTime();
            thumbnailBufferedImage = null; // Ensure we get a new thumbnail
            information.delete();
            // Each buildThumbnail call creates a fresh stack and also reassigns
            // copyCardLayoutPanel to the new copy card.
            normalCardThumbnailContainer.removeAll();
            normalCardThumbnailContainer.add(buildThumbnail());
            if (information.isUpload()) {
                onHoverAndUploadedCardThumbnailContainer.removeAll();
                onHoverAndUploadedCardThumbnailContainer.add(buildThumbnail());
            } else {
                onHoverAndNotUploadedCardThumbnailContainer.removeAll();
                onHoverAndNotUploadedCardThumbnailContainer.add(buildThumbnail());
            }
            updateUploadCard();
        }
    }

    /**
     * The checks run in sequence, so the last match wins: uploaded beats modified, and modified
     * beats created. A shot that is modified but not uploaded ends on "Modified".
     */
    private void updateUploadCard() {
        if (!information.hasBeenModified() && !information.isUpload()) {
            uploadCardLayoutPanel.show("Created");
        }
        if (information.hasBeenModified()) {
            uploadCardLayoutPanel.show("Modified");
        }
        if (information.isUpload()) {
            uploadCardLayoutPanel.show("Uploaded");
        }
    }

    /**
     * Lays out the thumbnail beside an info column of name, date-time and status card. It assigns
     * the three fields that refreshCards and updateDateTime later depend on.
     */
    private JComponent buildNormalCard() {
        normalCardThumbnailContainer = new JPanel();
        normalCardThumbnailContainer.setOpaque(false);
        normalCardThumbnailContainer.add(buildThumbnail());
        // Capping the width at the preferred width keeps the thumbnail fixed, so spare row width
        // goes to the info panel and the glue.
        normalCardThumbnailContainer.setMaximumSize(new Dimension(normalCardThumbnailContainer.getPreferredSize().width, Integer.MAX_VALUE));

        // Receives REPLACE_NAME and REPLACE_LOGO_FILE replacements from createNameReplacements.
        nameEditButton = new EditButton(trayDisplayProperties, propertyType + "." + "name", createNameReplacements());
        nameEditButton.setMaximumSize(new Dimension(Integer.MAX_VALUE, nameEditButton.getPreferredSize().height));
        nameEditButton.setAlignmentX(Component.LEFT_ALIGNMENT);

        dateTimeEditButton = new EditButton(trayDisplayProperties, propertyType + "." + "dateTime");
        // dateTimeEditButton must already be assigned, since updateDateTime writes its
        // replacements straight onto it.
        updateDateTime();

        dateTimeEditButton.setMaximumSize(new Dimension(Integer.MAX_VALUE, dateTimeEditButton.getPreferredSize().height));
        dateTimeEditButton.setAlignmentX(Component.LEFT_ALIGNMENT);

        // Unused status cards get empty panels, so the card panel always holds all three names,
        // "Created", "Modified" and "Uploaded", whatever the shot type.
        final JComponent createdPanel = information.isUpload()? new JPanel() : buildCreatedPanel();
        final JComponent modifiedPanel = information.isUpload()? new JPanel() :buildModifiedPanel();
        final JComponent uploadedPanel = !information.isUpload()? new JPanel() : buildUploadedPanel();

        uploadCardLayoutPanel = FormUtils.createCardPanel("Created", createdPanel, "Modified", modifiedPanel, "Uploaded", uploadedPanel);
        uploadCardLayoutPanel.setOpaque(false);
        uploadCardLayoutPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, uploadCardLayoutPanel.getPreferredSize().height));
        uploadCardLayoutPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        // Selects the initial status card from the shot's current modified and upload flags.
        updateUploadCard();

        JPanel infoPanel = FormUtils.createBoxPanel(new Component[] { nameEditButton, dateTimeEditButton, uploadCardLayoutPanel, Box.createHorizontalGlue() });
        infoPanel.setOpaque(true);
        infoPanel.setBackground(trayUi.getHeaderColor());
        infoPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, infoPanel.getPreferredSize().height));

        JPanel cardPanel = FormUtils.createRowPanel(new Component[] { normalCardThumbnailContainer,
                infoPanel, Box.createHorizontalGlue() });
        cardPanel.setOpaque(true);
        cardPanel.setBackground(trayUi.getHeaderColor());
        cardPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, cardPanel.getPreferredSize().height));

        return cardPanel;
    }

    private JComponent buildCreatedPanel() {
        final EditButton label = new EditButton(trayDisplayProperties, propertyType + "." + "created");
        final JPanel panel = FormUtils.createRowPanel(new Component[] { label, Box.createHorizontalGlue() });

        panel.setOpaque(true);
        panel.setBackground(trayUi.getHeaderColor());
        panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, panel.getPreferredSize().height));

        return panel;
    }

    private JComponent buildModifiedPanel() {
        final EditButton label = new EditButton(trayDisplayProperties, propertyType + "." + "modified");
        final JPanel panel = FormUtils.createRowPanel(new Component[] { label, Box.createHorizontalGlue() });

        panel.setOpaque(true);
        panel.setBackground(trayUi.getHeaderColor());
        panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, panel.getPreferredSize().height));

        return panel;
    }

    /**
     * Only called for uploads. The upload vendor supplies the logo file and display name used as
     * replacements in the uploaded label.
     */
    private JComponent buildUploadedPanel() {
        final UploadVendor uploadVendor = information.getUploadVendor();

        final Map replacements = new HashMap();
        replacements.put("REPLACE_LOGO_FILE", uploadVendor.getLogoFile());
        replacements.put("REPLACE_VENDOR_NAME", uploadVendor.getName());
        final EditButton label = new EditButton(trayDisplayProperties, propertyType + "." + "uploaded", replacements);
        final JPanel panel = FormUtils.createRowPanel(new Component[] { label, Box.createHorizontalGlue() });

        panel.setOpaque(true);
        panel.setBackground(trayUi.getHeaderColor());
        panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, panel.getPreferredSize().height));

        return panel;
    }

    /**
     * Hover card for shots that are not uploaded: the thumbnail followed by edit, open-location,
     * upload and delete buttons on the hover color. Each click handler receives this row.
     */
    private JComponent buildOnHoverNotUploadedCard() {
        onHoverAndNotUploadedCardThumbnailContainer = new JPanel();
        onHoverAndNotUploadedCardThumbnailContainer.setOpaque(false);
        onHoverAndNotUploadedCardThumbnailContainer.add(buildThumbnail());
        onHoverAndNotUploadedCardThumbnailContainer.setMaximumSize(new Dimension(onHoverAndNotUploadedCardThumbnailContainer.getPreferredSize().width, Integer.MAX_VALUE));

        final EditButton uploadButton = new EditButton(trayDisplayProperties, propertyType + "." + "upload", new PublishClickListener(this));
        // Capping each button at its preferred size stops BoxLayout from stretching it, leaving
        // the trailing glue to absorb extra width.
        uploadButton.setMaximumSize(uploadButton.getPreferredSize());

        final EditButton editButton = new EditButton(trayDisplayProperties, propertyType + "." + "edit", new EditClickHandler(this));
        editButton.setMaximumSize(editButton.getPreferredSize());

        final EditButton openLocationButton = new EditButton(trayDisplayProperties, propertyType + "." + "openLocation", new OpenLocationClickHandler(this));
        openLocationButton.setMaximumSize(openLocationButton.getPreferredSize());
        
        final EditButton deleteButton = new EditButton(trayDisplayProperties, propertyType + "." + "delete",new DeleteClickHandler(this));
        deleteButton.setMaximumSize(deleteButton.getPreferredSize());

        final JPanel onHoverCardPanel = FormUtils.createRowPanel(new Component[] {
                onHoverAndNotUploadedCardThumbnailContainer,
                editButton, openLocationButton, uploadButton, deleteButton,
                Box.createHorizontalGlue()
        }
        );

        onHoverCardPanel.setOpaque(true);
        onHoverCardPanel.setBackground(hoverColor);
        onHoverCardPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, onHoverCardPanel.getPreferredSize().height));

        return onHoverCardPanel;
    }

    /**
     * Hover card for uploaded shots: the thumbnail, a two-state copy-link card, an open-in-browser
     * button and a share button. The "Complete" state carries a MouseExitReset listener.
     */
    private JComponent buildOnHoverUploadedCard() {
        onHoverAndUploadedCardThumbnailContainer = new JPanel();
        onHoverAndUploadedCardThumbnailContainer.setOpaque(false);
        onHoverAndUploadedCardThumbnailContainer.add(buildThumbnail());
        onHoverAndUploadedCardThumbnailContainer.setMaximumSize(new Dimension(onHoverAndUploadedCardThumbnailContainer.getPreferredSize().width, Integer.MAX_VALUE));

        final EditButton normalLinkButton = new EditButton(trayDisplayProperties, propertyType + "." + "copyUploadedUrlToClipboard", new CopyLinkClickHandler(this));
        normalLinkButton.setMaximumSize(normalLinkButton.getPreferredSize());

        final EditButton completeLinkButton = new EditButton(trayDisplayProperties, propertyType + "." + "copyUploadedUrlToClipboardCompleteCheck");
        completeLinkButton.setMaximumSize(completeLinkButton.getPreferredSize());
        completeLinkButton.addMouseListener(new MouseExitReset(this));

        copyUploadedUrlToClipboardCardLayoutPanel = FormUtils.createCardPanel("Normal",
                normalLinkButton, "Complete", completeLinkButton);
        copyUploadedUrlToClipboardCardLayoutPanel.setOpaque(false);
        copyUploadedUrlToClipboardCardLayoutPanel.setMaximumSize(copyUploadedUrlToClipboardCardLayoutPanel.getPreferredSize());
        // An alignment of 0.5 centres the card panel vertically among the other buttons in the
        // row.
        copyUploadedUrlToClipboardCardLayoutPanel.setAlignmentY(0.5f);

        final EditButton goToLinkButton = new EditButton(trayDisplayProperties, propertyType + "." + "openUploadedInBrowser", new OpenLinkClickHandler(this));
        goToLinkButton.setMaximumSize(goToLinkButton.getPreferredSize());

        final EditButton shareEmailButton = new EditButton(trayDisplayProperties, propertyType + "." + "share", new PublishClickHandler(this));
        shareEmailButton.setMaximumSize(shareEmailButton.getPreferredSize());
        
        final JPanel onHoverCardPanel = FormUtils.createRowPanel(new Component[] {
                onHoverAndUploadedCardThumbnailContainer,
                copyUploadedUrlToClipboardCardLayoutPanel,
                goToLinkButton, shareEmailButton,
                Box.createHorizontalGlue() }
        );

        onHoverCardPanel.setOpaque(true);
        onHoverCardPanel.setBackground(hoverColor);
        onHoverCardPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, onHoverCardPanel.getPreferredSize().height));

        return onHoverCardPanel;
    }

    /**
     * Walks the component tree depth-first and adds a WindowCloseListener to every EditButton at
     * any depth. A container's children are visited before the container itself is checked, and
     * calling this twice adds duplicate listeners.
     */
    final void addGlassPaneListeners(Component[] components, TrayWindow trayWindow) {
        for (Component component : components) {
            if (component instanceof Container) {
                addGlassPaneListeners(((Container) component).getComponents(), trayWindow);
            }
            if (component instanceof EditButton) {
                final EditButton button = (EditButton) component;
                button.addMouseListener(new WindowCloseListener(this, trayWindow));
            }
        }
    }

    /**
     * Builds a stack of the image label, the duration label, a hidden copy overlay and an event
     * glass pane inside a fixed-size container. The default size is 110 by 62, and the margin
     * border is added around it.
     */
    private JComponent buildThumbnail() {
        final Margin zeroMargin = new Margin(0);
        final Dimension thumbnailSize = trayDisplayProperties.getSizeOr(propertyType + "." + "thumbnail", new Dimension(110, 62));
        final LineBorderSpec thumbnailBorder = trayDisplayProperties.getLineBorder(propertyType + "." + "thumbnail", new LineBorderSpec());
        final Color thumbnailBarColor = trayDisplayProperties.getColorOr(propertyType, "thumbnail.bar.color", Color.GRAY);
        // The constructor calls this twice, once for the normal card and once for a hover card,
        // but the image is produced only once unless refreshCards clears the cache.
        if (null == thumbnailBufferedImage) {
            thumbnailBufferedImage = information.getThumbnail(thumbnailSize,
                    2,
                    thumbnailBorder.getThickness(),
                    thumbnailBorder.getColor());
        }

        final JLabel thumbnailLabel = new JLabel(new ImageIcon(thumbnailBufferedImage));

        thumbnailLabel.setOpaque(true);
        thumbnailLabel.setBackground(thumbnailBarColor);
        thumbnailLabel.setPreferredSize(thumbnailSize);
        thumbnailLabel.setMinimumSize(thumbnailLabel.getPreferredSize());
        thumbnailLabel.setMaximumSize(thumbnailLabel.getPreferredSize());
        thumbnailLabel.setBorder(thumbnailBorder.createBorder());

        final Map replacements = new HashMap();
        replacements.put("REPLACE_DURATION", TimeFormatter.formatClockCeil(information.getDuration()));
        final EditButton durationLabel = new EditButton(trayDisplayProperties, "tray.ui.trayVideoActionLabel.duration", replacements);
        durationLabel.setMinimumSize(durationLabel.getPreferredSize());
        durationLabel.setMaximumSize(durationLabel.getPreferredSize());

        // The configured position text is upper-cased before Enum.valueOf, so "center_center"
        // resolves to CENTER_CENTER. Any text that matches no constant throws
        // IllegalArgumentException.
        final Position durationPosition = Position.valueOf(trayDisplayProperties.getTextOr("tray.ui.trayVideoActionLabel", "duration.position", Position.CENTER_CENTER.name()).toUpperCase());
        final Margin durationMargin = trayDisplayProperties.getMarginOr("tray.ui.trayVideoActionLabel.duration", zeroMargin);
        final StackPaneConstraints durationConstraints = new StackPaneConstraints();
        durationConstraints.position = durationPosition;
        durationConstraints.margin = durationMargin;
        
        if (!(information instanceof PublishedShotInfo)) {
        	// only show duration for published videos
        	durationLabel.setVisible(false);
        }

        final EditButton copyImageButton = new EditButton(trayDisplayProperties, "tray.ui.trayScreenshotActionLabel.copy", new CopyImageClickListener(this));
        final Color copyOutlineColor = trayDisplayProperties.getColor("tray.ui.trayScreenshotActionLabel", "copy.outline.color");
        final int copyOutlineWidth = trayDisplayProperties.getInt("tray.ui.trayScreenshotActionLabel", "copy.outline.width", 1);
        final Dimension preferredSize = copyImageButton.getPreferredSize();
        // The pill shape is sized from the copy button's preferred size and then shared by the
        // copied button. Both outlines therefore trace the same geometry, even if the copied
        // button's own preferred size differs.
        final Shape shape = EditButtonUI.pillShape(preferredSize.width, preferredSize.height);
        copyImageButton.setShape(shape);
        final ShapeSet shapeSet = new ShapeSet(shape, shape, shape, null);
        copyImageButton.setShapeSet(shapeSet);
        copyImageButton.addPainter(new OutlineBorder(this, copyOutlineColor, copyOutlineWidth, shape));

        final EditButton copiedImageButton = new EditButton(trayDisplayProperties, "tray.ui.trayScreenshotActionLabel.copied");
        copiedImageButton.addMouseListener(new CopyExitListener(this));
        final Color copiedOutlineColor = trayDisplayProperties.getColor("tray.ui.trayScreenshotActionLabel", "copied.outline.color");
        // Outline widths default to 1 for the copy state and 2 for the copied state when the
        // properties are missing.
        final int copiedOutlineWidth = trayDisplayProperties.getInt("tray.ui.trayScreenshotActionLabel", "copied.outline.width", 2);
        copiedImageButton.setShape(shape);
        copiedImageButton.setShapeSet(shapeSet);
        copiedImageButton.addPainter(new OutlineBorder(this, copiedOutlineColor, copiedOutlineWidth, shape));


        // Overwrites the row-level field each time, so after construction it refers to the hover
        // card's copy card, not the normal card's.
        copyCardLayoutPanel = FormUtils.createCardPanel("Copy", copyImageButton, "Copied", copiedImageButton);
        copyCardLayoutPanel.setOpaque(false);
        copyCardLayoutPanel.setMinimumSize(copyCardLayoutPanel.getPreferredSize());
        copyCardLayoutPanel.setMaximumSize(copyCardLayoutPanel.getPreferredSize());

        final StackPaneConstraints copyConstraints = new StackPaneConstraints();
        copyConstraints.position = Position.CENTER_CENTER;
        copyConstraints.margin = zeroMargin;

        // The default overlay background is black with an alpha of 160 out of 255, so the
        // thumbnail shows through it.
        final Color copyThumbnailBackgroundColor = trayDisplayProperties.getColorOr("tray.ui.trayScreenshotActionLabel", "copy.background.color", new Color(0, 0, 0, 160));


        final StackPane copyPane = FormUtils.createBackgroundStackPane(new ColorBackground(this, copyThumbnailBackgroundColor), new Object[] {
                copyCardLayoutPanel, copyConstraints
        }
        );
        copyPane.setOpaque(false);
        // The overlay starts hidden and is handed to the HoverTooltip attached to the glass pane.
        copyPane.setVisible(false);
        final TransparentEventsGlassPane copyAreaGlassPane = new TransparentEventsGlassPane(new HoverTooltip(this, copyPane));

        // Arguments alternate between a component and its constraints; only the duration label
        // gets explicit position and margin constraints.
        final StackPane stackPane = FormUtils.createStackPane(thumbnailLabel, null,
                durationLabel, durationConstraints,
                copyPane, null,
                copyAreaGlassPane, null
        );

        final Margin thumbnailMargin = trayDisplayProperties.getMarginOr(propertyType + "." + "thumbnail", zeroMargin);

        final JPanel thumbnailPanelContainer = new JPanel(new BorderLayout());
        thumbnailPanelContainer.setOpaque(false);
        // The container adds the margins to the thumbnail size. For example, the default 110 by 62
        // with a margin of 4 on every side gives 118 by 70, which is also fixed as its minimum and
        // maximum size.
        thumbnailPanelContainer.setPreferredSize(new Dimension(thumbnailSize.width + thumbnailMargin.left + thumbnailMargin.right,
                thumbnailSize.height + thumbnailMargin.top + thumbnailMargin.bottom));
        thumbnailPanelContainer.setMinimumSize(thumbnailPanelContainer.getPreferredSize());
        thumbnailPanelContainer.setMaximumSize(thumbnailPanelContainer.getPreferredSize());
        thumbnailPanelContainer.add(stackPane, BorderLayout.CENTER);

        thumbnailPanelContainer.setBorder(thumbnailMargin.createBorder());

        return thumbnailPanelContainer;
    }

    /**
     * Truncates the shot's key to the configured name.maxLen, which defaults to 0 when unset. It
     * uses the vendor's logo for uploads and the subclass's default logo when the vendor is
     * NOT_AN_UPLOAD.
     */
    private Map createNameReplacements() {
        final String name = information.getKey();
        final int nameMaxLen = trayDisplayProperties.getInt(propertyType, "name.maxLen", 0);

        final UploadVendor uploadVendor = information.getUploadVendor();

        final String logoFile = (uploadVendor != UploadVendor.NOT_AN_UPLOAD ? uploadVendor.getLogoFile() : getDefaultLogoFile());
        return FormUtils.createMap("REPLACE_NAME", FormUtils.truncateText(name, nameMaxLen), "REPLACE_LOGO_FILE", logoFile);
    }

    /**
     * Formats the shot's date with the shared short date-and-time style of the default locale and
     * replaces the date-time button's replacement map with it.
     */
    private void updateDateTime() {
        final Map replacements = new HashMap();
        final Date dateTime = information.getDate();
        replacements.put("REPLACE_DATE_TIME", dateTimeFormat.format(dateTime));
        dateTimeEditButton.setReplacements(replacements);
    }

    /**
     * Disposes the TransparentEventsGlassPane found under each thumbnail container and skips any
     * search that returns null.
     */
    public void clearGlassPanes() {
        final TransparentEventsGlassPane normalCardThumbnailGlassPane = (TransparentEventsGlassPane) ComponentUtil.findComponentByType(TransparentEventsGlassPane.class, normalCardThumbnailContainer);
        if (null != normalCardThumbnailGlassPane) {
            normalCardThumbnailGlassPane.dispose();
        }
        final TransparentEventsGlassPane onHoverAndUploadedCardThumbnailGlassPane = (TransparentEventsGlassPane) ComponentUtil.findComponentByType(TransparentEventsGlassPane.class, onHoverAndUploadedCardThumbnailContainer);
        if (null != onHoverAndUploadedCardThumbnailGlassPane) {
            onHoverAndUploadedCardThumbnailGlassPane.dispose();
        }
        final TransparentEventsGlassPane onHoverAndNotUploadedCardThumbnailGlassPane = (TransparentEventsGlassPane) ComponentUtil.findComponentByType(TransparentEventsGlassPane.class, onHoverAndNotUploadedCardThumbnailContainer);
        if (null != onHoverAndNotUploadedCardThumbnailGlassPane) {
            onHoverAndNotUploadedCardThumbnailGlassPane.dispose();
        }
    }
    
    /**
     * Reports a tray history action to analytics.
     */
    void trackAction(final String action){
    	
    	// Only the exact screenshot property key maps to "screenshot"; every other propertyType is
    	// reported as "recording".
    	final String type = propertyType.equals("tray.ui.trayScreenshotActionLabel") ? "screenshot" : "recording";
    	Analytics.track("AppTrayHistoryAction",
    			"type", type,
    			"action", action);
    }
    
}

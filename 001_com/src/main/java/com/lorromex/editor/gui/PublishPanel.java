/*
 * Builds a fixed-width Swing form for publishing: a title field, four visibility buttons, a
 * password field and a publish button, styled from DisplayProperties keys of the form
 * publishPanel.<subType>.<subKey>. The panel hands itself to listener objects for each button and
 * field, while validateTitle, validatePassword and submit check input and report to the
 * PublishListener. setWindow must run before any warning tooltip can appear, because it creates
 * the ToolTipService. The last accepted password and the default visibility are static, so every
 * panel in the process shares them.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.ThreadUtils;
import com.lorromex.display.DisplayLayer;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.DisplayRegistration;
import com.lorromex.display.EditButton;
import com.lorromex.display.EditField;
import com.lorromex.display.FloatingWindow;
import com.lorromex.display.ToolTipService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.HashSet;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class PublishPanel extends JPanel {
    /**
     * Set publishing to match this value.
     */
    Visibility currentVisibility;

    private String subType;
    /**
     * Static, so a password accepted by validatePassword in one panel is written into the password
     * field of every panel built afterwards; it starts empty.
     */
    private static String savedPassword = "";
    /**
     * Static visibility applied through setVisibility at the end of buildPanel, so changing it
     * affects only panels built later.
     */
    static Visibility defaultVisibility = Visibility.Unlisted;
    JPanel authenticatedPanel;
    JPanel outerPanel;
    /**
     * Receives title, password and publish notifications. Its getInformation() may be null, in
     * which case the title starts empty and every non-empty title is reported.
     */
    PublishListener publishListener;
    JPanel passwordPanel;
    JPanel accessPanel;
    EditButton authenticatedEditButton;
    EditButton unlistedEditButton;
    EditButton passwordProtectedEditButton;
    EditButton publicEditButton;

    JTextField nameTextField;
    JPasswordField passwordTextField;
    DisplayProperties displayProperties;

    EditButton infoEditButton;
    EditButton descriptionEditButton;

    EditButton publishEditButton;

    /**
     * Null until setWindow; while it is null, updateWindowLayout does nothing.
     */
    Window window;

    /**
     * Created by setWindow. While it is null, the empty-input branches of validateTitle and
     * validatePassword log an error instead of showing a warning.
     */
    ToolTipService toolTipService;
    /**
     * Handle of the last empty-title tooltip, kept so that a later non-empty title hides that
     * tooltip and no other.
     */
    DisplayRegistration titleWarning;

    /**
     * Create a publishing panel with the given sub type.
     *
     * @param type The sub type used in the resource keys of the panel.
     */
    public PublishPanel(DisplayProperties properties, String type, PublishListener listener) {
        // Must be set first, because buildKey reads it for the background key below and for every
        // key in buildPanel.
        subType = type;

        publishListener = listener;
        displayProperties = properties;
        // With no sub key, buildKey returns just publishPanel.<type>. For type "share" the
        // background comes from "publishPanel.share", and is white when that entry is absent.
        setBackground(
                properties.getBackgroundOr(buildKey(""), DisplayLayer.ofColor(Color.WHITE)).getFillColor());
        add(buildPanel());
    }

    /**
     * Make resource properties that customize visiblity names and descriptions.
     *
     * @param subKey name of the resource entry like "password"
     * @return a name with the type
     */
    private String buildKey(String subKey) {
        // The dot is added only for a non-empty sub key: type "share" with "title" gives
        // "publishPanel.share.title", and with "" gives "publishPanel.share".
        return "publishPanel." + subType + (subKey.isEmpty() ? "" : "." + subKey);
    }

    /**
     * @return the panel with JComponents.
     */
    private JPanel buildPanel() {
        // Gap in pixels, used as both the width and the height of each rigid area between
        // visibility buttons. It is 8 when unset; a non-integer value makes parseInt throw
        // NumberFormatException, so the constructor fails.
        int visibilityRigidAreaSize =
                Integer.parseInt(displayProperties.getValueOr(buildKey("visibilityRigidArea"), "8"));

        // One set instance is handed to all four visibility buttons and to no other EditButton
        // here.
        HashSet visibilityEditButtonKeys = new HashSet<>();

        authenticatedEditButton = new EditButton(displayProperties, buildKey("authenticated"),
                visibilityEditButtonKeys, new AuthenticatedButtonListener(this));

        unlistedEditButton = new EditButton(displayProperties, buildKey("unlisted"), visibilityEditButtonKeys,
                new UnlistedButtonListener(this));

        passwordProtectedEditButton = new EditButton(displayProperties, buildKey("passwordProtected"),
                visibilityEditButtonKeys, new PasswordButtonListener(this));
        publicEditButton = new EditButton(displayProperties, buildKey("public"), visibilityEditButtonKeys,
                new PublicVisibilityListener(this));

        // Make all the same size.
        Dimension sharedSizeRequest = maxPreferredSize(authenticatedEditButton, unlistedEditButton,
                passwordProtectedEditButton, publicEditButton);

        {
            // The minimum is pinned to the shared preferred size so the row layout cannot shrink
            // one button below the others.
            authenticatedEditButton.setPreferredSize(sharedSizeRequest);
            authenticatedEditButton.setMinimumSize(authenticatedEditButton.getPreferredSize());

            unlistedEditButton.setPreferredSize(sharedSizeRequest);
            unlistedEditButton.setMinimumSize(unlistedEditButton.getPreferredSize());

            passwordProtectedEditButton.setPreferredSize(sharedSizeRequest);
            passwordProtectedEditButton.setMinimumSize(passwordProtectedEditButton.getPreferredSize());

            publicEditButton.setPreferredSize(sharedSizeRequest);
            publicEditButton.setMinimumSize(passwordProtectedEditButton.getPreferredSize());
        }

        // The authenticated button and its trailing gap sit in their own opaque row, painted with
        // the panel's background. That row is then nested as the first item of accessPanel.
        authenticatedPanel = FormUtils.createRow(authenticatedEditButton,
                Box.createRigidArea(new Dimension(visibilityRigidAreaSize, visibilityRigidAreaSize)));
        authenticatedPanel.setOpaque(true);
        authenticatedPanel.setBackground(getBackground());

        accessPanel = FormUtils.createRow(authenticatedPanel, unlistedEditButton,
                Box.createRigidArea(new Dimension(visibilityRigidAreaSize, visibilityRigidAreaSize)),
                passwordProtectedEditButton,
                Box.createRigidArea(new Dimension(visibilityRigidAreaSize, visibilityRigidAreaSize)),
                publicEditButton);

        // accessPanel is frozen at its preferred size. Its preferred width then sets the width of
        // the title field, both labels, the password panel and the publish button, so the whole
        // column lines up with the button row.
        accessPanel.setMinimumSize(accessPanel.getPreferredSize());
        accessPanel.setMaximumSize(accessPanel.getPreferredSize());
        accessPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        EditButton publishLabel = new EditButton(displayProperties, buildKey("title"));
        publishLabel.setMinimumSize(publishLabel.getPreferredSize());
        publishLabel.setMaximumSize(publishLabel.getPreferredSize());
        publishLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        nameTextField = EditField.createTextField(displayProperties, buildKey("title"),
                new PublishTitleListener(this));

        nameTextField.setAlignmentX(Component.LEFT_ALIGNMENT);

        // With information present, the field is prefilled with its name; otherwise it starts
        // empty.
        if (null != publishListener.getInformation()) {
            nameTextField.setText(publishListener.getInformation().getName());
        }

        nameTextField.requestFocusInWindow();
        // Puts the caret at the start so the beginning of a long prefilled name is what shows.
        nameTextField.setCaretPosition(0);

        // Only the width changes; the height stays the field's own preferred height.
        nameTextField.setPreferredSize(
                new Dimension(accessPanel.getPreferredSize().width, nameTextField.getPreferredSize().height));
        nameTextField.setMinimumSize(nameTextField.getPreferredSize());
        nameTextField.setMaximumSize(nameTextField.getPreferredSize());

        EditButton whereWillVideoLink = new EditButton(displayProperties, buildKey("visibility"));
        whereWillVideoLink.setMinimumSize(whereWillVideoLink.getPreferredSize());
        whereWillVideoLink.setMaximumSize(whereWillVideoLink.getPreferredSize());

        // Kept as a field, unlike the other labels, and placed beside the visibility label in one
        // row.
        this.infoEditButton = new EditButton(displayProperties, buildKey("info"));
        this.infoEditButton.setMinimumSize(infoEditButton.getPreferredSize());
        this.infoEditButton.setMaximumSize(infoEditButton.getPreferredSize());
        JPanel destinationLabelPanel = FormUtils.createRow(whereWillVideoLink, this.infoEditButton);

        destinationLabelPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        destinationLabelPanel.setMinimumSize(destinationLabelPanel.getPreferredSize());
        destinationLabelPanel.setMaximumSize(destinationLabelPanel.getPreferredSize());

        EditButton whoCanSeeLabel = new EditButton(displayProperties, buildKey("whoCanSee"));
        whoCanSeeLabel.setMinimumSize(whoCanSeeLabel.getPreferredSize());
        whoCanSeeLabel.setMaximumSize(
                new Dimension(Integer.MAX_VALUE, whoCanSeeLabel.getPreferredSize().height));
        whoCanSeeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Stretched to the visibility row width. The minimum and maximum set next replace the
        // earlier ones, pinning the label to exactly that width.
        whoCanSeeLabel.setPreferredSize(
                new Dimension(accessPanel.getPreferredSize().width, whoCanSeeLabel.getPreferredSize().height));
        whoCanSeeLabel.setMinimumSize(whoCanSeeLabel.getPreferredSize());
        whoCanSeeLabel.setMaximumSize(whoCanSeeLabel.getPreferredSize());

        descriptionEditButton = new EditButton(displayProperties, buildKey("description"));
        descriptionEditButton.setMinimumSize(descriptionEditButton.getPreferredSize());
        descriptionEditButton.setMaximumSize(
                new Dimension(Integer.MAX_VALUE, descriptionEditButton.getPreferredSize().height));
        descriptionEditButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        descriptionEditButton.setPreferredSize(new Dimension(accessPanel.getPreferredSize().width,
                descriptionEditButton.getPreferredSize().height));
        descriptionEditButton.setMinimumSize(descriptionEditButton.getPreferredSize());
        descriptionEditButton.setMaximumSize(descriptionEditButton.getPreferredSize());

        // Zero margin, used as the fallback when spaceAbovePublish is not configured.
        DisplayProperties.Margin padding = new DisplayProperties.Margin(0);

        EditButton passwordLabel = new EditButton(displayProperties, buildKey("passwordLabel"));
        passwordLabel.setMinimumSize(passwordLabel.getPreferredSize());
        passwordLabel.setMaximumSize(passwordLabel.getPreferredSize());
        passwordLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        // Edits here reach the panel through a PublishUrlListener; validatePassword reports
        // accepted passwords through onUrlChanged.
        passwordTextField = EditField.createPasswordField(displayProperties, buildKey("password"),
                new PublishUrlListener(this));

        passwordTextField.setAlignmentX(Component.LEFT_ALIGNMENT);
        passwordPanel = FormUtils.createColumn(passwordLabel, passwordTextField);

        passwordPanel.setPreferredSize(
                new Dimension(accessPanel.getPreferredSize().width, passwordPanel.getPreferredSize().height));
        passwordPanel.setMinimumSize(passwordPanel.getPreferredSize());
        passwordPanel.setMaximumSize(passwordPanel.getPreferredSize());

        // The vertical room above the publish button comes from the spaceAbovePublish margin, and
        // is zero when unset.
        Box.Filler spaceAbovePublishButton =
                displayProperties.getMarginOr(buildKey("spaceAbovePublish"), padding).createFiller();

        publishEditButton =
                new EditButton(displayProperties, buildKey("publish"), new PublishActionListener(this));

        publishEditButton.setMinimumSize(publishEditButton.getPreferredSize());
        publishEditButton.setMaximumSize(
                new Dimension(Integer.MAX_VALUE, publishEditButton.getPreferredSize().height));
        publishEditButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Uses the same width pinning as the labels above, so the publish button spans the button
        // row.
        publishEditButton.setPreferredSize(new Dimension(accessPanel.getPreferredSize().width,
                publishEditButton.getPreferredSize().height));
        publishEditButton.setMinimumSize(publishEditButton.getPreferredSize());
        publishEditButton.setMaximumSize(publishEditButton.getPreferredSize());


        outerPanel = FormUtils.createColumn(publishLabel, nameTextField, destinationLabelPanel, accessPanel,
                whoCanSeeLabel, descriptionEditButton, passwordPanel, spaceAbovePublishButton,
                publishEditButton);

        // Prefills the shared static password, which is empty for the first panel.
        passwordTextField.setText(savedPassword);

        // Applies the static default visibility, Unlisted unless changed, through the same
        // event-thread task as any later setVisibility call.
        setVisibility(defaultVisibility);

        return outerPanel;
    }

    /**
     * Starts at 0x0 and raises width and height independently for each component, so the result
     * can combine one component's width with another's height. getPreferredSize is called afresh
     * for each comparison.
     */
    private Dimension maxPreferredSize(Component button1, Component button2, Component button3,
                                       Component button4) {
        Dimension maxSize = new Dimension(0, 0);

        if (button1.getPreferredSize().width > maxSize.width) {
            maxSize.setSize(button1.getPreferredSize().width, maxSize.height);
        }

        if (button1.getPreferredSize().height > maxSize.height) {
            maxSize.setSize(maxSize.width, button1.getPreferredSize().height);
        }

        if (button2.getPreferredSize().width > maxSize.width) {
            maxSize.setSize(button2.getPreferredSize().width, maxSize.height);
        }

        if (button2.getPreferredSize().height > maxSize.height) {
            maxSize.setSize(maxSize.width, button2.getPreferredSize().height);
        }

        if (button3.getPreferredSize().width > maxSize.width) {
            maxSize.setSize(button3.getPreferredSize().width, maxSize.height);
        }

        if (button3.getPreferredSize().height > maxSize.height) {
            maxSize.setSize(maxSize.width, button3.getPreferredSize().height);
        }

        if (button4.getPreferredSize().width > maxSize.width) {
            maxSize.setSize(button4.getPreferredSize().width, maxSize.height);
        }

        if (button4.getPreferredSize().height > maxSize.height) {
            maxSize.setSize(maxSize.width, button4.getPreferredSize().height);
        }

        return maxSize;
    }

    /**
     * @param newVisibility the currently selected radio button.
     */
    public void setVisibility(Visibility newVisibility) {
        // Nothing changes here: the new visibility is wrapped in a VisibilityUpdateTask and handed
        // to ThreadUtils.runOnEventThread.
        ThreadUtils.runOnEventThread(new VisibilityUpdateTask(this, newVisibility));
    }

    /**
     * Refresh the layout of the window that holds the panel.
     */
    final void updateWindowLayout() {
        // Does nothing before setWindow. A FloatingWindow gets a FloatingWindowRefresher and any
        // other window a WindowPackTask; both are queued with invokeLater, so they run after
        // events already pending.
        if (null != window) {
            if (window instanceof FloatingWindow) {
                EventQueue.invokeLater(new FloatingWindowRefresher(this));
            } else {
                EventQueue.invokeLater(new WindowPackTask(this));
            }
        }
    }

    public void setPublishing(boolean newPublishing) {
        // Like setVisibility, this passes the flag to a ControlsEnabledTask run through
        // ThreadUtils.runOnEventThread instead of changing controls directly.
        ThreadUtils.runOnEventThread(new ControlsEnabledTask(this, newPublishing));
    }


    final void validateTitle(String title) {
        // An empty title shows the titleEmptyWarning.html text, or the built-in default, under the
        // title field with no delay. Its registration is stored so the warning can be hidden once
        // a title is typed.
        if (title.isEmpty()) {
            if (null != toolTipService) {
                String warning =
                        displayProperties.getValueOr(buildKey("titleEmptyWarning.html"), "Please Enter a Title");
                toolTipService.deferHide();
                titleWarning = toolTipService.showTooltipAfterDelay(warning, nameTextField, 0);
            } else {
                Logger3.error("PublishPanel.setWindow() must be called before using PublishPanel.");
            }
        } else {
            // A typed title takes the warning down. A non-empty title is reported only when it
            // differs from the current title, or when there is no information.
            toolTipService.hideIfCurrentWith(titleWarning, true);
            // Example: with information named "Demo", the title "Demo" is not reported and "Demo
            // 2" is. With no information, any non-empty title is reported.
            if (null == publishListener.getInformation()
                    || !publishListener.getInformation().getName().equals(title)) {
                publishListener.onTitleChanged(title);
            }
        }
    }

    final void validatePassword(String password) {
        // Works like the title check, but the tooltip sits under the password field and its
        // registration is not kept.
        if (password.isEmpty()) {
            if (null != toolTipService) {
                String warning = displayProperties.getValueOr(buildKey("passwordEmptyWarning.html"),
                        "Please Enter a Password");

                toolTipService.deferHide();
                toolTipService.showTooltipAfterDelay(warning, passwordTextField, 0);
            } else {
                Logger3.error("PublishPanel.setWindow() must be called before using PublishPanel.");
            }
        } else {
            // Only a changed password is stored in the static savedPassword and reported, so
            // entering the same password again triggers nothing. An empty password never replaces
            // the saved one.
            if (!password.equals(savedPassword)) {
                savedPassword = password;
                publishListener.onUrlChanged(password);
            }
        }
    }

    /**
     * Validate the fields and notify the PublishListener onPublished.
     */
    final void submit() {
        // getPassword returns a char array, which is turned into a String for the checks and the
        // publish call.
        String password = new String(passwordTextField.getPassword());

        // Checks run in order and the first failure wins: a missing password counts only for
        // PasswordProtected, then an empty title is checked. Example: Public with an empty
        // password and the title "A" reaches onPublished("A", Public, ""), so the password is
        // passed even when the visibility does not use it.
        if (Visibility.PasswordProtected == currentVisibility && password.isEmpty()) {
            validatePassword("");
        } else {
            if (nameTextField.getText().isEmpty()) {
                validateTitle("");
            } else {
                publishListener.onPublished(nameTextField.getText(), currentVisibility, password);
            }
        }
    }

    /**
     * Set the window used to allow tooltips to be shown.
     *
     * @param newWindow the window that holds the panel.
     */
    public void setWindow(Window newWindow) {
        // The same service is used to install tooltips for the EditButtons. Calling this again
        // replaces the service and adds another close listener to the new window without removing
        // the old one.
        window = newWindow;
        toolTipService = new ToolTipService(newWindow, displayProperties);
        EditButton.installToolTips(displayProperties, newWindow, toolTipService);

        newWindow.addWindowListener(new PublishWindowCloseListener(this, newWindow));
    }

    /**
     * Show an error for publishing.
     *
     * @param errorMessage to show.
     */
    public void showPublishError(String errorMessage) {
        // Uses toolTipService directly, so setWindow must have run first; the error appears at
        // once under the publish button.
        toolTipService.showTooltipAfterDelay(errorMessage, publishEditButton, 0);
    }

    /**
     * The constants are declared in the order Authenticated, Unlisted, PasswordProtected, Public.
     */
    public enum Visibility {
        Authenticated,
        Unlisted,
        PasswordProtected,
        Public;

        /**
         * @return resource style key for the visibility
         */
        public String getKey() {
            // getKey lowercases the constant name, giving "authenticated", "unlisted" and
            // "public". The exception is PasswordProtected, which maps to "password" rather than
            // "passwordprotected".
            if (this == PasswordProtected) {
                return "password";
            }

            return name().toLowerCase();
        }
    }


}

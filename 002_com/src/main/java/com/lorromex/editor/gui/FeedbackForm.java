/*
 * Builds the feedback panel and hands out its widgets through getters, so the caller can fill the
 * text panes, read the email and comment, and wire the send button. The constructor lays out every
 * widget first. It then gives the comment area the email field's 12-point font, fills in the email
 * and passes the area to HtmlUtils for further setup. No listener is attached anywhere in this
 * class; all behaviour is added by whoever holds the getters.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.common.HtmlUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class FeedbackForm {
    private JTextPane topPane;
    private JTextPane bottomPane;
    private JTextPane emailPane;
    private JTextField emailField;
    private JTextArea commentArea;
    private JButton sendButton;
    private JPanel rootPanel;
    private JCheckBox errorLogCheckBox;

    public FeedbackForm(String email) {
        // Must run first: every widget field is null until initComponents assigns it, and the next
        // lines read emailField and commentArea.
        initComponents();
        // initComponents set the email field to 12 point, so the comment area gets the same
        // family, style and size.
        Font commentAreaFont = emailField.getFont();
        commentArea.setFont(commentAreaFont);
        emailField.setText(email);
        HtmlUtils.configureTextArea(commentArea);
    }

    /**
     * The single root component; callers embed this panel to show the form.
     */
    public JPanel getPanel() {
        return rootPanel;
    }

    public JTextPane getTopPane() {
        return topPane;
    }

    public JTextPane getBottomPane() {
        return bottomPane;
    }

    public JTextPane getEmailPane() {
        return emailPane;
    }

    public JTextField getEmailField() {
        return emailField;
    }

    public JTextArea getCommentArea() {
        return commentArea;
    }

    public JButton getSendButton() {
        return sendButton;
    }

    public JCheckBox getErrorLogCheckBox() {
        return errorLogCheckBox;
    }

    /**
     * Builds a three-row grid: topPane in row 0, the bordered input box panel10 in row 1 and
     * bottomPane in row 2.
     */
    private void initComponents() {
        rootPanel = new JPanel();

        //======== rootPanel ========
        {
            // GridLayoutManager takes rows, columns, insets, then horizontal and vertical gaps; -1
            // selects the default gap.
            rootPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
            rootPanel.setOpaque(false);

            //======== panel10 ========
            {
                panel10 = new JPanel();
                panel10.setLayout(new GridLayoutManager(7, 1, new Insets(20, 20, 20, 20), -1, -1));
                // GridConstraints arguments are row, column, row span, column span, anchor, fill,
                // horizontal and vertical size policy, min, preferred and max size, indent and
                // useParentLayout; fill 3 fills both ways, and policy 3 lets the box shrink and
                // grow.
                rootPanel.add(panel10, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
                // A black line border with a null title, so only the frame is drawn.
                panel10.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0xff000000)), null));

                //---- emailPane ----
                emailPane = new JTextPane();
                // Row order inside the box is email pane 0, email label 1, email field 2, comment
                // label 3, comment scroll pane 4, hidden check box row 5 and send row 6.
                panel10.add(emailPane, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 0, null, null, null, 0, false));

                //---- emailLabel ----
                emailLabel = new JLabel();
                emailLabel.setText("Your email address");
                panel10.add(emailLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));

                //---- emailField ----
                emailField = new JTextField();
                // This keeps the default family and style but fixes the size at 12; the
                // constructor copies this font to the comment area.
                emailField.setFont(new Font(emailField.getFont().getName(), emailField.getFont().getStyle(), 12));
                // Anchored west with horizontal fill, with a preferred width of 150 px; a height
                // of -1 leaves the height at its default.
                panel10.add(emailField, new GridConstraints(2, 0, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));

                //======== scrollPane1 ========
                {
                    scrollPane1 = new JScrollPane();
                    // 31 is HORIZONTAL_SCROLLBAR_NEVER and 20 is VERTICAL_SCROLLBAR_AS_NEEDED;
                    // with line wrapping on, the text never needs horizontal scrolling.
                    scrollPane1.setHorizontalScrollBarPolicy(31);
                    scrollPane1.setVerticalScrollBarPolicy(20);
                    // Size policy 5 (can shrink, wants to grow) on both axes lets the comment box
                    // take the spare space in the form.
                    panel10.add(scrollPane1, new GridConstraints(4, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));

                    //---- commentArea ----
                    commentArea = new JTextArea();
                    commentArea.setLineWrap(true);
                    // Wraps at word boundaries rather than mid-word.
                    commentArea.setWrapStyleWord(true);
                    scrollPane1.setViewportView(commentArea);
                }

                //======== panel11 ========
                {
                    panel11 = new JPanel();
                    // One row with two columns and a 5 px top inset that separates it from the
                    // rows above.
                    panel11.setLayout(new GridLayoutManager(1, 2, new Insets(5, 0, 0, 0), -1, -1));
                    panel11.setOpaque(false);
                    panel10.add(panel11, new GridConstraints(6, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));

                    //---- sendButton ----
                    sendButton = new JButton();
                    sendButton.setOpaque(false);
                    sendButton.setText("Send Feedback");
                    panel11.add(sendButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
                    hSpacer1 = new Spacer();
                    // The spacer in column 1 wants to grow and absorbs the row's spare width,
                    // which keeps the send button at its natural size on the left.
                    panel11.add(hSpacer1, new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
                }

                //======== panel12 ========
                {
                    panel12 = new JPanel();
                    panel12.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
                    panel12.setOpaque(false);
                    // The row starts hidden, while the check box inside it starts selected, so
                    // getErrorLogCheckBox reports true even though nothing is shown.
                    panel12.setVisible(false);
                    panel10.add(panel12, new GridConstraints(5, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));

                    //---- errorLogCheckBox ----
                    errorLogCheckBox = new JCheckBox();
                    errorLogCheckBox.setIconTextGap(10);
                    errorLogCheckBox.setOpaque(false);
                    errorLogCheckBox.setSelected(true);
                    errorLogCheckBox.setText("Send detailed error logs with your feedback to help us fix your bug");
                    panel12.add(errorLogCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
                }

                //======== panel13 ========
                {
                    panel13 = new JPanel();
                    panel13.setLayout(new GridLayoutManager(1, 1, new Insets(5, 0, 0, 0), -1, -1));
                    // Placed in row 3, between the email field and the comment scroll pane, with a
                    // 5 px top inset.
                    panel10.add(panel13, new GridConstraints(3, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));

                    //---- commentLabel ----
                    commentLabel = new JLabel();
                    commentLabel.setText("Your comment:");
                    panel13.add(commentLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
                }
            }

            //---- topPane ----
            topPane = new JTextPane();
            // The top and bottom panes sit outside the bordered box; they want to grow
            // horizontally and keep a fixed height.
            rootPanel.add(topPane, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 0, null, null, null, 0, false));

            //---- bottomPane ----
            bottomPane = new JTextPane();
            rootPanel.add(bottomPane, new GridConstraints(2, 0, 1, 1, 0, 3, 4, 0, null, null, null, 0, false));
        }
    }

    /**
     * These fields are declared after initComponents but have no initializers, so nothing
     * overwrites the values initComponents assigns during construction.
     */
    private JPanel panel10;
    private JLabel emailLabel;
    private JScrollPane scrollPane1;
    private JPanel panel11;
    private Spacer hSpacer1;
    private JPanel panel12;
    private JPanel panel13;
    private JLabel commentLabel;

}

package com.lorromex.edit.display;

import com.lorromex.common.Pair;
import com.lorromex.editor.Editor;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Plain document that checks every insert against all validators before accepting it. The last tip
 * a validator returns is shown beside the field.
 */
class PublishOptions$TextValidateDocument
    extends PlainDocument
{
    TextValidator[] m_textValidators;
    JTextComponent m_component;
    boolean m_handledKeyPress;


    PublishOptions$TextValidateDocument(TextValidator... textValidators)
    {
        super();

        m_textValidators = textValidators;
    }
    
    
    /**
     * Tips appear only after attach has been called. Until then m_component is null and tips are
     * skipped.
     */
    final void attach(JTextComponent component)
    {
        m_component = component;
        m_component.addKeyListener(new ValidationKeyListener(this));
    }


    public void insertString(int offset, String s, AttributeSet a)
        throws BadLocationException
    {
        // A null insert is ignored and does not set m_handledKeyPress.
        if (s == null)
        {
            return;
        }

        /*
        * We've at least attempted to insert the string
        */
        m_handledKeyPress = true;

        /*
        * The text as it would be after the insertion
        */
        String orig = getText(0, getLength());
        String newValue =
            orig.substring(0, offset) + s + orig.substring(offset);

        /*
        * Always a single tip here; each validator returns the tip if any,
        * so we overwrite each time, so it just keeps the last tip
        */
        String t = null;

        /*
        * There could be multiple validators, if one says no, we say no
        */
        boolean allows = true;

        // Stops at the first validator that rejects, so later validators neither run nor
        // contribute a tip.
        for (TextValidator v : m_textValidators)
        {
            Pair pair = v.validate(newValue);

            String tip = (String) pair.getSecond();

            if (tip != null)
            {
                t = tip;
            }

            if (!(Boolean) pair.getFirst())
            {
                allows = false;

                break;
            }
        }

        if
        (
            t != null
                &&
            m_component != null && m_component.isShowing()
        )
        {
            Point p = m_component.getLocationOnScreen();

            // The tip's anchor is shifted 5 px left of the field's screen position.
            p.x -= 5;

            Editor.getInstance()
                .showTip("right|center|" + t, m_component,
                    new Rectangle(p, m_component.getSize()), 0);
        }

        // A rejected insert leaves the document unchanged, but its tip has already been shown.
        if (allows)
        {
            super.insertString(offset, s, a);
        }
    }
}

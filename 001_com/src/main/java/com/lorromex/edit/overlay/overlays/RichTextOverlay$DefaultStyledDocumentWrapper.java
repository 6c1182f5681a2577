package com.lorromex.edit.overlay.overlays;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;

/**
 * Stores the text and its character and paragraph runs as plain data in place of the document
 * object.
 */
class RichTextOverlay$DefaultStyledDocumentWrapper
   implements Serializable
{
private static final long serialVersionUID = 1L;
protected int m_length;
protected String m_text;
protected ArrayList m_charRuns = new ArrayList();
protected ArrayList m_parRuns = new ArrayList();

public RichTextOverlay$DefaultStyledDocumentWrapper(DefaultStyledDocument document)
{
 // The read lock keeps text and elements consistent while runs are collected; it is released in
 // finally even if getText fails.
 document.readLock();
 try {
    m_length = document.getLength();
    m_text = document.getText(0, m_length);
    for (int i = 0; i < m_length;) {
       Element element = document.getCharacterElement(i);
       m_charRuns.add(new RichTextOverlay$DefaultStyledDocumentWrapper$Run(element));

       i = element.getEndOffset();
    }
    for (int i = 0; i < m_length;) {
       Element element = document.getParagraphElement(i);
       m_parRuns.add(new RichTextOverlay$DefaultStyledDocumentWrapper$Run(element));

       i = element.getEndOffset();
    }
 }
 catch (BadLocationException ex) {
    throw new RuntimeException(ex);
 }
 finally
 {
    document.readUnlock();
 }
}

/**
 * Text is inserted first, then character runs and then paragraph runs are applied in order, each
 * replacing attributes.
 */
public DefaultStyledDocument toDocument() {
 DefaultStyledDocument document = new DefaultStyledDocument();
 try {
    document.insertString(0, m_text, new SimpleAttributeSet());
    for (RichTextOverlay$DefaultStyledDocumentWrapper$Run run : (ArrayList<RichTextOverlay$DefaultStyledDocumentWrapper$Run>) m_charRuns) {
       document.setCharacterAttributes(run.m_startIndex, run.m_endIndex, run.m_attributeSet, true);
    }
    for (RichTextOverlay$DefaultStyledDocumentWrapper$Run run : (ArrayList<RichTextOverlay$DefaultStyledDocumentWrapper$Run>) m_parRuns) {
       document.setParagraphAttributes(run.m_startIndex, run.m_endIndex, run.m_attributeSet, true);
    }
 } catch (BadLocationException ex) {
    throw new RuntimeException(ex);
 }

 return document;
}

private void writeObject(ObjectOutputStream out) throws IOException
{
 // readObject accepts only version 1 and throws IOException for anything else, so a format change
 // needs both methods updated together.
 out.writeInt(1); // Serialization version
 out.writeInt(m_length);
 out.writeObject(m_text);
 out.writeObject(m_charRuns);
 out.writeObject(m_parRuns);
}

private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
 int serializationVersion = in.readInt();
 if (serializationVersion != 1) {
    throw new IOException("Unsupported internal version: " + serializationVersion + ". This text was encoded with a more recent version.");
 }
 m_length = in.readInt();
 m_text = (String)in.readObject();
 m_charRuns = (ArrayList)in.readObject();
 m_parRuns = (ArrayList)in.readObject();
}
}

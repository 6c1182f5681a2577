/*
 * Escapes a string for use as XML text. It puts the string as the text of a one-element DOM
 * document, serializes the document with US-ASCII output encoding, and cuts out what lies between
 * the element's tags. Markup characters come back as entities and non-ASCII characters as
 * character references; for example "a<b" becomes "a&lt;b".
 */
package com.lorromex.common;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlStringCleaner {


    public static String cleanString(String s) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.newDocument();
            Element element = document.createElement("t");
            element.setTextContent(s);
            document.appendChild(element);

            DOMSource domSource = new DOMSource(document);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Writer writer = new OutputStreamWriter(baos, "UTF8");

            // With (US-)ASCII output encoding the transformer escapes characters that need it.

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // US-ASCII output forces every non-ASCII character to be written as a numeric
            // reference, so the resulting bytes are plain ASCII.
            transformer.setOutputProperty(OutputKeys.ENCODING, "US-ASCII");
            StreamResult result = new StreamResult(writer);
            transformer.transform(domSource, result);
            writer.close();

            String out = new String(baos.toByteArray());
            // The text ends at "</t>", whatever line separator the indenting puts after it.
            int startIndex = out.indexOf("<t>") + 3;
            int endIndex = out.lastIndexOf("</t>");
            s = out.substring(startIndex, endIndex);
        }
        catch(Exception e) {
            // s still holds the input here, because it is reassigned only after a successful
            // substring, so any failure returns the input unchanged.
            Logger3.error("Failed to clean string: " + s, e);
        }
        return s;
    }


}

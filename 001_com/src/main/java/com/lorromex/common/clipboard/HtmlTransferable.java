/*
 * Wraps one HTML string as a Transferable that offers it in three text/html flavors: as the String
 * itself, as a Reader over it, or as a UTF-16 byte stream.
 */
package com.lorromex.common.clipboard;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.InputStream;
import java.io.Reader;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Holds an HTML fragment to be placed onto the clipboard with transferable
 * 
 */
public class HtmlTransferable implements Transferable {

    /**
     * Filled once by the static block and shared by every instance. If one flavor fails to
     * construct, the exception is printed and any flavors after it are not added.
     */
    private static ArrayList FLAVORS = new ArrayList();
    
    static{
        try{
            FLAVORS.add(new DataFlavor("text/html;class=java.lang.String"));
            FLAVORS.add(new DataFlavor("text/html;class=java.io.Reader")); 
            FLAVORS.add(new DataFlavor("text/html;charset=unicode;class=java.io.InputStream"));
        }
        catch(ClassNotFoundException e){
        	e.printStackTrace();
        }
    }

    private String html;

    public HtmlTransferable(String html) {
    	this.html = html ;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return (DataFlavor[]) FLAVORS.toArray(new DataFlavor[0]);
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return FLAVORS.contains(flavor);
    }

    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException {

        // The returned form depends only on the flavor's representation class. Any flavor whose
        // class is String, Reader or InputStream gets data here, whether or not it appears in
        // FLAVORS.
        if (String.class.equals(flavor.getRepresentationClass()))
            return html;
        
        if (Reader.class.equals(flavor.getRepresentationClass()))
            return new StringReader(html);
        
        // Java's UTF-16 charset writes a big-endian byte order mark first, so the text "a" becomes
        // the four bytes FE FF 00 61.
        if (InputStream.class.equals(flavor.getRepresentationClass()))
            return new ByteArrayInputStream(html.getBytes(Charset.forName("UTF-16")));
        
        throw new UnsupportedFlavorException(flavor);
    }

}

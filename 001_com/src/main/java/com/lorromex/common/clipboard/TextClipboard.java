/*
 * Copies a string to the system clipboard as HTML. On Windows it takes a Windows-specific path,
 * and elsewhere it uses the portable AWT clipboard.
 */
package com.lorromex.common.clipboard;

import com.lorromex.common.PlatformUtils;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.lang.reflect.Method;

public class TextClipboard {
	
    public static void copyText(String text){
    	
    	if( PlatformUtils.isWindows() ){    		
    		try {    			
        	    // The class is looked up by name at run time, so this class holds no direct
        	    // reference to it. Any lookup or invocation failure is wrapped in a
        	    // RuntimeException.
        	    Class<?> cl = Class.forName("com.lorromex.common.clipboard.CopyHtmlForWindows");
        	    
        	    Method m = cl.getDeclaredMethod( "toClipBoard", String.class );
        	    m.invoke(null,text);
        	} catch (Exception e) {
        		throw new RuntimeException("Failed to invoke windows toClipboard.", e);
        	} 
    	}
    	else{
    		// A null owner means no callback is made when other content later replaces this one.
    		Transferable htmlTransferable = new HtmlTransferable(text);
            Toolkit.getDefaultToolkit().getSystemClipboard()
            	.setContents(htmlTransferable, null);
    	}
    }
    
}

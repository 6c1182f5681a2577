/*
 * Holds process-wide SOM session state in static fields: the session id, the account email,
 * whether SOM is up, and the registered command listeners. Each setter logs the new value before
 * storing it, and the getters return the stored values, which start as empty strings and false.
 * init opens the editor's SomConnection with a CommandRequestHandler.
 */
package com.lorromex.editor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SomSession {

	static String session = "";
	static String email = "";
	static boolean somUp = false;
	/**
	 * Copy-on-write lets listeners be added or removed while another thread iterates the list.
	 */
	static List listeners = new CopyOnWriteArrayList();
	
	public static String describe(){
		// With the initial values this gives "[, , false]".
		return "["+session+", "+email+", "+somUp+"]";
	}
	
	public static void addListener(CommandListener l){
		listeners.add(l);
	}
	
	public static void removeListener(CommandListener l){
		listeners.remove(l);
	}
	
	public static String getSession(){
		return session;
	}
	
	public static String getEmail(){
		return email;
	}
	
	public static boolean isUp(){
		return somUp;
	}
	
	public static void setSession(String session) {
		com.lorromex.common.Log.info("Setting som session: "+session);
		SomSession.session = session;
	}

	public static void setEmail(String email) {
		com.lorromex.common.Log.info("Setting som email: "+email);
		
		// The word "none", in any case, is ignored and the previous email is kept; a null email
		// throws NullPointerException here.
		if(email.equalsIgnoreCase("none")) return;
		
		SomSession.email = email;
	}

	public static void setUp(boolean somUp) {
		com.lorromex.common.Log.info("Setting som up: "+somUp);
		SomSession.somUp = somUp;
	}
	
	private static com.lorromex.common.SomConnection somClient;
	
	public static void init(){
        // Later calls keep the first connection.
        if (somClient != null) return;
        
        somClient = new com.lorromex.common.SomConnection(com.lorromex.common.ChannelNames.EDITOR, new CommandRequestHandler());
	}
	
}

package com.lorromex.common;

import java.util.HashSet;
import java.util.Set;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

//Shares one main source line between its users
public class AppletLifecycleRegistry{

    //The line if we are currently open or null if not open
    static SourceDataLine line;
    
    //The audio format the line was opened in if the line is open
    static AudioFormat format;
    
    static {
        //Close the line when the process exits
        Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownLineCloser()));
    }
    
    /**
     * Locks the class, the same lock as the synchronized static methods, so acquiring and closing
     * never overlap.
     */
    public static SourceDataLine acquireLine(AudioFormat reqFormat) throws LineUnavailableException {
        // Formats count as compatible when their toString text is equal.
        synchronized(AppletLifecycleRegistry.class) {
            //If we've already got a compatible line open, then return it
            if(line != null && format.toString().equals(reqFormat.toString())) return line;
            //Otherwise the open line has a different format
            if(line != null) throw new LineUnavailableException("Can't get main source line since its open with another format: "+format+" != "+reqFormat);
            
            //If we get here it means that we don't currently have an open line, so we'll open one here
            Logger3.info((Object)("Opening main source line with format: "+reqFormat));
            SourceDataLine newLine = AudioSystem.getSourceDataLine(reqFormat);
            // The line is opened but not started here.
            newLine.open(reqFormat);
            line = newLine;
            format = reqFormat;
            return line;
        }
    }
    
    private static Set users = new HashSet();
    /**
     * Users are a set, so adding the same user twice counts once. Adding a user does not open the
     * line.
     */
    public static synchronized void addUser(Object user){
        Logger3.info((Object)("Marking that this user wants main source line: "+user+" (current num users: "+users.size()+")"));
        users.add(user);
    }
    
    /**
     * The line closes only when no users remain, even if the removed user was unknown.
     */
    public static synchronized void removeUser(Object user){
        if(users.remove(user)){
            Logger3.info((Object)("Marking that this user no longer wants main source line: "+user));
        } else Logger3.warn("Trying to remove user that isn't in our set: "+user);
        
        if(!users.isEmpty()) {
            Logger3.info((Object)("NOT closing main source line since we still have users: "+users.size()));
            return;
        }
        
        if(line != null){
            Logger3.info((Object)("Closing main source line: "+line));
            // Stops output, discards queued data, and then releases the line, clearing both fields
            // so the next acquire reopens it.
            line.stop();
            line.flush();
            line.close();
            
            line = null;
            format = null;
        }
    }
    

    /** addUser, removeUser and acquireLine under the names some callers use. */
    public static void register(Object user) {
        addUser(user);
    }

    public static void unregister(Object user) {
        removeUser(user);
    }

    public static SourceDataLine openLine(AudioFormat reqFormat) throws LineUnavailableException {
        return acquireLine(reqFormat);
    }
}

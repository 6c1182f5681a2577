/*
 * Helpers to create, start, wait for and stop threads, with every thread they touch sharing one
 * logging uncaught-exception handler. Most of the public wait and stop methods are aliases that
 * end in joinNamedThreadOptionallyInterrupting, which either joins with no time limit or
 * interrupts repeatedly and gives up with an exception. runOnEventThread runs work synchronously
 * on the AWT event thread.
 */
package com.lorromex.common;

import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.Thread.UncaughtExceptionHandler;
import java.nio.charset.StandardCharsets;

public class ThreadUtils {

	/**
	 * Created lazily by the first installHandler call, then shared by every thread it is set on.
	 */
	private static UncaughtExceptionHandler defaultHandler;

	/**
	 * Builds a throwaway exception to capture the caller's stack and prints it to a UTF-8 string;
	 * a failure returns a fixed message instead.
	 */
	public static String getStackTraceString() {
		Throwable t = new Exception("Stacktrace");
		try(ByteArrayOutputStream out = new ByteArrayOutputStream();
			PrintStream stream = new PrintStream(out, true, "UTF-8")) {
				t.printStackTrace(stream);
				byte[] bytes = out.toByteArray();
				return new String(bytes, StandardCharsets.UTF_8);
		}
		catch(Exception e) {
			return "getStackTrace() error";
		}
	}

	/**
	 * Returns an unstarted thread; the caller starts it with startWithTarget.
	 */
	public static RunnableThread createThread(String name) {
		RunnableThread thread = new RunnableThread(name);
		installHandler(thread);
		return thread;
	}

	public static Thread startThread(String name, Runnable runnable) {
		Thread thread = new Thread(runnable,name);
		installHandler(thread);
		thread.start();
		return thread;
	}

	/**
	 * Sets the shared handler on the calling thread only, not as the default for all threads.
	 */
	public static void installDefaultHandler() {
		installHandler(Thread.currentThread());
	}
	
	private static void installHandler(Thread thread) {
		if(null == defaultHandler) {
			defaultHandler = new UncaughtLogger(thread);
		}
		thread.setUncaughtExceptionHandler(defaultHandler);
	}
	
	/**
	 * The interrupt is logged and swallowed, and the thread's interrupt status is left cleared.
	 */
	public static void sleepQuietly(long sleepDelayMs) {
		try {
			Thread.sleep(sleepDelayMs);
		} catch (InterruptedException e1) {
			Logger3.log((Object) ("Thread interrupted during sleep: " + Thread.currentThread().getName()));
		}
	}

	/**
	 * One interrupt, then a join with no time limit.
	 */
	public static void interruptAndJoin(Thread thread) {
		if(thread == null)
			return;
		thread.interrupt();
		joinThread(thread);
	}


	public static void joinThread(Thread thread) {
		if(thread == null)
			return;
		String threadName = thread.getName();
		ThreadUtils.joinNamedThreadOptionallyInterrupting(thread,threadName,false);
	}

	public static void joinThreadOptionallyInterrupting(Thread thread, boolean shouldInterrupt) {
		if(thread == null)
			return;
		String threadName = thread.getName();
		ThreadUtils.joinNamedThreadOptionallyInterrupting(thread,threadName,shouldInterrupt);
	}

	 /** Interrupts the thread and waits (a while) for it to end. */
	 public static void stopThread(Thread thread, String threadName) {
		 ThreadUtils.joinNamedThreadOptionallyInterrupting(thread, threadName, true);
	 }

	 public static void join(Thread thread, String threadName) {
		 joinNamedThread(thread, threadName);
	 }

	 public static void awaitThread(Thread thread, String threadName) {
		 joinNamedThread(thread, threadName);
	 }

	 public static void joinNamedThread(Thread thread, String threadName) {
		 ThreadUtils.joinNamedThreadOptionallyInterrupting(thread, threadName, false);
	 }

	 public static void joinNamedThreadOptionallyInterrupting(Thread thread, String threadName, boolean shouldInterrupt) {
		 if(thread == null)
			 return;
		 // A thread that is not alive returns at once; a thread joining itself would wait forever,
		 // so that case is only logged.
		 if(thread.isAlive()) {
			 if(!Thread.currentThread().equals(thread)) {
				 Logger3.log((Object) ("Waiting for thread: " + threadName));
				 long begin = System.currentTimeMillis();
				 try {
					 if(!shouldInterrupt) {
						 thread.join();
					 }
					 else {
						 // Up to 10 rounds of an interrupt followed by a 500 ms join, so about 5
						 // seconds at most before giving up.
						 int actualNumAttempts = 0;
						 int numAttemptsBeforeGivingUp = 10;
						 int chunkMilliseconds = 500;
						 while(actualNumAttempts < numAttemptsBeforeGivingUp && thread.isAlive()==true) {
							 Logger3.log((Object) ("Interrupting thread: " + threadName));
							 thread.interrupt();
							 thread.join(chunkMilliseconds);
							 actualNumAttempts++;
						 }
						 // Logs the stuck thread's stack before throwing, so the log shows where
						 // it is blocked.
						 if(thread.isAlive()==true) {
							 StackTraceElement[] stackTraceElements = thread.getStackTrace();
							 StringBuilder sb = new StringBuilder();
							 for (StackTraceElement ste1 : stackTraceElements) {
								 sb.append("\n\t--> " + ste1);
							 }
							 String msg = "Thread won't die! " + threadName + " (thread: " + thread + "): " + sb.toString();
							 Logger3.warn(msg);
							 throw new RuntimeException("Can't kill thread! " + threadName + " (thread: " + thread + ")");
						 }
					 }
				 } catch (InterruptedException e1) {
					 // Restores this thread's interrupt status, which was cleared when join threw,
					 // so callers can still see it.
					 Thread.currentThread().interrupt();
					 if(thread.isAlive()) {
						 Logger3.log((Object) ("Interrupted while waiting for thread which is still alive: " + threadName));
					 }
				 }
				 Logger3.log((Object) ("Done waiting for thread: " + threadName + " (waited: " + (System.currentTimeMillis()-begin) + ")"));
			 }
			 else {
				 Logger3.log((Object) ("We are currently in thread so not waiting: " + threadName));
			 }
		 }
	 }
	
	 public static Thread start(String name, Runnable runnable) {
		 return startThread(name, runnable);
	 }

	 /** A started thread with the logging handler (see startThread). */
	 public static Thread newThread(String name, Runnable runnable) {
		 return startThread(name, runnable);
	 }

	 /**
	  * Alias for joinNamedThreadOptionallyInterrupting, like stop and the three-argument
	  * awaitThread.
	  */
	 public static void stopThread(Thread thread, String threadName, boolean shouldInterrupt) {
		 joinNamedThreadOptionallyInterrupting(thread, threadName, shouldInterrupt);
	 }

	 public static void stop(Thread thread, String threadName, boolean shouldInterrupt) {
		 joinNamedThreadOptionallyInterrupting(thread, threadName, shouldInterrupt);
	 }

	 public static void awaitThread(Thread thread, String threadName, boolean shouldInterrupt) {
		 joinNamedThreadOptionallyInterrupting(thread, threadName, shouldInterrupt);
	 }

	 public static void awaitThreadWithName(Thread thread, String threadName) {
		 joinNamedThread(thread, threadName);
	 }

	 /**
	  * On the event thread the runnable runs inline, because invokeAndWait throws when called
	  * there; otherwise this blocks until it finishes.
	  */
	 public static void runOnEventThread(Runnable runnable) {
		 if(EventQueue.isDispatchThread()) {
			 runnable.run();
		 }
		 else {
			 try {
				 EventQueue.invokeAndWait(runnable);
			 } catch (Exception e) {
				 Logger3.handleException(e);
			 }
		 }
	 }

}

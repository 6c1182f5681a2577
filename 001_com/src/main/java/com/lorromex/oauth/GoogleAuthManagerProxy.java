/*
 * Forwards account calls to the GoogleDataOAuthManager instance for its scope; in the read-only
 * queries, a NoClassDefFoundError is turned into having no accounts. For the youtube scope,
 * runWhenReady first runs a one-off YouTube id check on a background thread and only then runs the
 * given task. refresh interrupts and joins a check that is still running.
 */
package com.lorromex.oauth;

import com.lorromex.capture.session.CompletionCallback;

import com.lorromex.common.Logger3;
import com.lorromex.common.ThreadUtils;

import java.util.Collections;
import java.util.List;

public class GoogleAuthManagerProxy implements ObservableAccountRegistry {
	/**
	 * Static, so one successful check covers every proxy; YouTubeIdCheckTask sets it only when the
	 * check does not throw.
	 */
	static boolean youtubeIdsChecked = false;
	GoogleDataOAuthManager.Scope scope;
	Thread checkThread;

	public GoogleAuthManagerProxy(GoogleDataOAuthManager.Scope s) {
		this.scope = s;
	}

	@Override
	public void runWhenReady(Runnable runnable) {
		// When the check is already done, there are no accounts or the scope is not youtube, the
		// task runs at once on the calling thread.
		if (!youtubeIdsChecked && !this.getAccounts().isEmpty() && this.scope == GoogleDataOAuthManager.Scope.youtube) {
			this.checkThread = ThreadUtils.startThread("YouTubeIdChecker", new YouTubeIdCheckTask(this, runnable));
		} else {
			runnable.run();
		}
	}

	@Override
	public void refresh() {
		if (this.checkThread != null) {
			Logger3.info("Check thread is active so trying to interrupt it.");
			this.checkThread.interrupt();
			ThreadUtils.joinThreadOptionallyInterrupting(this.checkThread, true);
			this.checkThread = null;
		}
	}

	@Override
	public boolean hasAccount(String email) {
		try {
			return this.delegate().hasAccount(email);
		} catch (NoClassDefFoundError e) {
			return false;
		}
	}

	@Override
	public boolean hasAccounts() {
		try {
			return this.getAccounts().isEmpty();
		} catch (NoClassDefFoundError e) {
			return true;
		}
	}
	
	@Override
	public List<String> getAccounts() {
		try {
			return this.delegate().getAccounts();
		} catch (NoClassDefFoundError e) {
			return Collections.emptyList();
		}
	}

	@Override
	public void removeAccount(String accountNumber) {
		this.delegate().removeAccount(accountNumber);
	}

	@Override
	public CompletionCallback createCallback(MessageSource mediator) {
		return this.delegate().createCallback(mediator);
	}
	
	@Override
	public void startAuthorization() {
		this.delegate().startAuthorization();
	}

	@Override
	public void signOut() {
		this.delegate().signOut();
	}

	/**
	 * Looked up on every call, so each call uses whatever instance getInstance returns for the
	 * scope at that moment.
	 */
	final GoogleDataOAuthManager delegate() {
		return GoogleDataOAuthManager.getInstance(this.scope);
	}
}

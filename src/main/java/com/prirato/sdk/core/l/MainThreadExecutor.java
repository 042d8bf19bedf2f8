package com.prirato.sdk.core.l;

import java.util.concurrent.Executor;

/**
 * Runs each Runnable on the main thread through the delegate of {@link TaskExecutor}.
 */
public final class MainThreadExecutor implements Executor{


	/**
	 * The delegate is read on each call, so replacing it redirects later tasks.
	 */
	@Override
	public void execute(Runnable command) {
		TaskExecutor.getInstance().delegate.executeMain(command);
	}

}

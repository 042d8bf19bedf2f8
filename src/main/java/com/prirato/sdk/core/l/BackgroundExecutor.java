package com.prirato.sdk.core.l;

import java.util.concurrent.Executor;

/**
 * Runs each Runnable on a background thread through the delegate of {@link TaskExecutor}.
 */

public final class BackgroundExecutor implements Executor {

	/**
	 * The delegate is looked up per call, so a swapped delegate applies at once.
	 */
	@Override
	public void execute(Runnable command) {
		TaskExecutor.getInstance().delegate.executeBackground(command);
	}

}

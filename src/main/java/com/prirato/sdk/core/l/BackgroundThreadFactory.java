package com.prirato.sdk.core.l;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the background threads of a {@link HandlerTaskExecutor}.
 */
public class BackgroundThreadFactory implements ThreadFactory {
	public final AtomicInteger count = new AtomicInteger();

	public BackgroundThreadFactory(HandlerTaskExecutor executor) {
	}

	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable);
		// Names run from prirato_background_0 upward, one number per thread created.
		thread.setName("prirato_background_" + count.getAndIncrement());
		return thread;
	}
}

/*
 * Singleton that forwards every call to delegate, which starts as a HandlerTaskExecutor;
 * reassigning delegate changes where later tasks run, including those sent through
 * BackgroundExecutor and MainThreadExecutor.
 */
package com.prirato.sdk.core.l;

public class TaskExecutor extends BaseTaskExecutor {

	public static volatile TaskExecutor instance;

	public BaseTaskExecutor defaultExecutor = new HandlerTaskExecutor();
	public BaseTaskExecutor delegate = defaultExecutor;

	public TaskExecutor() {
	}

	/**
	 * The fast path skips the lock once instance is set, and volatile makes the published instance
	 * visible to other threads.
	 */
	public static TaskExecutor getInstance() {
		if (instance != null) {
			return instance;
		}

		synchronized (TaskExecutor.class) {
			if (instance == null) {
				instance = new TaskExecutor();
			}
		}

		return instance;
	}

	@Override
	public void executeBackground(Runnable runnable) {
		delegate.executeBackground(runnable);
	}

	@Override
	public boolean isMainThread() {
		return delegate.isMainThread();
	}

	@Override
	public void executeMain(Runnable runnable) {
		delegate.executeMain(runnable);
	}
}

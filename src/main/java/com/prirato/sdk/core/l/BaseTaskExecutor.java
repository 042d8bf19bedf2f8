/*
 * Contract for background and main-thread task dispatch plus a main-thread check.
 */
package com.prirato.sdk.core.l;

public abstract class BaseTaskExecutor {
	//将消耗时间任务运行在子线程中
	public abstract void executeBackground(Runnable command);

	//判断当前的线程是否是主线程
	public abstract boolean isMainThread();

	//将任何放入到主线程中，执行该任务
	public abstract void executeMain(Runnable command);
}

/*
 * Runs background tasks on a fixed pool of two threads and main-thread tasks by posting them to a
 * Handler on the main Looper, which is created on first use.
 */
package com.prirato.sdk.core.l;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用于切换线程的类
 */
public class HandlerTaskExecutor extends BaseTaskExecutor {
	public final Object lock = new Object();
	//创建一个主线程的hander
	public volatile Handler mainHandler;
	//创建一个后台线程池
	public final ExecutorService backgroundPool;

	public HandlerTaskExecutor() {
		// The pool never grows past two threads; further tasks wait in the pool's queue until a
		// thread is free.
		backgroundPool = Executors.newFixedThreadPool(2, new BackgroundThreadFactory(this));
	}

	/**
	 * 在后台线程执行任务
	 */
	@Override
	public void executeBackground(Runnable runnable) {
		backgroundPool.execute(runnable);
	}

	/**
	 * 在主线程执行任务
	 */
	@Override
	public void executeMain(Runnable runnable) {
		if (mainHandler == null) {
			// sync if mainHandler is null (the first time)
			synchronized (lock) {
				//避免创建两次主线程的Hander
				if (mainHandler == null) {
					mainHandler = new Handler(Looper.getMainLooper());
				}
			}
		}
		//将这个任务丢入主线程的队列中，让主线程执行这个任务
		mainHandler.post(runnable);
	}

	/**
	 * 判断当前的线程是否为主线程
	 */
	@Override
	public boolean isMainThread() {
		// Compares thread identity, so it works from any thread without creating the Handler.
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}
}

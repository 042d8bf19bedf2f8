package com.prirato.sdk.core.l;

import com.prirato.sdk.core.a.StringBuilderUtil;
import com.prirato.sdk.core.m.LifoBlockingDeque;
import com.prirato.sdk.core.m.QueueType;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Replaces the background side of HandlerTaskExecutor with a three-thread pool whose queue order
 * comes from queueOrder; main-thread posting and the main-thread check are inherited.
 */
public class ThreadPoolTaskExecutor extends HandlerTaskExecutor {
	public static final QueueType queueOrder = QueueType.FIFO;
	public Executor executor;

	public ThreadPoolTaskExecutor() {
		// queueOrder is the constant FIFO, so the LinkedBlockingQueue branch is taken and queued
		// tasks run oldest first.
		final boolean isLifoQueueType = queueOrder == QueueType.LIFO;
		final BlockingQueue<Runnable> queue = isLifoQueueType ? new LifoBlockingDeque<Runnable>() : new LinkedBlockingQueue<Runnable>();
		// Core and maximum size are both 3, so the pool grows to three threads and further tasks
		// wait in the unbounded queue.
		executor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, queue,
				new NamedThreadFactory(3, "uil-pool-"));
	}

	@Override
	public void executeBackground(Runnable runnable) {
		executor.execute(runnable);
	}

	/**
	 * Thread names join the prefix, the shared static pool number, -thread- and a per-factory
	 * counter; the first factory's second thread is uil-pool-1-thread-2.
	 */
	static class NamedThreadFactory implements ThreadFactory {
		public static final AtomicInteger poolNumber = new AtomicInteger(1);

		public final ThreadGroup group;
		public final AtomicInteger threadNumber = new AtomicInteger(1);
		public final String namePrefix;
		public final int priority;

		public NamedThreadFactory(int priority, String threadNamePrefix) {
			this.priority = priority;
			group = Thread.currentThread().getThreadGroup();
			namePrefix = StringBuilderUtil.create(threadNamePrefix).append(poolNumber.getAndIncrement()).append("-thread-")
					.toString();
		}

		@Override
		public Thread newThread(Runnable runnable) {
			// A stack size of 0 leaves the size to the VM; each thread is then made non-daemon and
			// given the constructor's priority, here 3.
			Thread thread = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0);
			if (thread.isDaemon()) {
				thread.setDaemon(false);
			}
			thread.setPriority(priority);
			return thread;
		}
	}
}

package com.prirato.sdk.core.l;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @Test
    public void runsOnTheMainThreadAndInTheBackground() throws Exception {
        TaskExecutor executor = TaskExecutor.getInstance();
        AtomicReference<Boolean> onMain = new AtomicReference<>();
        // Posted to the main looper; it runs only when the looper is idled below.
        new MainThreadExecutor().execute(() -> onMain.set(executor.isMainThread()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, onMain.get());

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> name = new AtomicReference<>();
        // Runs on a real thread, so the test waits on the latch, up to 5 s, instead of idling a
        // looper.
        new BackgroundExecutor().execute(() -> {
            name.set(executor.isMainThread() ? "main" : Thread.currentThread().getName());
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Background threads are named with the prefix "prirato_background_".
        assertTrue(name.get().startsWith("prirato_background_"));
    }
}

package com.tornerel.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.tornerel.ads.dataflyer.log.DataFlyerLogger;
import com.tornerel.ads.dataflyer.sdkapi.Product;
import com.tornerel.ads.mediation.helper.Task;
import com.tornerel.ads.mediation.networkconfig.KuaiShouNativeConfig;
import com.tornerel.ads.mediation.networkconfig.KuaiShouNativeDownloadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MediationPiecesTest {

    @Test
    public void taskParsesItsJsonAndChecksTheStatusExactly() {
        // Status is compared exactly, so lowercase "accepted" below is not accepted.
        Task task = Task.fromJson(JSON.parseObject("{\"taskId\":\"t1\",\"action\":\"open\",\"status\":\"ACCEPTED\"}"));
        assertTrue(task.isAccepted());
        assertFalse(task.isUnAccepted() || task.isComplete() || task.isUnComplete());
        assertEquals("TaskId: t1, Action: open, Status: ACCEPTED", task.toString());
        assertFalse(Task.fromJson(JSON.parseObject("{\"status\":\"accepted\"}")).isAccepted());
    }

    @Test
    public void kuaiShouConfigHandsOnTheListenerOfItsBuilder() {
        KuaiShouNativeDownloadListener listener = new KuaiShouNativeDownloadListener() {
            public void onIdle() {}
            public void onProgressUpdate(int progress) {}
            public void onDownloadFinished() {}
            public void onInstalled() {}
        };
        // The listener is set after build and still reaches the config, so the config reads the
        // builder's listener rather than a copy taken at build.
        KuaiShouNativeConfig.Builder builder = KuaiShouNativeConfig.Builder();
        KuaiShouNativeConfig config = builder.build();
        builder.setListener(listener);
        assertSame(listener, config.getListener());
    }

    @Test
    public void dataFlyerLoggerWritesDebugOnlyWhenEnabled() {
        DataFlyerLogger logger = DataFlyerLogger.getInstance(Product.PriraTo_Sdk);
        // One logger per product: a second lookup gives the same instance.
        assertSame(logger, DataFlyerLogger.getInstance(Product.PriraTo_Sdk));
        // Cleared first, so only lines from the two calls below are counted.
        ShadowLog.clear();
        logger.debugEnabled = false;
        logger.logDebug("Init", "hidden");
        logger.debugEnabled = true;
        logger.logDebug("Init", "shown");
        // Only this logger's tag is read: other threads of the process may log at the same time.
        assertEquals(1, ShadowLog.getLogsForTag("[DataFlyer_PriraTo 1.2.3] : Init").size());
        assertEquals("shown", ShadowLog.getLogsForTag("[DataFlyer_PriraTo 1.2.3] : Init").get(0).msg);
    }
}

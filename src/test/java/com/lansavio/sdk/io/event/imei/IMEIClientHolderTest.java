package com.lansavio.sdk.io.event.imei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMEIClientHolderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    @After
    public void flagOff() {
        // The flag is static, so it is turned off after each test, or it would carry into the next
        // one.
        CoreImei.isImeiToBeRead = false;
    }

    @Test
    public void readsNothingWhileTheFlagIsOff() {
        shadowOf(tm).setImei(0, "860000000000001");
        // With the flag off nothing is read, even though an IMEI is present.
        assertNull(IMEIClientHolder.injectImei(context));
    }

    @Test
    public void joinsTheSlotsUpToTheFirstRepeat() {
        shadowOf(tm).setImei(0, "A1");
        shadowOf(tm).setImei(1, "B2");
        // Slot 2 repeats A1, so reading stops there and C3 in slot 3 is never joined.
        shadowOf(tm).setImei(2, "A1");
        shadowOf(tm).setImei(3, "C3");
        CoreImei.isImeiToBeRead = true;
        assertEquals("A1,B2", IMEIClientHolder.injectImei(context));
    }

    @Test
    public void fallsBackToTheMeidsWhenNoImeiNorDeviceId() {
        // With no IMEI and no device id set, the MEID is returned.
        shadowOf(tm).setMeid("M1");
        CoreImei.isImeiToBeRead = true;
        assertEquals("M1", IMEIClientHolder.injectImei(context));
    }
}

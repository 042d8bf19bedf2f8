package app.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.nefarian.privacy.policy.Constants;
import com.nefarian.privacy.policy.R;
import com.nefarian.privacy.policy.StringFog;
import com.nefarian.privacy.policy.Tag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PolicyWebActivityTest {
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Points every request of the screen at the local stub server.
        Constants.sServerUrl = StubServer.shared().url();
    }

    /**
     * The screen sets its title and back button, then stops in isOnline: the connectivity service
     * is asked for under a hidden (empty) name, so getSystemService gives null.
     */
    @Test
    public void screenShowsTitleAndBackThenStopsAtHiddenServiceName() {
        Intent intent = new Intent(context, PolicyWebActivity.class)
                .putExtra(StringFog.decrypt(""), Tag.USER_AGREEMENT.ordinal());
        ActivityController<PolicyWebActivity> controller = Robolectric.buildActivity(PolicyWebActivity.class, intent);
        // create fails part way; the views set up before the failure are still checked below.
        NullPointerException e = assertThrows(NullPointerException.class, controller::create);
        // The exception must start in isOnline itself, not in a deeper call.
        assertEquals("isOnline", e.getStackTrace()[0].getMethodName());

        PolicyWebActivity activity = controller.get();
        assertEquals("User Agreement", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        WebView webView = activity.findViewById(R.id.webview);
        // Three pages visited in the WebView.
        shadowOf(webView).pushEntryToHistory("file:///first.html");
        shadowOf(webView).pushEntryToHistory("file:///second.html");
        shadowOf(webView).pushEntryToHistory("file:///third.html");
        // The back key with history goes back one page instead of closing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.findViewById(R.id.nav_back).performClick();
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.nav_back).performClick();
        // Three entries allow two steps back; on the third press no history is left, so goBack is
        // not called again and the screen finishes.
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}

package com.prirato.sdk.core.activity;

import android.app.Activity;

/**
 * Base of the SDK's scene screens.
 */
public class BaseActivity extends Activity {
}

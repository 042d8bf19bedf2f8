package com.we.game.sdk.core.factory;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the plugin registered for a plugin type (1 = user plugin), or gives null when none is.
 */
public class PluginFactory {
	private static final String TAG = "PluginFactory";
	private static PluginFactory instance;

	private final Map<Integer, Class<?>> mPlugins = new HashMap<>();

	private PluginFactory() {
	}

	public static PluginFactory getInstance() {
		if (instance == null) {
			instance = new PluginFactory();
		}
		return instance;
	}

	public void registerPlugin(int type, Class<?> pluginClass) {
		// Registering the same type again replaces the earlier class.
		mPlugins.put(type, pluginClass);
	}

	public Object initPlugin(int type) {
		Class<?> pluginClass = mPlugins.get(type);
		if (pluginClass == null) {
			Log.d(TAG, "no plugin of type " + type);
			return null;
		}
		try {
			// Each call makes a new instance; the class needs an accessible no-argument
			// constructor, otherwise the error is logged and null returned.
			return pluginClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			Log.e(TAG, "cannot create plugin " + pluginClass.getName(), e);
			return null;
		}
	}
}

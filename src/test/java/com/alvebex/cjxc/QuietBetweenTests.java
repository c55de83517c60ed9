package com.alvebex.cjxc;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import backend.BackendServer;

/* Before each test's set-up: a reply to the test before lands before Robolectric empties the main looper, not in the new test. */
public class QuietBetweenTests implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		try {
			BackendServer.awaitQuiet(150);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}

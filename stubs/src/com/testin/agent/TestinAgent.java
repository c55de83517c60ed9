/* Stand-in for the Testin crash-reporting SDK's TestinAgent: a reporting service that can't be
 * had here. init does nothing; crashes go to the ordinary Android log. */
package com.testin.agent;

import android.content.Context;

public class TestinAgent {

	public static void init(Context context) {
	}
}

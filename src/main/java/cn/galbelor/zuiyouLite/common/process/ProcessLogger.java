/*
 * Logs debug messages under a fixed tag while debugEnabled is set, formatting only when arguments
 * are given.
 */
package cn.galbelor.zuiyouLite.common.process;

import android.util.Log;

public class ProcessLogger {

	private static boolean debugEnabled = false;

	public static void log(String format, Object... args) {
		if (debugEnabled) {
			if (args.length != 0) {
				format = String.format(format, args);
			}
			Log.d("AndroidProcesses", format);
		}
	}

}

package app.printer.util;

import android.util.Log;

public class Logger {

	/**
	 * Global switch for all library logging. Messages go out at error level under the tag "Telrinix".
	 */
	public static boolean							enabled	= true;

	public static void log(String msg) {
		if (enabled) {
			Log.e("Telrinix", msg);
		}
	}

}

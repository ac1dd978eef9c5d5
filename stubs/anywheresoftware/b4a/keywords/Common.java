// Stand-in for B4A's Common keywords (not served by any registry): only the members this project calls.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import anywheresoftware.b4a.BA;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class Common {
	public static final Object Null = null;
	public static float Density = 1;

	public static class Regex {
		public static String[] Split(String pattern, String text) {
			return Pattern.compile(pattern).split(text);
		}
	}

	public static boolean Not(boolean value) {
		return !value;
	}

	public static double Floor(double number) {
		return Math.floor(number);
	}

	/** A resumable sub as its caller holds it, to wait for its "complete" event. */
	public static class ResumableSubWrapper {
		final BA.ResumableSub rs;

		ResumableSubWrapper(BA.ResumableSub rs) {
			this.rs = rs;
		}
	}

	public static ResumableSubWrapper AsResumableSub(BA.ResumableSub rs) {
		return new ResumableSubWrapper(rs);
	}

	/**
	 * The sub waits until the event is raised on ba; then ba resumes it with the event's params.
	 * With a ResumableSubWrapper as filter it waits for that sub's "complete" event.
	 */
	public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object senderFilter) {
		if (senderFilter instanceof ResumableSubWrapper) {
			((ResumableSubWrapper) senderFilter).rs.completeWaiter = rs;
			((ResumableSubWrapper) senderFilter).rs.completeBA = ba;
			return;
		}
		ba.waitFor(event, rs);
	}

	/** Raises the sub's "complete" event with its return value once the running code has returned. */
	public static void ReturnFromResumableSub(final BA.ResumableSub rs, final Object value) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (rs.completeWaiter != null) {
					try {
						rs.completeWaiter.resume(rs.completeBA, new Object[] {value});
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		});
	}

	public static void StartService(BA ba, Object intent) {
		ba.context.startService((Intent) intent);
	}

	/** Starts an intent or an activity class. */
	public static void StartActivity(BA ba, Object activity) {
		Intent in = activity instanceof Intent ? (Intent) activity : new Intent(ba.context, (Class<?>) activity);
		if (!(ba.context instanceof Activity)) {
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ba.context.startActivity(in);
	}

	public static String BytesToString(byte[] data, int start, int length, String charset) throws UnsupportedEncodingException {
		return new String(data, start, length, charset);
	}
}

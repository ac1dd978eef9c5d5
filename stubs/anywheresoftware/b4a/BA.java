// Stand-in for B4A's runtime class BA (not served by any registry): only the members this project calls.
package anywheresoftware.b4a;

import android.app.Service;
import android.content.Context;
import android.util.Log;

import anywheresoftware.b4a.keywords.Common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BA {
	@Retention(RetentionPolicy.RUNTIME) public @interface Author { String value(); }
	@Retention(RetentionPolicy.RUNTIME) public @interface ActivityObject { }
	@Retention(RetentionPolicy.RUNTIME) public @interface Version { float value(); }
	@Retention(RetentionPolicy.RUNTIME) public @interface ShortName { String value(); }

	/** A sub that waits: resume runs it on from its state with the event's params. */
	public abstract static class ResumableSub {
		public int state;
		/** The sub that waits for this one's "complete" event, and its BA. */
		public ResumableSub completeWaiter;
		public BA completeBA;

		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	public interface IterableList {
		int getSize();

		Object Get(int index);
	}

	public static final Locale cul = Locale.US;
	public static Context applicationContext;

	public final Context context;
	public final BA processBA;
	public Service service;
	public HashMap<String, Method> htSubs = new HashMap<String, Method>();
	private final HashMap<String, List<ResumableSub>> waiting = new HashMap<String, List<ResumableSub>>();
	private final String className;
	private boolean paused = true;

	public BA(Context context, Object layout, BA sharedProcessBA, String packageName, String className) {
		this.context = context;
		this.processBA = sharedProcessBA;
		this.className = className;
		applicationContext = context.getApplicationContext();
		Common.Density = context.getResources().getDisplayMetrics().density;
	}

	public void loadHtSubs(Class<?> cls) {
		for (Method m : cls.getDeclaredMethods()) {
			if (m.getName().startsWith("_")) {
				htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
			}
		}
	}

	public boolean subExists(String sub) {
		return htSubs.containsKey(sub.toLowerCase(cul));
	}

	/** Registers a sub that waits for the event; Common.WaitFor calls it. */
	public void waitFor(String event, ResumableSub rs) {
		String key = event.toLowerCase(cul);
		if (!waiting.containsKey(key)) {
			waiting.put(key, new ArrayList<ResumableSub>());
		}
		waiting.get(key).add(rs);
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	/**
	 * Resumes the first sub that waits for the event, else invokes the module's sub of that name.
	 * While the module is paused only events allowed during a pause are raised.
	 */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
		String key = event.toLowerCase(cul);
		if (paused && !allowDuringPause) {
			LogInfo("ignoring event: " + key);
			return null;
		}
		try {
			List<ResumableSub> subs = waiting.get(key);
			if (subs != null && !subs.isEmpty()) {
				subs.remove(0).resume(this, params);
				return null;
			}
			Method m = htSubs.get(key);
			if (m == null) {
				if (throwErrorIfMissingSub) {
					throw new RuntimeException("Sub " + key + " was not found in " + className);
				}
				return null;
			}
			return m.invoke(null, params);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void setLastException(Exception e) {
		Log.e("B4A", "LastException", e);
	}

	public void setActivityPaused(boolean paused) {
		this.paused = paused;
	}

	/** No hooks are registered here. */
	public boolean runHook(String hook, Object target, Object[] args) {
		return false;
	}

	/** There is no B4A debugger shell here. */
	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	public static void LogInfo(String msg) {
		Log.i("B4A", msg);
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static double ObjectToNumber(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
	}

	public static String NumberToString(double value) {
		return value == Math.floor(value) && !Double.isInfinite(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	public static String NumberToString(int value) {
		return String.valueOf(value);
	}

	/** The index of the first value equal to o (numbers by value), else -1. */
	public static int switchObjectToInt(Object o, Object... values) {
		for (int i = 0; i < values.length; i++) {
			if (o instanceof Number && values[i] instanceof Number
					? ((Number) o).doubleValue() == ((Number) values[i]).doubleValue() : values[i].equals(o)) {
				return i;
			}
		}
		return -1;
	}
}

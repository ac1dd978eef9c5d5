// Stand-in for B4A's ServiceHelper (not served by any registry): only the members this project calls.
package anywheresoftware.b4a.objects;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
	private final Service service;

	public ServiceHelper(Service service) {
		this.service = service;
	}

	/** Nothing is set up process-wide here. */
	public static void init() {
	}

	/** There is no automatic foreground mode here, so the service stops once its work is done. */
	public void StopAutomaticForeground() {
		service.stopSelf();
	}

	/** The starter service is not used here: each service starts at once. */
	public static class StarterHelper {
		public static boolean startFromServiceCreate(BA ba, boolean waitForLayout) {
			return true;
		}

		public static boolean onStartCommand(BA ba, Runnable handleStart) {
			handleStart.run();
			return true;
		}

		/** There is no layout to wait for here. */
		public static void addWaitForLayout(Runnable r) {
			r.run();
		}

		public static void removeWaitForLayout() {
		}

		/**
		 * This stub ignores foreground and always calls startService; B4A starts the service in
		 * the foreground when foreground is true.
		 */
		public static void startServiceFromReceiver(Context context, Intent in, boolean foreground, Class<?> baClass) {
			context.startService(in);
		}

		/** The intent that started the service, or the one that a receiver wrapped in it. */
		public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
			IntentWrapper iw = new IntentWrapper();
			if (intent != null && intent.hasExtra("b4a_internal_intent")) {
				intent = intent.getParcelableExtra("b4a_internal_intent");
			}
			iw.setObject(intent);
			return iw;
		}
	}
}

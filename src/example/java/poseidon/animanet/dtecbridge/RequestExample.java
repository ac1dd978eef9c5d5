package poseidon.animanet.dtecbridge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as Android would, under Robolectric: opens the settings screen, types the settings
 * given as -D properties and saves them, sends one REQUEST built from -D properties to provider
 * and prints the callback's result. Not a test: run it by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestExample {

	@Test
	public void run() throws Exception {
		main screen = Robolectric.buildActivity(main.class).setup().get();
		for (String key : main._keys) {
			String value = System.getProperty(key);
			View field = main._view(key);
			if (value != null && field instanceof CheckBox) {
				((CheckBox) field).setChecked(value.equals("1"));
			} else if (value != null) {
				((TextView) field).setText(value);
			}
		}
		main._view("btnsave").performClick();

		Intent in = new Intent("poseidon.animanet.dtecbridge.REQUEST");
		for (String extra : new String[] {"actiontype", "data", "xristis", "afm", "eponumia", "epagelma", "dieuthinsi", "doi", "tel"}) {
			if (System.getProperty(extra) != null) {
				in.putExtra(extra, System.getProperty(extra));
			}
		}
		if (System.getProperty("iscard") != null) {
			in.putExtra("iscard", Boolean.parseBoolean(System.getProperty("iscard")));
		}
		in.putExtra("package", System.getProperty("package", "com.example.shop"));
		in.putExtra("Callback", System.getProperty("Callback", "RESULT"));
		provider service = Robolectric.buildService(provider.class, in).create().startCommand(0, 0).get();

		Intent callback = null;
		for (long end = System.currentTimeMillis() + 30000; callback == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			callback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (callback == null && shadowOf(service).isStoppedBySelf()) {
				break;
			}
		}
		if (callback == null) {
			System.out.println("no callback; service stopped: " + shadowOf(service).isStoppedBySelf());
		} else {
			System.out.println("callback " + callback.getAction() + ": result=" + callback.getIntExtra("result", 0)
					+ " resultstr=" + callback.getStringExtra("resultstr"));
		}
	}
}

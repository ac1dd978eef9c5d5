package poseidon.animanet.dtecbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import anywheresoftware.b4a.BA;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() throws Exception {
		BA.applicationContext = RuntimeEnvironment.getApplication();
		main.initializeProcessGlobals();
		starter._process_globals();
	}

	private static ViewGroup.MarginLayoutParams lp(String name) {
		return (ViewGroup.MarginLayoutParams) main._view(name).getLayoutParams();
	}

	@Test
	public void saveStoresEachSettingUnderTheNameProviderReadsAndReopenedScreenShowsIt() throws Exception {
		Robolectric.buildActivity(main.class).setup();
		for (String key : main._keys) {
			if (main._view(key) instanceof CheckBox) {
				((CheckBox) main._view(key)).setChecked(key.equals("dtecOpenDrawer"));
			} else {
				((TextView) main._view(key)).setText("v-" + key);
			}
		}
		main._view("btnsave").performClick();
		assertEquals("v-dtecip", starter._settings._getdefault("dtecip", ""));
		assertEquals("v-dtecLineOut3", starter._settings._getdefault("dtecLineOut3", ""));
		assertEquals("1", starter._settings._getdefault("dtecOpenDrawer", ""));
		assertEquals("0", starter._settings._getdefault("dtecfpadescr", ""));

		Robolectric.buildActivity(main.class).setup();
		for (String key : new String[] {"dtecuser", "dtecpasswd", "dtecfpa1", "dtectmima1", "dtecfpa2", "dtectmima2",
				"dtecLineIn1", "dtecLineIn2", "dtecLineOut1", "dtecLineOut2"}) {
			assertEquals("v-" + key, ((TextView) main._view(key)).getText().toString());
		}
		assertEquals(true, ((CheckBox) main._view("dtecOpenDrawer")).isChecked());
		assertEquals(false, ((CheckBox) main._view("dtecfpadescr")).isChecked());
	}

	@Test
	public void aboutButtonOpensAbout() {
		main screen = Robolectric.buildActivity(main.class).setup().get();
		main._view("btnabout").performClick();
		assertEquals(actabout.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutFillsTheScreenAndCentresItsViews() {
		actabout about = Robolectric.buildActivity(actabout.class).setup().get();
		int width = Resources.getSystem().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams panel = about.findViewById(R.id.panel1).getLayoutParams();
		assertEquals(width, panel.width);
		assertEquals(Resources.getSystem().getDisplayMetrics().heightPixels, panel.height);
		for (int id : new int[] {R.id.imageview1, R.id.imageview2, R.id.label1, R.id.label2, R.id.label4}) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) about.findViewById(id).getLayoutParams();
			assertEquals(width / 2 - lp.width / 2, lp.leftMargin);
		}
	}

	@Test
	@Config(qualifiers = "w640dp-h960dp-mdpi")
	public void layoutsScaleWithALargerScreen() {
		Robolectric.buildActivity(main.class).setup();
		// 1 + 0.3 * ((640 + 960) / (320 + 480) - 1) = 1.3
		assertEquals(182, lp("btnabout").width);
		assertEquals(221, lp("btnabout").leftMargin);
		assertEquals(390, lp("dtecip").width);
		assertEquals(71, lp("dtecuser").topMargin);
	}
}

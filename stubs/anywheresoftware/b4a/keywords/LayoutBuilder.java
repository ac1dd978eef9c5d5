// Stand-in for B4A's LayoutBuilder (not served by any registry): loads res/layout files and runs their designer scripts.
package anywheresoftware.b4a.keywords;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.objects.ViewWrapper;

import java.util.LinkedHashMap;

public class LayoutBuilder {
	public static class ViewWrapperAndAnchor {
		public final ViewWrapper vw;

		public ViewWrapperAndAnchor(View view) {
			vw = new ViewWrapper(view);
		}
	}

	private static double scaleRate;
	private static DisplayMetrics screen;

	public static void setScaleRate(double rate) {
		scaleRate = rate;
	}

	/**
	 * Scales each view's position and size by 1 + rate * ((width + height) / (320dip + 480dip) - 1),
	 * so that a layout made for the standard 320x480 screen grows with a larger one.
	 */
	public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
		double scale = 1 + scaleRate * ((screen.widthPixels + screen.heightPixels) / (800 * screen.density) - 1);
		for (ViewWrapperAndAnchor v : views.values()) {
			v.vw.setLeft((int) (v.vw.getLeft() * scale));
			v.vw.setTop((int) (v.vw.getTop() * scale));
			if (v.vw.getWidth() > 0) {
				v.vw.setWidth((int) (v.vw.getWidth() * scale));
			}
			if (v.vw.getHeight() > 0) {
				v.vw.setHeight((int) (v.vw.getHeight() * scale));
			}
		}
	}

	/**
	 * Inflates res/layout/name.xml into parent, keys each view by its id's name and runs the
	 * layout's designer script LS_name with the screen's size.
	 */
	public static LinkedHashMap<String, ViewWrapperAndAnchor> loadLayout(String name, ViewGroup parent) throws Exception {
		String pkg = parent.getContext().getPackageName();
		screen = parent.getResources().getDisplayMetrics();
		View root = LayoutInflater.from(parent.getContext()).inflate(parent.getResources().getIdentifier(name, "layout", pkg), parent, false);
		parent.addView(root);
		LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<String, ViewWrapperAndAnchor>();
		addViews(root, views);
		Class.forName(pkg + ".designerscripts.LS_" + name).getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
				.invoke(null, views, screen.widthPixels, screen.heightPixels, screen.density);
		return views;
	}

	private static void addViews(View v, LinkedHashMap<String, ViewWrapperAndAnchor> views) {
		if (v.getId() != View.NO_ID) {
			views.put(v.getResources().getResourceEntryName(v.getId()), new ViewWrapperAndAnchor(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				addViews(((ViewGroup) v).getChildAt(i), views);
			}
		}
	}
}

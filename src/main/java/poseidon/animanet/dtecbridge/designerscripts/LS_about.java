/*
 * Lays out the about screen: panel1 is stretched to fill the whole width and height, then five
 * named views are centred horizontally while their tops and sizes stay unchanged.
 */
package poseidon.animanet.dtecbridge.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_about{

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		views.get("panel1").vw.setTop((int)((0d * height) - (0)));
views.get("panel1").vw.setHeight((int)((1.0d * height) - (0)));
views.get("panel1").vw.setLeft((int)((0d * width) - (0)));
views.get("panel1").vw.setWidth((int)((1.0d * width) - (0)));
// Each view's left edge is set to half the width minus half its own width, so a width of 480 and a
// view width of 200 give 140; every one of these names must be in the map.
views.get("imageview2").vw.setLeft((int)((0.5d * width) - (views.get("imageview2").vw.getWidth() / 2)));
views.get("imageview1").vw.setLeft((int)((0.5d * width) - (views.get("imageview1").vw.getWidth() / 2)));
views.get("label2").vw.setLeft((int)((0.5d * width) - (views.get("label2").vw.getWidth() / 2)));
views.get("label1").vw.setLeft((int)((0.5d * width) - (views.get("label1").vw.getWidth() / 2)));
views.get("label4").vw.setLeft((int)((0.5d * width) - (views.get("label4").vw.getWidth() / 2)));
		
	}

}

// Stand-in for B4A's ViewWrapper (not served by any registry): position and size live in the view's layout params.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;

public class ViewWrapper {
	private final View view;

	public ViewWrapper(View view) {
		this.view = view;
	}

	public View getObject() {
		return view;
	}

	private ViewGroup.MarginLayoutParams params() {
		return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
	}

	public void setLeft(int left) {
		ViewGroup.MarginLayoutParams lp = params();
		lp.leftMargin = left;
		view.setLayoutParams(lp);
	}

	public int getLeft() {
		return params().leftMargin;
	}

	public void setTop(int top) {
		ViewGroup.MarginLayoutParams lp = params();
		lp.topMargin = top;
		view.setLayoutParams(lp);
	}

	public int getTop() {
		return params().topMargin;
	}

	public void setWidth(int width) {
		ViewGroup.MarginLayoutParams lp = params();
		lp.width = width;
		view.setLayoutParams(lp);
	}

	public int getWidth() {
		return params().width;
	}

	public void setHeight(int height) {
		ViewGroup.MarginLayoutParams lp = params();
		lp.height = height;
		view.setLayoutParams(lp);
	}

	public int getHeight() {
		return params().height;
	}
}

// Stand-in for B4A's IntentWrapper (not served by any registry): only the members this project calls.
package anywheresoftware.b4a.objects;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

public class IntentWrapper {
	private Intent intent;

	public void setObject(Intent intent) {
		this.intent = intent;
	}

	public Intent getObject() {
		return intent;
	}

	public void Initialize(String action, String uri) {
		intent = new Intent(action);
		if (uri != null && uri.length() > 0) {
			intent.setData(Uri.parse(uri));
		}
	}

	public String getAction() {
		return intent.getAction();
	}

	/** A component "package/class"; any other text clears the component. */
	public void SetComponent(String component) {
		intent.setComponent(ComponentName.unflattenFromString(component));
	}

	public void AddCategory(String category) {
		intent.addCategory(category);
	}

	public void SetPackage(String packageName) {
		intent.setPackage(packageName);
	}

	public void SetType(String type) {
		intent.setDataAndType(intent.getData(), type);
	}

	public boolean HasExtra(String name) {
		return intent.hasExtra(name);
	}

	public Object GetExtra(String name) {
		return intent.getExtras() == null ? null : intent.getExtras().get(name);
	}

	public void PutExtra(String name, Object value) {
		if (value instanceof Integer) {
			intent.putExtra(name, (Integer) value);
		} else {
			intent.putExtra(name, value == null ? null : String.valueOf(value));
		}
	}
}

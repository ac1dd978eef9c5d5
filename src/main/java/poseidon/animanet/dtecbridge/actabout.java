package poseidon.animanet.dtecbridge;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.LayoutBuilder;

/**
 * The About screen.
 */
public class actabout extends Activity {
    public static actabout mostCurrent;
    public BA activityBA;

    public static Class<?> getObject() {
        return actabout.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        activityBA = new BA(this, null, null, "poseidon.animanet.dtecbridge", "poseidon.animanet.dtecbridge.actabout");
        activityBA.loadHtSubs(this.getClass());
        main.initializeProcessGlobals();
        BA.LogInfo("** Activity (actabout) Create **");
        activityBA.raiseEvent2(null, true, "activity_create", true, savedInstanceState == null);
    }

    public Common __c = null;

    public static String _process_globals() throws Exception {
        return "";
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        LayoutBuilder.loadLayout("about", (ViewGroup) mostCurrent.findViewById(android.R.id.content));
        return "";
    }
}

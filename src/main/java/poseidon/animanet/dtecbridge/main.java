package poseidon.animanet.dtecbridge;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

/**
 * The settings screen: one field for each setting that provider reads, named as the setting.
 */
public class main extends Activity {
    public static main mostCurrent;
    private static boolean processGlobalsRun = false;
    public BA activityBA;

    public static Class<?> getObject() {
        return main.class;
    }

    public static void initializeProcessGlobals() {
        if (processGlobalsRun) {
            return;
        }
        processGlobalsRun = true;
        try {
            main._process_globals();
            starter._process_globals();
            general._process_globals();
            provider._process_globals();
            actabout._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        activityBA = new BA(this, null, null, "poseidon.animanet.dtecbridge", "poseidon.animanet.dtecbridge.main");
        activityBA.loadHtSubs(this.getClass());
        initializeProcessGlobals();
        BA.LogInfo("** Activity (main) Create **");
        activityBA.raiseEvent2(null, true, "activity_create", true, savedInstanceState == null);
    }

    @Override
    public void onResume() {
        super.onResume();
        activityBA.setActivityPaused(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        activityBA.setActivityPaused(true);
    }

    public Common __c = null;
    public LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> _views = null;
    public static String[] _keys = new String[] {"dtecip", "dtecuser", "dtecpasswd", "dtecfpa1", "dtectmima1", "dtecfpa2",
            "dtectmima2", "dtecfpadescr", "dtecOpenDrawer", "dtecLineIn1", "dtecLineIn2", "dtecLineOut1", "dtecLineOut2", "dtecLineOut3"};

    public static String _process_globals() throws Exception {
        return "";
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        mostCurrent._views = LayoutBuilder.loadLayout("layout", (ViewGroup) mostCurrent.findViewById(android.R.id.content));
        mostCurrent._views.putAll(LayoutBuilder.loadLayout("settings", (ViewGroup) _view("pnlmain")));
        mostCurrent._views.putAll(LayoutBuilder.loadLayout("settingslayout", (ViewGroup) _view("svsettings")));
        for (String _key : _keys) {
            String _s = BA.ObjectToString(starter._settings._getdefault(_key, ""));
            if (_view(_key) instanceof CheckBox) {
                ((CheckBox) _view(_key)).setChecked(_s.equals("1"));
            } else {
                ((TextView) _view(_key)).setText(_s);
            }
        }
        _onclick("btnsave");
        _onclick("btnabout");
        return "";
    }

    public static View _view(String _name) {
        return mostCurrent._views.get(_name).vw.getObject();
    }

    public static void _onclick(final String _name) {
        _view(_name).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mostCurrent.activityBA.raiseEvent(v, _name + "_click");
            }
        });
    }

    public static String _btnsave_click() throws Exception {
        for (String _key : _keys) {
            if (_view(_key) instanceof CheckBox) {
                starter._settings._put(_key, ((CheckBox) _view(_key)).isChecked() ? "1" : "0");
            } else {
                starter._settings._put(_key, ((TextView) _view(_key)).getText().toString());
            }
        }
        return "";
    }

    public static String _btnabout_click() throws Exception {
        Common.StartActivity(mostCurrent.activityBA, actabout.getObject());
        return "";
    }
}

package poseidon.animanet.dtecbridge;

import android.content.Context;
import android.content.SharedPreferences;

import anywheresoftware.b4a.BA;

/**
 * The settings store, kept in the app's SharedPreferences.
 */
public class keyvaluestore {
    private SharedPreferences _prefs = null;

    public String _initialize() throws Exception {
        _prefs = BA.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        return "";
    }

    public Object _getdefault(String _key, Object _defaultvalue) throws Exception {
        if (_prefs.contains(_key)) {
            return _prefs.getString(_key, "");
        }
        return _defaultvalue;
    }

    public String _put(String _key, Object _value) throws Exception {
        _prefs.edit().putString(_key, BA.ObjectToString(_value)).commit();
        return "";
    }
}

/*
 * Static helpers that take a BA context: they count separator-delimited parts of a text, pick one
 * such part, make a random UUID string and open a web address in the browser. Errors caught by the
 * counting and browser helpers are stored as the last exception, on the process BA if there is one
 * and otherwise on the passed BA.
 */
package poseidon.animanet.dtecbridge;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.phone.Phone;

import java.util.Arrays;

public class general {
	private static general mostCurrent = new general();
	public Common __c = null;
	public main mainActivity = null;
	public actabout aboutActivity = null;
	public provider providerModule = null;
	public starter starterModule = null;
/**
 * This code module has no instance object to return, so every call throws.
 */
public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
}
public static int  _countparts(BA _ba,String _text,String _separator) throws Exception{
String[] _parts = null;
_parts = new String[(int) (0)];
Arrays.fill(_parts,"");
// Whitespace-only text counts as zero parts, unlike _splitpart, which checks raw length; so does
// an empty separator.
if (((_text.trim()).length()==0) || (_separator.length()==0)) { 
return (int) (0);
 };
// escape separators that have a special meaning in a regex
if (_separator.equals("\\")) { 
_separator = "\\\\";};
if (_separator.equals("|")) { 
_separator = "\\|";};
try {
// The separator works as a regex pattern. A split error makes the method return 0, and "a,b,c"
// with "," gives 3.
_parts = Common.Regex.Split(_separator,_text);
 } 
       catch (Exception e) {
			(_ba.processBA != null ? _ba.processBA : _ba).setLastException(e);
return 0;
 };
return _parts.length;
}
public static String  _process_globals() throws Exception{
return "";
}
public static String  _randomuuid(BA _ba) throws Exception{
Reflection _r = null;
_r = new Reflection();
// Calls java.util.UUID.randomUUID through reflection and returns its standard hyphenated text
// form.
_r.Target = _r.RunStaticMethod("java.util.UUID","randomUUID",(Object[])(Common.Null),(String[])(Common.Null));
return BA.ObjectToString(_r.RunMethod("toString"));
}
public static String  _splitpart(BA _ba,String _text,String _separator,long _partnumber) throws Exception{
String[] _parts = null;
_parts = new String[(int) (0)];
Arrays.fill(_parts,"");
if (_text.length()==0 || _separator.length()==0 || _partnumber<=0) { 
return "";
 };
// escape separators that have a special meaning in a regex
if (_separator.equals("\\")) { 
_separator = "\\\\";};
if (_separator.equals("|")) { 
_separator = "\\|";};
// This split is not wrapped in a try block, so a regex error goes to the caller.
_parts = Common.Regex.Split(_separator,_text);
if (_partnumber>_parts.length) { 
return "";};
// The part number counts from 1, so "a,b,c" split on "," gives "b" for 2 and "" for 4, which is
// past the three parts.
return _parts[(int) (_partnumber-1)];
}
public static String  _openurl(BA _ba,String _url) throws Exception{
Phone.PhoneIntents _shareintent = null;
_shareintent = new Phone.PhoneIntents();
if ((_url.trim()).length()==0) { 
return "";};
if (_url.toLowerCase().indexOf("http://")==-1 && _url.toLowerCase().indexOf("https://")==-1) { 
_url = "http://"+_url;};
try {
Common.StartActivity(_ba.processBA == null ? _ba : _ba.processBA,(_shareintent.OpenBrowser(_url.trim())));
 } 
       catch (Exception e5) {
			(_ba.processBA != null ? _ba.processBA : _ba).setLastException(e5);
 };
// Returns an empty string whether or not the browser was started.
return "";
}
}

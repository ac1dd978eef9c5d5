// Stand-in for the B4A Reflection library (not served by any registry): only the members this project calls.
package anywheresoftware.b4a.agraham.reflection;

import java.lang.reflect.Method;

public class Reflection {
	public Object Target;

	/** Runs a static method; types names the parameter classes, null for none. */
	public Object RunStaticMethod(String className, String method, Object[] args, String[] types) throws Exception {
		Class<?>[] classes = new Class<?>[types == null ? 0 : types.length];
		for (int i = 0; i < classes.length; i++) {
			classes[i] = Class.forName(types[i]);
		}
		return Class.forName(className).getMethod(method, classes).invoke(null, args);
	}

	/** Runs a method without parameters on Target. */
	public Object RunMethod(String method) throws Exception {
		Method m = Target.getClass().getMethod(method);
		return m.invoke(Target);
	}
}

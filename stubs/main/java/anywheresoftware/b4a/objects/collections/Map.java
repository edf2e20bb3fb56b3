// Replacement for the app's runtime library: a map.
package anywheresoftware.b4a.objects.collections;

public class Map extends anywheresoftware.b4a.AbsObjectWrapper<java.util.Map<Object, Object>> {
	public Object Get(Object key) {
		return getObject().get(key);
	}

	public List Keys() {
		return ConvertToWrapper(new List(), new java.util.ArrayList<Object>(getObject().keySet()));
	}
}

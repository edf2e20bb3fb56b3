// Replacement for the app's runtime library: a list.
package anywheresoftware.b4a.objects.collections;

/**
 * Before Initialize these throw NullPointerException, where B4A raises "Object should first be
 * initialized".
 */
public class List extends anywheresoftware.b4a.AbsObjectWrapper<java.util.List<Object>> {
	public void Initialize() {
		ConvertToWrapper(this, new java.util.ArrayList<Object>());
	}

	public void Clear() {
		getObject().clear();
	}

	public void Add(Object item) {
		getObject().add(item);
	}

	public Object Get(int index) {
		return getObject().get(index);
	}

	public int getSize() {
		return getObject().size();
	}
}

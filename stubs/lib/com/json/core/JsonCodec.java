/*
 * Stand-in written for this project for the JSON codec library "com.json.core", which no package
 * registry serves. It keeps only the members the app calls: toJson(List) writes a list of plain
 * beans as a JSON array of objects, and parseList(String, Class) reads such an array back into
 * new beans. The work is handed on to org.json. Each bean's own non-static, non-transient fields
 * (in its class and superclasses) are written and read by name; only String, boolean, int, long,
 * float and double fields (and their boxed types) are handled, other fields are left out. The
 * bean class needs a no-argument constructor. It does not handle nested beans, maps or arrays.
 */
package com.json.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class JsonCodec {

	private JsonCodec() {
	}

	public static String toJson(List<?> list) {
		try {
			JSONArray array = new JSONArray();
			for (Object bean : list) {
				JSONObject object = new JSONObject();
				for (Field field : fieldsOf(bean.getClass())) {
					Object value = field.get(bean);
					if (value != null) {
						object.put(field.getName(), value);
					}
				}
				array.put(object);
			}
			return array.toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Returns a new ArrayList, so the caller may add to it.
	 */
	public static <T> List<T> parseList(String json, Class<T> type) {
		try {
			JSONArray array = new JSONArray(json);
			List<T> list = new ArrayList<T>();
			List<Field> fields = fieldsOf(type);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				T bean = type.newInstance();
				for (Field field : fields) {
					String name = field.getName();
					if (object.isNull(name)) {
						continue;
					}
					Class<?> fieldType = field.getType();
					if (fieldType == String.class) {
						field.set(bean, object.getString(name));
					} else if (fieldType == boolean.class || fieldType == Boolean.class) {
						field.set(bean, object.getBoolean(name));
					} else if (fieldType == int.class || fieldType == Integer.class) {
						field.set(bean, object.getInt(name));
					} else if (fieldType == long.class || fieldType == Long.class) {
						field.set(bean, object.getLong(name));
					} else if (fieldType == float.class || fieldType == Float.class) {
						field.set(bean, (float) object.getDouble(name));
					} else if (fieldType == double.class || fieldType == Double.class) {
						field.set(bean, object.getDouble(name));
					}
				}
				list.add(bean);
			}
			return list;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		} catch (InstantiationException e) {
			throw new IllegalArgumentException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * The fields of type and its superclasses that hold a String, a number or a boolean.
	 */
	private static List<Field> fieldsOf(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
					continue;
				}
				Class<?> fieldType = field.getType();
				if (fieldType == String.class || fieldType.isPrimitive() && fieldType != char.class
						&& fieldType != byte.class && fieldType != short.class
						|| fieldType == Boolean.class || fieldType == Integer.class || fieldType == Long.class
						|| fieldType == Float.class || fieldType == Double.class) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}
}

package com.cyrirex.utils;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;

public class ObjectConvertUtils {

	/**
	 * A mutable map of the bean's readable properties, a copy of a map, or an empty map for null.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Map objectToMap(Object object) {
		if (object == null) {
			return new HashMap();
		}
		if (object instanceof Map) {
			return new HashMap((Map) object);
		}
		return properties(object, false);
	}

	/**
	 * The bean's readable properties that are not null, as text.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> convertBeanToMap(Object bean) {
		return properties(bean, true);
	}

	@SuppressWarnings("rawtypes")
	private static Map properties(Object bean, boolean asText) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			BeanInfo info = Introspector.getBeanInfo(bean.getClass(), Object.class);
			for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
				if (pd.getReadMethod() == null) {
					continue;
				}
				Object value = pd.getReadMethod().invoke(bean);
				if (!asText) {
					map.put(pd.getName(), value);
				} else if (value != null) {
					map.put(pd.getName(), value.toString());
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot read the properties of " + bean.getClass().getName(), e);
		}
		return map;
	}
}

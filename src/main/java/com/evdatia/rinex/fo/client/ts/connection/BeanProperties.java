package com.evdatia.rinex.fo.client.ts.connection;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

/** Reads the bean properties the table models show in their columns. */
public final class BeanProperties {

	private BeanProperties() {
	}

	/** The type of the bean's property, Object when the bean has no such property. */
	public static Class<?> getPropertyType(final Object bean, final String propertyName) {
		final BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(bean);
		// Checking readability first makes an unknown or write-only name give null rather than
		// throw.
		final Class<?> type = wrapper.isReadableProperty(propertyName) ? wrapper.getPropertyType(propertyName) : null;
		// The Object fallback keeps a column class from ever being null.
		return type != null ? type : Object.class;
	}

	/** The value of the bean's property, null when the bean has no such property. */
	public static Object getPropertyValue(final Object bean, final String propertyName) {
		final BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(bean);
		return wrapper.isReadableProperty(propertyName) ? wrapper.getPropertyValue(propertyName) : null;
	}
}

/*
 * Lazily creates one process-wide instance under the class lock; put and get lock that instance,
 * so threads see each other's writes. Values are untyped, so readers cast, and missing keys give
 * null.
 */
package com.belredor.taxiuser.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared key/value store for values handed between screens.
 */
public class XclSingleton {

	private static XclSingleton instance;

	private final Map<String, Object> map = new HashMap<>();

	private XclSingleton() {
	}

	public static synchronized XclSingleton getInstance() {
		if (instance == null) {
			instance = new XclSingleton();
		}
		return instance;
	}

	public synchronized void put(String key, Object value) {
		map.put(key, value);
	}

	public synchronized Object get(String key) {
		return map.get(key);
	}
}

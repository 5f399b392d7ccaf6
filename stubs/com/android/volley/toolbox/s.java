// Stand-in for the app's fork of the Volley HTTP library: s is a least-recently-used cache bounded by the sum of b(K,V).
package com.android.volley.toolbox;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class s<K, V> {
	private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>(0, 0.75f, true);
	private final int max;
	private int size;

	public s(int max) {
		this.max = max;
	}

	public synchronized V a(K key) {
		return map.get(key);
	}

	public synchronized V a(K key, V value) {
		V old = map.put(key, value);
		if (old != null) {
			size -= b(key, old);
		}
		size += b(key, value);
		Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
		while (size > max && it.hasNext()) {
			Map.Entry<K, V> eldest = it.next();
			size -= b(eldest.getKey(), eldest.getValue());
			it.remove();
		}
		return old;
	}

	public synchronized V b(K key) {
		V old = map.remove(key);
		if (old != null) {
			size -= b(key, old);
		}
		return old;
	}

	public synchronized void a() {
		map.clear();
		size = 0;
	}

	/** The size of one entry; 1 unless overridden. */
	protected int b(K key, V value) {
		return 1;
	}
}

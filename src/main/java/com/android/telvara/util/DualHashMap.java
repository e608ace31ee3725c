/*
 * Keeps a one-to-one mapping in two HashMaps so lookups work from key to value and from value to
 * key. Before storing, put drops any pair that already holds the key or the value, so after put(a,
 * 1) and then put(b, 1) only b maps to 1 and getKey(1) returns b.
 */
package com.android.telvara.util;

import java.util.HashMap;

public class DualHashMap<TKey, TValue> {
	
	HashMap<TKey, TValue> mKeyToValue = new HashMap<TKey, TValue>();
	HashMap<TValue, TKey> mValueToKey = new HashMap<TValue, TKey>();
	
	public TValue get(TKey key) {
		return mKeyToValue.get(key);
	}
	
	public TKey getKey(TValue value) {
		return mValueToKey.get(value);
	}
	
	public void put(TKey key, TValue value) {
		remove(key);
		removeByValue(value);
		mKeyToValue.put(key, value);
		mValueToKey.put(value, key);
	}
	
	public void remove(TKey key) {
		if (get(key) != null) {
			mValueToKey.remove(get(key));
		}
		mKeyToValue.remove(key);
	}
	
	public void removeByValue(TValue value) {
		if (getKey(value) != null) {
			mKeyToValue.remove(getKey(value));
		}
		mValueToKey.remove(value);
	}
}

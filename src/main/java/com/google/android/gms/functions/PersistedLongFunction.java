/*
 * Exposes one nullable Long as a single-entry map under key 0 and reads it back from JSON through
 * the inherited parse.
 */
package com.google.android.gms.functions;

import java.util.HashMap;

@SuppressWarnings("WeakerAccess")
public class PersistedLongFunction extends PersistentStore<Integer, Long> {
	public Long value;

	public PersistedLongFunction() {}

	public PersistedLongFunction(String jsonValue) {
		load(jsonValue);
	}

	@Override
	protected HashMap<Integer, Long> toMap() {
		HashMap<Integer, Long> map = new HashMap<>();
		map.put(0, value);
		return map;
	}

	@Override
	protected void load(String json) {
		HashMap<Integer, Long> map = parse(json);
		// A null parse result leaves the value as it was, while a map without key 0 sets it to
		// null.
		if (map != null) {
			value = map.get(0);
		}
	}
}

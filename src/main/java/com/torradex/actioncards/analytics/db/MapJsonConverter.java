/*
 * Converts between JSON text and string-keyed maps with Moshi, one adapter for String values and
 * one for arbitrary values, both built with the SingleToArray factory. Null input gives null
 * output in each direction, and parse failures escape unchecked through rethrowUnchecked.
 */
package com.torradex.actioncards.analytics.db;

import com.torradex.actioncards.feed.lib.SingleToArray;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.lang.reflect.Type;
import java.util.Map;

public final class MapJsonConverter {
	private final JsonAdapter<Map<String, Object>> anyMapAdapter;
	private final JsonAdapter<Map<String, String>> stringMapAdapter;

	public MapJsonConverter() {
		// Both adapters are requested for the raw Map type and assigned to typed fields, so the
		// declared value types are not checked at runtime.
		JsonAdapter<Map<String, String>> adapter = new Moshi.Builder().add(SingleToArray.Adapter.FACTORY).build().adapter((Type) Map.class);
		this.stringMapAdapter = adapter;
		JsonAdapter<Map<String, Object>> adapter2 = new Moshi.Builder().add(SingleToArray.Adapter.FACTORY).build().adapter((Type) Map.class);
		this.anyMapAdapter = adapter2;
	}

	public final String mapToJson(Map<String, Object> map) {
		if (map != null) {
			return this.anyMapAdapter.toJson(map);
		}
		return null;
	}

	public final Map<String, String> jsonToStringMap(String str) {
		try {
			if (str != null) {
				return this.stringMapAdapter.fromJson(str);
			}
			return null;
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	public final String stringMapToJson(Map<String, String> map) {
		if (map != null) {
			return this.stringMapAdapter.toJson(map);
		}
		return null;
	}

	public final Map<String, Object> jsonToAnyMap(String str) {
		try {
			if (str != null) {
				return this.anyMapAdapter.fromJson(str);
			}
			return null;
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}

	// Rethrows any throwable, checked ones included, without declaring it
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The erased cast rethrows the original throwable, even a checked IOException from
		// fromJson; it never returns, and callers write throw only to end the path for the
		// compiler.
		throw (T) thrown;
	}
}

/*
 * Collects request parameters in a LinkedHashMap, so they keep the order they were added in. Each
 * add returns this, so calls chain. getMap hands the live map to code in the same package, and
 * hasFile lets that code choose a multipart body. A later add with a name already present replaces
 * the value but keeps the name's first position.
 */
package com.teltario.socialnetwork.plurk.sdk.skeleton;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one Plurk API call, in the order they were added. A File value makes the
 * request multipart (the picture upload); every other value is sent as its text.
 */
public class Args {
	private final Map<String, Object> mArgs = new LinkedHashMap<String, Object>();

	public Args() {
	}

	/**
	 * Adds every parameter of other; null adds nothing.
	 */
	public Args add(Args other) {
		if (other != null) {
			mArgs.putAll(other.mArgs);
		}
		return this;
	}

	/**
	 * A null value is not added.
	 */
	public Args add(String name, Object value) {
		if (value != null) {
			// Values other than File are stored as their toString() text at the moment of the
			// call, so later changes to the object are not seen.
			mArgs.put(name, (value instanceof File) ? value : value.toString());
		}
		return this;
	}

	Map<String, Object> getMap() {
		return mArgs;
	}

	boolean hasFile() {
		for (Object v : mArgs.values()) {
			if (v instanceof File) {
				return true;
			}
		}
		return false;
	}
}

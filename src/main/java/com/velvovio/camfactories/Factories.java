/*
 * createFactory returns null for every argument.
 */
package com.velvovio.camfactories;

public class Factories {
	public static CamFactory createFactory(int f) {
		return null;
	}
}

/*
 * Base for factories that build annotations by index, holding the resources and the number of
 * types. types() builds a throwaway annotation per index just to read its plural name, decoding a
 * bitmap each time.
 */
package com.velvovio.camfactories;

import android.content.res.Resources;

import java.util.Vector;

public abstract class CamFactory {
	
	protected int mCount = 0;
	protected Resources mResources = null;
	
	public CamFactory(Resources r, int count) {
		mResources = r;
		mCount = count;
	}
	
	public abstract String tagLine();
	
	public abstract Annotation create(int num, boolean extra);
	
	public Vector<String> types() {
		Vector<String> res = new Vector<String>();
        for (int i = 0; i < count(); i++) {
        	res.add(create(i, false).pluralName());
		}
        return res;
	}
	
	public int count() {
		return mCount;
	}
}

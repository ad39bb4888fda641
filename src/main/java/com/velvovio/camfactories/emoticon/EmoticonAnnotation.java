/*
 * Emoticon overlay whose image and plural name come from the caller; getRectF scales the bitmap by
 * distance / 55 and by sf, centres it horizontally on the anchor, and places a third of its height
 * above the anchor.
 */
package com.velvovio.camfactories.emoticon;

import android.content.res.Resources;
import android.graphics.RectF;

import com.velvovio.camfactories.Annotation;

public class EmoticonAnnotation extends Annotation {

	/**
	 * Set by the constructor and returned by pluralName.
	 */
	public String mPluralName = "";
	
	public EmoticonAnnotation(Resources r, int drawable, 
			int widthDevUnits, int heightDevUnits, String pluralName) {
		super(r, drawable, widthDevUnits, heightDevUnits);
		mPluralName = pluralName;
	}

	// override to add specific annotation logic
	//
	public RectF getRectF(){
		float w = mBitmap.getWidth();
		float h = mBitmap.getHeight();
		float scaledw = sf * w *distance/55;
		float scaledh = sf * h *distance/55;
		// For example, a bitmap 150 wide at distance 55 and sf 1 gives scaledw 150, so the left
		// edge is 75 left of xoffset + x*sf.
		float x = xoffset + this.x*sf - scaledw/2;
		float y = yoffset + this.y*sf - scaledh/3;
		RectF r = new RectF(x, y, x+scaledw, y+ scaledh);
		return r;
	}

	@Override
	public String pluralName() {
		return mPluralName;
	}

}

package com.velvovio.camfactories.santacam;

import android.content.res.Resources;
import android.graphics.RectF;

import com.velvovio.camfactories.Annotation;
import com.velvovio.santacam.R;

/**
 * WinterHat0.java - provides a WinterHat Annotation
 */
public class WinterHat0 extends Annotation{
	public WinterHat0(Resources res){
		super(res, R.drawable.santawinterhat0, 348, 261);
	}

	// the bitmap is drawn at a quarter of its size
	public float getHeight(){
		return mBitmap.getHeight() / 4f;
	}
	
	public float getWidth(){
		return mBitmap.getWidth() / 4f;
	}
	
	/**
	 * Return a RectF describing the Bitmap's bounds
	 */
	public RectF getRectF(){
		/**
		 * Need to scale the annotation on 3 factors
		 * - distance from the camera
		 * - the initial bitmap resolution
		 * - the zoom factor to fit annotation to screen
		 */
		float w = getWidth() * distance / 26.4f;
		// 26.4f is the calibration for the 'optimal' distance
		float h = getHeight() * distance / 26.4f;
		// getWidth() and getHeight() feed the box, so the quarter size applies. A 400 px wide
		// bitmap at distance 26.4 gives w 100 before sf.
		w *= sf;
		h *= sf;
		
		float left = xoffset + x * sf - w / 2f;
		// The bottom edge sits 0.25 * distance * sf above the anchor.
		float top = yoffset + y * sf - h - (0.25f * distance) * sf;
		return new RectF(left, top, left + w, top + h);
	}

	public String pluralName() {
		return "Red And Blue Winter Hats";
	}
}

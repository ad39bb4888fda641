/*
 * Pirate hat overlay whose size starts from a quarter of its bitmap; getRectF scales that by
 * distance / 26.4 and sf, centres it horizontally on the anchor, and raises its bottom edge
 * distance*0.25*sf above it.
 */
package com.velvovio.camfactories.piratecam;

import android.content.res.Resources;
import android.graphics.RectF;

import com.velvovio.camfactories.Annotation;
import com.velvovio.santacam.R;

public class PirateHat0 extends Annotation{
	
	public PirateHat0(Resources r){
		super(r,R.drawable.piratehat0,531,225);
	}
	
	public float getHeight(){
		return (float)mBitmap.getHeight()/4;
	}
	
	/**
	 * getRectF calls this and getHeight, so the drawn box is based on a quarter of the bitmap
	 * size.
	 */
	public float getWidth(){
		return (float)mBitmap.getWidth()/4;
	}
	
	// override to add specific annotation logic
	//
	public RectF getRectF(){
		float w = getWidth();
		float h = getHeight();
		// A bitmap 400 wide gives w 100, and at distance 52.8 scaledw becomes 200 before sf is
		// applied.
		float scaledw = w *distance/26.4f;
		float scaledh = h *distance/26.4f;
		scaledw *= sf;
		scaledh *= sf;
		float x = xoffset +(this.x*sf) - (scaledw/2);
		float y = yoffset + (this.y*sf) - (scaledh) -(distance*0.25f)*sf;
		RectF r = new RectF(x, y, x+scaledw, y+ scaledh);
		return r;
	}

	@Override
	public String pluralName() {
		return "Smooth Pirate Hats";
	}
}

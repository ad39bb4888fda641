/*
 * Pirate hat overlay sized from a quarter of its bitmap; getRectF scales that by distance / 26.4
 * and sf, centres it on the anchor horizontally, and lifts its bottom distance*0.25*sf above the
 * anchor.
 */
package com.velvovio.camfactories.piratecam;

import android.content.res.Resources;
import android.graphics.RectF;

import com.velvovio.camfactories.Annotation;
import com.velvovio.santacam.R;

public class PirateHat1  extends Annotation{
	
	public PirateHat1(Resources r){
		super(r,R.drawable.piratehat1,519,273);
	}
	
	public float getHeight(){
		return (float)mBitmap.getHeight()/4;
	}
	
	/**
	 * Quarter of the bitmap width, which getRectF uses as its base width.
	 */
	public float getWidth(){
		return (float)mBitmap.getWidth()/4;
	}
	
	// override to add specific annotation logic
	//
	public RectF getRectF(){
		float w = getWidth();
		float h = getHeight();
		float scaledw = w *distance/26.4f;
		float scaledh = h *distance/26.4f;
		scaledw *= sf;
		scaledh *= sf;
		float x = xoffset +(this.x*sf) - (scaledw/2);
		// With distance 40, sf 1 and scaledh 50, the top is 50 + 10 = 60 above yoffset + y.
		float y = yoffset + (this.y*sf) - (scaledh) -(distance*0.25f)*sf;
		RectF r = new RectF(x, y, x+scaledw, y+ scaledh);
		return r;
	}

	@Override
	public String pluralName() {
		return "Traditional Hats";
	}
}

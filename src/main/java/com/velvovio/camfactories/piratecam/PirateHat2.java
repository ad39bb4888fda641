/*
 * Pirate hat overlay sized from a quarter of its bitmap and scaled by distance / 26.4 and sf;
 * getRectF places it slightly left of centre, with its bottom distance*0.25*sf above the anchor.
 */
package com.velvovio.camfactories.piratecam;

import android.content.res.Resources;
import android.graphics.RectF;

import com.velvovio.camfactories.Annotation;
import com.velvovio.santacam.R;

public class PirateHat2 extends Annotation{
	
	public PirateHat2(Resources r){
		super(r,R.drawable.piratehat2,507,280);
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
		// The last two terms add up to -0.55*scaledw, so for scaledw 200 the left edge is 110 left
		// of the anchor.
		float x = xoffset +(this.x*sf) - (scaledw/2) - (scaledw/20);
		float y = yoffset + (this.y*sf) - (scaledh) - (distance*0.25f)*sf;
		RectF r = new RectF(x, y, x+scaledw, y+ scaledh);
		return r;
	}

	@Override
	public String pluralName() {
		return "Tilted Hats";
	}
}

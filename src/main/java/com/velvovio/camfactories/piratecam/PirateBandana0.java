/*
 * Bandana overlay whose size starts from a quarter of its bitmap and is scaled by distance / 26.4
 * and sf; getRectF then places it off centre horizontally and lower than the hat boxes.
 */
package com.velvovio.camfactories.piratecam;

import android.content.res.Resources;
import android.graphics.RectF;

import com.velvovio.camfactories.Annotation;
import com.velvovio.santacam.R;

public class PirateBandana0 extends Annotation {

	public PirateBandana0(Resources r) {
		super(r, R.drawable.piratebandana0, 431, 307);
	}
	
	/**
	 * getRectF uses these quarter-size values in place of the raw bitmap size.
	 */
	public float getHeight(){
		return (float)mBitmap.getHeight()/4;
	}
	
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
		// The two width terms net to -scaledw/3, so for scaledw 90 the left edge is 30 left of the
		// anchor.
		float x = xoffset +(this.x*sf) - (scaledw/2) + (scaledw/6);
		// The height terms net to -scaledh/2, so the box's vertical middle sits distance*0.25*sf
		// above the anchor.
		float y = yoffset + (this.y*sf) - (scaledh) - (distance*0.25f)*sf + (scaledh/2);
		RectF r = new RectF(x, y, x+scaledw, y+ scaledh);
		return r;
	}
	
	@Override
	public String pluralName() {
		return "Bandanas";
	}

}

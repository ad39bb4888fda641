/*
 * Eye patch overlay whose size is one fifth of the bitmap times distance / 26.4, times sf;
 * getRectF centres it vertically on the anchor and moves it left of centre.
 */
package com.velvovio.camfactories.piratecam;

import android.content.res.Resources;
import android.graphics.RectF;

import com.velvovio.camfactories.Annotation;
import com.velvovio.santacam.R;

public class PirateEyePatch0 extends Annotation {

	public PirateEyePatch0(Resources r) {
		super(r, R.drawable.pirateeyepatch0, 151, 90);
	}
	
	public RectF getRectF(){
		float w = mBitmap.getWidth();
		float h = mBitmap.getHeight();
		float scaledw = (w *distance/26.4f)/5; 
		float scaledh = (h *distance/26.4f)/5;
		scaledw *= sf;
		scaledh *= sf;
		// With scaledw 20, distance 40 and sf 1, the left edge is 10 + 20 = 30 left of the anchor.
		float x = xoffset + (this.x*sf) -(scaledw/2) - (distance/2)*sf;
		float y = yoffset + (this.y*sf) - (scaledh/2);
		RectF r = new RectF(x, y, x+scaledw, y+ scaledh);
		return r;
	}

	@Override
	public String pluralName() {
		return "Eye Patches";
	}

}

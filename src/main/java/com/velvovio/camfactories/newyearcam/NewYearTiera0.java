/*
 * Tiara overlay that uses the tiera1 image; getRectF sizes it from the full bitmap times distance
 * / 26.4 and sf, centres it horizontally, and sets its bottom edge distance*0.25*sf above the
 * anchor point.
 */
package com.velvovio.camfactories.newyearcam;

import android.content.res.Resources;
import android.graphics.RectF;

import com.velvovio.camfactories.Annotation;
import com.velvovio.santacam.R;

public class NewYearTiera0 extends Annotation {

	public NewYearTiera0(Resources r) {
		super(r, R.drawable.tiera1, 74, 123);
	}

	// override to add specific annotation logic
	//
	public RectF getRectF(){
		float w = mBitmap.getWidth();
		float h = mBitmap.getHeight();
		float scaledw = w *distance/26.4f;
		float scaledh = h *distance/26.4f;
		scaledw *= sf;
		scaledh *= sf;
		float x = xoffset + this.x*sf - scaledw/2;
		// For distance 20, sf 2 and scaledh 100, the top is 100 + 10 = 110 above yoffset + y*2.
		float y = yoffset + this.y*sf - scaledh -(distance*0.25f)*sf;
		RectF r = new RectF(x, y, x+scaledw, y+ scaledh);
		return r;
	}
	
	@Override
	public String pluralName() {
		return "Gold Tieras";
	}

}

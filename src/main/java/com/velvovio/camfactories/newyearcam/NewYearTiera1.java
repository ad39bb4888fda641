/*
 * Tiara overlay that uses the tiera2 image, positioned like the other New Year pieces: scaled by
 * distance / 26.4 and sf, centred horizontally, with its bottom raised distance*0.25*sf above the
 * anchor.
 */
package com.velvovio.camfactories.newyearcam;

import android.content.res.Resources;
import android.graphics.RectF;

import com.velvovio.camfactories.Annotation;
import com.velvovio.santacam.R;

public class NewYearTiera1 extends Annotation {

	public NewYearTiera1(Resources r) {
		super(r, R.drawable.tiera2, 73, 111);
	}

	// override to add specific annotation logic
	//
	public RectF getRectF(){
		float w = mBitmap.getWidth();
		float h = mBitmap.getHeight();
		// For a bitmap 66 wide at distance 40, the width is 100 before sf is applied.
		float scaledw = w *distance/26.4f;
		float scaledh = h *distance/26.4f;
		scaledw *= sf;
		scaledh *= sf;
		float x = xoffset + this.x*sf - scaledw/2;
		float y = yoffset + this.y*sf - scaledh -(distance*0.25f)*sf;
		RectF r = new RectF(x, y, x+scaledw, y+ scaledh);
		return r;
	}
	
	@Override
	public String pluralName() {
		return "Pink Tieras";
	}

}

/*
 * Hat overlay that uses the bowlerhat1 image; getRectF scales the bitmap by distance / 26.4 and
 * then by sf, centres it horizontally on the anchor, and puts its bottom edge distance*0.25*sf
 * above the anchor.
 */
package com.velvovio.camfactories.newyearcam;

import android.content.res.Resources;
import android.graphics.RectF;

import com.velvovio.camfactories.Annotation;
import com.velvovio.santacam.R;

public class NewYearHat0 extends Annotation {

	public NewYearHat0(Resources r) {
		super(r, R.drawable.bowlerhat1, 106, 62);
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
		// With distance 40, sf 1 and scaledh 60, the top is 60 + 10 = 70 above yoffset + y.
		float y = yoffset + this.y*sf - scaledh -(distance*0.25f)*sf;
		RectF r = new RectF(x, y, x+scaledw, y+ scaledh);
		return r;
	}
	
	@Override
	public String pluralName() {
		return "Happy New Year Hats";
	}

}

/*
 * Hat overlay that uses the bowlerhat2 image; getRectF scales it with distance / 26.4 and sf,
 * centres it horizontally on the anchor, and lifts it so its bottom sits a quarter of distance,
 * times sf, above the anchor.
 */
package com.velvovio.camfactories.newyearcam;

import android.content.res.Resources;
import android.graphics.RectF;

import com.velvovio.camfactories.Annotation;
import com.velvovio.santacam.R;

public class NewYearHat1 extends Annotation{
	
	public NewYearHat1(Resources r){
		super(r,R.drawable.bowlerhat2,102,60);
	}
	
	// override to add specific annotation logic
	//
	public RectF getRectF(){
		float w = mBitmap.getWidth();
		float h = mBitmap.getHeight();
		// At distance 26.4 the size equals the bitmap size, and at 52.8 it doubles before sf is
		// applied.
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
		return "2011 Hats";
	}
}

/*
 * Yellow eyes, with geometry identical to the red eyes, centred on the face point at half the
 * bitmap size scaled by eye distance.
 */
package com.velvovio.camfactories.angelsanddemonscam;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.velvovio.camfactories.Annotation;
import com.velvovio.santacam.R;

public class YellowEyes0 extends Annotation {
	public YellowEyes0(Resources r) {
		super(r, R.drawable.yelloweyes0, 141, 24);
	}
	
	/**
	 * At distance 26.4 and sf 1 the 141 by 24 bitmap gives a 70.5 by 12 box centred on the scaled
	 * position.
	 */
	@Override
    public RectF getRectF() {
    	float width = mBitmap.getWidth() * distance/26.4f / 2f;
		float height = mBitmap.getHeight() * distance/26.4f / 2f;
		float swidth = width * sf;
		float sheight = height * sf;
		float sx = xoffset + x * sf - width/2f * sf;
		float sy = yoffset + y * sf - height/2f * sf;
    	return new RectF(sx, sy, sx + swidth, sy + sheight);
    }
	
	@Override
	public void draw(Canvas c, Paint p) {
		super.draw(c, p);
	}
	
	@Override
	public String pluralName() {
		return "Yellow Eyes";
	}
}

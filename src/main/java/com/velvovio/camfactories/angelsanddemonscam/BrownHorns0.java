/*
 * Brown horns centred on the face x with their bottom edge above it, sized from a quarter of the
 * 224 by 242 bitmap. That quarter size also feeds the vertical shift in setScreenPos.
 */
package com.velvovio.camfactories.angelsanddemonscam;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.velvovio.camfactories.Annotation;
import com.velvovio.santacam.R;

public class BrownHorns0 extends Annotation {
	
	public BrownHorns0(Resources r) {
		super(r, R.drawable.browhorns0, 224, 242);
	}
	
	@Override
	public float getWidth() {
		return mBitmap.getWidth() / 4f;
	}
	
	@Override
	public float getHeight() {
		return mBitmap.getHeight() / 4f;
	}
	
	/**
	 * At distance 26.4 and sf 1 the box is 56 by 60.5, with left at x minus 28 and top at y minus
	 * 60.5 minus 13.2.
	 */
	@Override
    public RectF getRectF() {
    	float width = getWidth() * distance/26.4f;
		float height = getHeight() * distance/26.4f;
		float swidth = width * sf;
		float sheight = height * sf;
		float sx = xoffset + x * sf - width/2f * sf;
		float sy = yoffset + y * sf - sheight - 0.5f * distance * sf;
    	return new RectF(sx, sy, sx + swidth, sy + sheight);
    }
	
	@Override
	public void draw(Canvas c, Paint p) {
		super.draw(c, p);
	}
	
	@Override
	public String pluralName() {
		return "Brown Horns";
	}
}

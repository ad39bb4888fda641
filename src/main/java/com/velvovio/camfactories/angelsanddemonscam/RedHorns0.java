/*
 * Pointy red horns centred on the face x with their bottom edge half an eye distance above it,
 * sized from a quarter of the 261 by 293 bitmap.
 */
package com.velvovio.camfactories.angelsanddemonscam;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.velvovio.camfactories.Annotation;
import com.velvovio.santacam.R;

public class RedHorns0 extends Annotation {
	
	public RedHorns0(Resources r) {
		super(r, R.drawable.redhorns0, 261, 293);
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
	 * With distance 13.2 and sf 2 the width is 65.25 times 0.5 and then doubled, giving 65.25 on
	 * screen and a left edge 32.625 left of the scaled x.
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
		return "Pointy Red Horns";
	}
}

/*
 * Halo whose box is centred on the face x and sits a quarter eye distance above it.
 */
package com.velvovio.camfactories.angelsanddemonscam;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.velvovio.camfactories.Annotation;
import com.velvovio.santacam.R;

public class Halos0 extends Annotation {
	public Halos0(Resources r) {
		super(r, R.drawable.halo0, 162, 56);
	}
	
	/**
	 * Half the 162 by 56 bitmap at distance 26.4: 81 by 28, left at x minus 40.5, top at y minus
	 * 28 minus 6.6.
	 */
	@Override
    public RectF getRectF() {
    	float width = mBitmap.getWidth() * distance/26.4f / 2f;
		float height = mBitmap.getHeight() * distance/26.4f / 2f;
		float swidth = width * sf;
		float sheight = height * sf;
		float sx = xoffset + x * sf - width/2f * sf;
		float sy = yoffset + y * sf - sheight - 0.25f * distance * sf;
    	return new RectF(sx, sy, sx + swidth, sy + sheight);
    }
	
	@Override
	public void draw(Canvas c, Paint p) {
		super.draw(c, p);
	}
	
	@Override
	public String pluralName() {
		return "Halos";
	}
}

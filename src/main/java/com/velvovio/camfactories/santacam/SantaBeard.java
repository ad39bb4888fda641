package com.velvovio.camfactories.santacam;

import android.content.res.Resources;
import android.graphics.RectF;

import com.velvovio.camfactories.Annotation;
import com.velvovio.santacam.R;

/**
 * SantaBeard.java - provides a beard annotation for a Santa
 */
public class SantaBeard extends Annotation{
	public SantaBeard(Resources res){
		super(res, R.drawable.beard, 70, 46);
	}

	/**
	 * Return a RectF describing the Bitmap's bounds
	 */
	public RectF getRectF(){
		// At distance 26.4 the bitmap keeps its pixel size before sf, and at distance 13.2 it
		// halves.
		float w = mBitmap.getWidth() * distance / 26.4f;
		// 26.4f is the calibration for the 'optimal' distance
		float h = mBitmap.getHeight() * distance / 26.4f;
		w *= sf;
		h *= sf;
		
		float left = xoffset + x * sf - w / 2f;
		// The top edge sits one full distance (times sf) below the anchor, so the beard hangs
		// under it.
		float top = yoffset + y * sf + distance * sf;
		return new RectF(left, top, left + w, top + h);
	}

	public String pluralName() {
		return "Santa Beards";
	}
	
	/**
	 * Make sure the Beard tracks to same as Santa
	 */
	public void setScreenPos(float x, float y){
		// This runs first; x and y are then overwritten below.
		super.setScreenPos(x,  y);
		this.x = ((x - xoffset) / sf);
		this.y = ((y - yoffset) / sf) - distance - mBitmap.getHeight()*2 * distance / 26.4f;
	}
}

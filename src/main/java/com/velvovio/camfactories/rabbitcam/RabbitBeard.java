package com.velvovio.camfactories.rabbitcam;

import android.content.res.Resources;
import android.graphics.RectF;

import com.velvovio.camfactories.Annotation;
import com.velvovio.santacam.R;

/**
 * RabbitBeard.java - provides a beard annotation for a Rabbit
 */
public class RabbitBeard extends Annotation{
	public RabbitBeard(Resources res){
		super(res, R.drawable.rabbitface, 90, 36);
	}

	/**
	 * Return a RectF describing the Bitmap's bounds
	 */
	public RectF getRectF(){
		// At distance 26.4 the bitmap keeps its pixel size before sf, and at distance 52.8 it
		// doubles.
		float w = mBitmap.getWidth() * distance / 26.4f;
		// 26.4f is the calibration for the 'optimal' distance
		float h = mBitmap.getHeight() * distance / 26.4f;
		w *= sf;
		h *= sf;
		
		float left = xoffset + x * sf - w / 2f;
		// The top edge sits half a distance (times sf) below the anchor, so the beard hangs under
		// it.
		float top = yoffset + y * sf + distance / 2f * sf;
		return new RectF(left, top, left + w, top + h);
	}

	public String pluralName() {
		return "Rabbit Faces";
	}
	
	/**
	 * Make sure the Beard tracks to same as Rabbit
	 */
	public void setScreenPos(float x, float y){
		// This runs first; x and y are then overwritten below.
		super.setScreenPos(x,  y);
		this.x = ((x - xoffset) / sf);
		this.y = ((y - yoffset) / sf) - distance - mBitmap.getHeight()*2 * distance / 26.4f;
	}
}

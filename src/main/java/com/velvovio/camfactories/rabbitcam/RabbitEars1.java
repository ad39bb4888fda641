package com.velvovio.camfactories.rabbitcam;

import android.content.res.Resources;
import android.graphics.RectF;

import com.velvovio.camfactories.Annotation;
import com.velvovio.santacam.R;

/**
 * RabbitEars1.java - provides a RabbitEars Annotation
 */
public class RabbitEars1 extends Annotation{
	public RabbitEars1(Resources res){
		super(res, R.drawable.rabbitears1, 68, 65);
	}

	/**
	 * Return a RectF describing the Bitmap's bounds
	 */
	public RectF getRectF(){
		/**
		 * Need to scale the annotation on 3 factors
		 * - distance from the camera
		 * - the initial bitmap resolution
		 * - the zoom factor to fit annotation to screen
		 */
		float w = mBitmap.getWidth() * distance / 26.4f;
		// 26.4f is the calibration for the 'optimal' distance
		float h = mBitmap.getHeight() * distance / 26.4f;
		// Example: at distance 13.2 an 80 px tall bitmap is 40 tall before this.
		w *= sf;
		h *= sf;
		
		float left = xoffset + x * sf - w / 2f;
		// The bottom edge sits 0.25 * distance * sf above the anchor, so the ears rest above that
		// point.
		float top = yoffset + y * sf - h - (0.25f * distance) * sf;
		return new RectF(left, top, left + w, top + h);
	}

	public String pluralName() {
		return "Pink Ears";
	}
	
}

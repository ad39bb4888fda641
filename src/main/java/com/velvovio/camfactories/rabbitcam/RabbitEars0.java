package com.velvovio.camfactories.rabbitcam;

import android.content.res.Resources;
import android.graphics.RectF;

import com.velvovio.camfactories.Annotation;
import com.velvovio.santacam.R;

/**
 * RabbitEars0.java - provides a RabbitEars Annotation
 */
public class RabbitEars0 extends Annotation{
	public RabbitEars0(Resources res){
		super(res, R.drawable.rabbitears0, 86, 85);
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
		// Example: at distance 52.8 a 100 px wide bitmap is already 200 wide before this.
		w *= sf;
		h *= sf;
		
		float left = xoffset + x * sf - w / 2f;
		// The bottom edge sits 0.25 * distance * sf above the anchor, so the ears rest above that
		// point.
		float top = yoffset + y * sf - h - (0.25f * distance) * sf;
		return new RectF(left, top, left + w, top + h);
	}

	public String pluralName() {
		return "One Folded Ears";
	}
}

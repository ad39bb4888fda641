package com.velvovio.camfactories.santacam;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.velvovio.camfactories.Annotation;
import com.velvovio.santacam.R;

/**
 * ReindeerAntler.java - provides a Reindeer Antler annotation
 */
public class ReindeerAntler extends Annotation{
	/**
	 * This is built once in the constructor, so draw() creates no Paint on each call.
	 */
	protected Paint mNosePaint;
	
	public ReindeerAntler(Resources res){
		super(res, R.drawable.antlers, 290, 148);
		mNosePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mNosePaint.setStyle(Paint.Style.FILL);
		mNosePaint.setColor(Color.RED);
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
		w *= sf;
		h *= sf;
		
		float left = xoffset + x * sf - w / 2f;
		float top = yoffset + y * sf - h - (0.25f * distance) * sf;
		return new RectF(left, top, left + w, top + h);
	}

	public String pluralName() {
		return "Reindeer Antlers";
	}
	
	/**
	 * Provide the super behaviour from Annotation, but customize to add a nose.
	 */
	public void draw(Canvas canvas, Paint paint){
		// The antlers are drawn first so the nose is painted over them. The nose centre sits 0.30
		// * distance below the anchor, with radius distance / 3, both times sf. Distance 30 gives
		// 9 and 10.
		super.draw(canvas, paint);
		// ensure we are actually visible
		if(visible) {
			// draw a nose.
			canvas.drawCircle(xoffset + ((x) * sf),
							  (yoffset + ((y + (0.30f * distance)) * sf)),
							  distance / 3f * sf,
							  mNosePaint);
		}
	}
}

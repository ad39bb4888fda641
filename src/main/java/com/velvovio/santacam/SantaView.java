/*
 * Shows one bitmap scaled to fit the view and centred, with movable annotations drawn on top. Each
 * draw stores the scale factor and offsets and passes them to every annotation, so annotations can
 * map between image and screen coordinates. Touches select an annotation and drag it. Registered
 * SelectionListeners are told when the selection may have changed.
 */
package com.velvovio.santacam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.velvovio.camfactories.Annotation;

import java.util.Vector;

public class SantaView extends View implements OnTouchListener {
	public Bitmap mImage = null;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTextBox = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public Vector<Annotation> mAnnotations = new Vector<Annotation>();
	public Vector<SelectionListener> mListeners = new Vector<SelectionListener>();
	
	/**
	 * Set on every draw; the offsets centre the scaled image and sf is the image-to-canvas scale.
	 */
	private float xoffset;
	private float yoffset;
	private float sf;
	
	private Annotation mMoving = null;
	

	public SantaView(Context context, AttributeSet as) {
		super(context, as);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.RED);
		mPaint.setFilterBitmap(true);
		
		mTextPaint.setStyle(Paint.Style.STROKE);
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(Color.WHITE);
		
		mTextBox.setStyle(Paint.Style.FILL);
		mTextBox.setColor(Color.BLACK);
		
		this.setOnTouchListener(this);
	}
	
	public void addSelectionListener(SelectionListener listener) {
		mListeners.add(listener);
	}
	
	public void removeSelectionListener(SelectionListener listener) {
		mListeners.remove(listener);
	}
	
	public boolean hasSelection() {
		for(Annotation annotation : mAnnotations) {
			if (annotation.isSelected()) {
				return true;
			}
		}

		return false;
	}
	
	public void removeAnnotation(int index) {
		mAnnotations.remove(index);
		
		emitSelectionChanged();
	}
	
	public void setBitmap(Bitmap bmp) {
		mImage = bmp;
	}

	/**
	 * With isSelected false each annotation is drawn unselected, then its selection is restored,
	 * so highlights can be left out without changing state.
	 */
	public void draw(Canvas canvas, boolean isSelected) {
		float xzoom = (float)canvas.getWidth() / mImage.getWidth();
		float yzoom = (float)canvas.getHeight() / mImage.getHeight();
		// Fit inside: canvas 1000x800 and image 2000x1000 give xzoom 0.5 and yzoom 0.8, so sf 0.5,
		// sw 1000, sh 500, xoffset 0 and yoffset 150.
		sf = Math.min(xzoom, yzoom);
		float sw = mImage.getWidth() * sf;
		float sh = mImage.getHeight() * sf;
		
		xoffset = ((float)canvas.getWidth() - sw) / 2.0f;
		yoffset = ((float)canvas.getHeight() - sh) / 2.0f;

		RectF sRect = new RectF(xoffset, yoffset, xoffset+sw, yoffset+sh);
		canvas.drawBitmap(mImage, null, sRect, mPaint);
		
		for(Annotation annotation : mAnnotations) {
			annotation.setOffsets(xoffset, yoffset);
			annotation.setScaleFactor(sf);
			boolean s = annotation.isSelected();
			
			if (!isSelected)
				annotation.setSelected(false);
				
			annotation.draw(canvas, mPaint);
			annotation.setSelected(s);
		}
	}
		
	@Override
	protected void onDraw(Canvas canvas) {
		if (mImage != null) {
			draw(canvas, true);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		boolean ret = false;
		
		if (mImage != null) {
		    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
		    	// The first annotation in list order whose area contains the touch is selected and
		    	// becomes the drag target.
		    	for(Annotation annotation : mAnnotations) {
		    		PointF ms = new PointF(motionEvent.getX(), motionEvent.getY());
	    			if (annotation.containsScreenPos(ms)) {
	    				mMoving = annotation;
	    				mMoving.setSelected(true);
	    				emitSelectionChanged();
	    				invalidate();
	    				
	    				return true;
	    			}
		    	}
		    	
		    	// A touch on empty space clears every selection, but listeners hear of it only if
		    	// something was selected before.
		    	boolean existingSelection = hasSelection();
		    	
		    	// De-select anything that is selected
		    	for(Annotation annotation : mAnnotations) {
    				annotation.setSelected(false);
		    	}
		    	
		    	invalidate();
		    	if (existingSelection)
		    		emitSelectionChanged();
		    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && mMoving != null) {
		    	mMoving.setScreenPos(motionEvent.getX(), motionEvent.getY());
		    	invalidate();
		    	ret = true;
		    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
		    	mMoving = null;
		    	emitSelectionChanged();
		    	ret = true;
		    }
		}
	    
		// False when a down touch misses every annotation, and for any touch while no image is
		// set.
		return ret;
	}
	
	private void emitSelectionChanged() {
		for(SelectionListener listener : mListeners) {
			listener.onSelectionChanged();
		}
	}
}

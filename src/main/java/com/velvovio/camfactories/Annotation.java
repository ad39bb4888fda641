/*
 * Draws one scaled bitmap sized and placed from a face position, an eye distance, a scale factor
 * and screen offsets, optionally chained to one child annotation. The offset, position, selection,
 * eye-distance and scale setters each pass their value down the child chain, so a child always
 * shares its parent's frame; setVisible does not propagate. The base getRectF is empty, so
 * subclasses supply the actual geometry used by both drawing and hit testing. Drawing paints the
 * selection rectangle first, then the bitmap, then the child on top.
 */
package com.velvovio.camfactories;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class Annotation {
	
	protected float xoffset = 0, yoffset = 0, x = 0, y = 0, distance = 0, sf = 1;
	protected boolean selected = false, visible = true;
    protected Bitmap mBitmap;
    
    protected Annotation child = null;
    
    /**
     * The decoded bitmap is replaced by a copy scaled to exactly w by h pixels, so getWidth and
     * getHeight report w and h unless overridden.
     */
    public Annotation(Resources res, int drawable, int w, int h) {
        mBitmap = BitmapFactory.decodeResource(res, drawable);
        mBitmap = Bitmap.createScaledBitmap(mBitmap, w, h, true);
    }
    
    public void setChild(Annotation a) {
    	child = a;
    }
    
    public void setOffsets(float x, float y) {
    	xoffset = x;
    	yoffset = y;
    	if (child != null) {
    		child.setOffsets(x, y);
    	}
    }
    
    public void setPos(float x, float y) {
    	this.x = x;
    	this.y = y;
    	if (child != null) {
    		child.setPos(this.x, this.y);
    	}
    }
    
    public float getWidth() {
    	return mBitmap.getWidth();
    }
    
    public float getX() {
    	return x;
    }
    
    public float getY() {
    	return y;
    }
    
    public float getHeight() {
    	return mBitmap.getHeight();
    }
    
	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
		if (child != null) {
			child.setSelected(selected);
		}
	}
    
    /**
     * Only the child's own rectangle is merged, not a grandchild's, and an invisible annotation
     * never matches even if its child is visible.
     */
    public boolean containsScreenPos(PointF item) {
    	if (!visible) {
    		return false;
    	}  	
    	
    	RectF r = getRectF();
    	if (child != null) {
    		r.union(child.getRectF());
    	}
    	
    	return r.contains(item.x, item.y);
    }
    
    /**
     * Reverses the screen mapping (subtract offset, divide by sf), then shifts y down by half the
     * height scaled by distance/26.4; for example x 110, xoffset 10, sf 2 gives x 50. The child
     * receives these converted face coordinates through setPos.
     */
    public void setScreenPos(float x, float y) {
    	this.x = (x - xoffset) / sf;
    	this.y = (y - yoffset) / sf + ((getHeight() / 2f) * distance/26.4f);
    	if (child != null) {
    		child.setPos(this.x, this.y);
    	}
    }
    
    public float getEyesDistance() {
    	return distance;
    }
    
    public void setEyesDistance(float distance) {
    	this.distance = distance;
    	if (child != null) {
    		child.setEyesDistance(distance);
    	}
    }
    
    public void setScaleFactor(float s) {
    	this.sf = s;
    	if (child != null) {
    		child.setScaleFactor(s);
    	}
    }
    
    public void draw(Canvas c, Paint p) {
    	if (!visible) {
    		return;
    	}
    	if (selected) {
    		c.drawRect(getRectF(), p);
    	}
    	c.drawBitmap(mBitmap, null, getRectF(), p);
    	
    	if (child != null) {
    		child.draw(c, p);
    	}
    }
    
    public void setVisible(boolean v) {
    	this.visible = v;
    }
    
    /**
     * An empty rectangle here means a plain Annotation draws and hit-tests at zero size.
     */
    public RectF getRectF() {
    	return new RectF();
    }
    
    public String pluralName() {
    	return "";
    }
}

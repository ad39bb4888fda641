/*
 * Draws a hat bitmap above each face rectangle. Frame coordinates are mapped into the view through
 * the scale and frame size that the camera activity sets.
 */
package com.velvovio.santacam.realtime;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velvovio.santacam.R;

import org.opencv.core.Rect;

public class OverlayView extends View {

    private Paint mPaint = new Paint();
    private Bitmap bitmap;
    protected Rect [] rects = new Rect[0];
    public float scale = 1.0f;
    public int width = 1, height = 1;

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // These offsets center the scaled frame in the view. A 640-wide frame at scale 1.5 in a
        // 1080-wide view gives pw = (1080 - 960) / 2 = 60.
        float pw = (getWidth() - width * scale) / 2, ph = (getHeight() - height * scale) / 2;

        for(Rect rect : rects) {
            // faces() leaves null slots for faces that are not yet confirmed.
            if(rect == null) continue;

            RectF faceRect = new RectF(rect.x * scale + pw, rect.y * scale + ph, rect.x * scale + pw + rect.width * scale, rect.y * scale + ph + rect.height * scale);
            float hatHeight = faceRect.height() * 0.50f;
            float hatWidth = (faceRect.width() * bitmap.getWidth() / bitmap.getHeight()) * 1.25f;

            // The destination starts 0.625 face heights above the face top and ends at the face's
            // middle. A 160-high face gives a hatHeight of 80, so the top moves up 100 and the
            // bottom moves up 80.
            faceRect.top -= 1.25f * hatHeight;
            faceRect.bottom -= hatHeight;
            faceRect.left -= 0.05f * hatWidth;
            faceRect.right = faceRect.left + hatWidth;

            android.graphics.Rect src = new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            canvas.drawBitmap(bitmap, src, faceRect, mPaint);
        }
    }

    protected void init() {
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.realtime_santa_hat);
    }

}

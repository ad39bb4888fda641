/*
 * Builds a dialog with one checkbox per type string from a CamFactory, all checked at first, and
 * answers which boxes are checked by index. The boxes are rebuilt only when a different factory
 * instance is passed, so calling updateAnnotations again with the same factory keeps the user's
 * choices.
 */
package com.velvovio.santacam;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.velvovio.camfactories.CamFactory;

import java.util.Vector;

public class AnnotationsDialog extends Dialog {
	protected LinearLayout mLinear = null;
	protected Vector<CheckBox> mAnnotations = new Vector<CheckBox>();
	protected CamFactory mFactory = null;
	public AnnotationsDialog(Context context, CamFactory factory) {
		super(context);
		setTitle("Only Draw ...");
		setContentView(R.layout.options);
		mLinear = (LinearLayout)findViewById(R.id.LinearLayout);
		updateAnnotations(factory);
	}
	
	public void updateAnnotations(CamFactory factory) {
		if (this.mFactory != factory) {
			this.mFactory = factory;
			mLinear.removeAllViews();
			mAnnotations.clear();
			for (String type : factory.types())  {
				CheckBox c = new CheckBox(getContext());
				c.setText(type);
				c.setChecked(true);
				c.setTextColor(Color.BLACK);
				mLinear.addView(c);
				mAnnotations.add(c);
			}
		}
	}
	
	public boolean areAnnotationsEnabled() {
		boolean isEnabled = false;
		for (CheckBox c : mAnnotations) {
			// True when at least one box is checked; an empty list gives false.
			isEnabled |= c.isChecked();
		}
		return isEnabled;
	}
	
	public int count() {
		return mAnnotations.size();
	}
	
	public boolean isEnabled(int id) {
		// An id past the last box gives false, e.g. with three types isEnabled(3) returns false.
		return (id > count()-1 ? false : mAnnotations.get(id).isChecked());
	}
}

/*
 * Creates New Year headwear by index, with two hats at 0 and 1 and two tiaras at 2 and 3;
 * foreground has no effect, an out-of-range index yields null, and tagLine gives a fixed message.
 */
package com.velvovio.camfactories.newyearcam;

import android.content.res.Resources;

import com.velvovio.camfactories.Annotation;
import com.velvovio.camfactories.CamFactory;

public class NewYearCamFactory extends CamFactory {
	
	public NewYearCamFactory(Resources res){
		super(res, 4);
	}
	
	public Annotation create(int index, boolean foreground){
		Annotation a = null;
		// A negative index skips every branch below, so it also returns null.
		if (index > mCount - 1 ){
			a = null;
		} else if(index == 0 ){
			a = new NewYearHat0(mResources);
		} else if(index == 1 ){
			a = new NewYearHat1(mResources);
		}  else if(index == 2 ){
			a = new NewYearTiera0(mResources);
		} else if(index == 3 ){
			a = new NewYearTiera1(mResources);
		} 
		
		return a;
	}

	@Override
	public String tagLine() {
		return "Decorating For The Party - Please Wait...";
	}
}

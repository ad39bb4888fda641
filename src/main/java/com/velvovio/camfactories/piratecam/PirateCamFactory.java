/*
 * Creates pirate annotations by index, with three hats followed by a bandana; when foreground is
 * true, an eye patch is also attached to the result through setChild.
 */
package com.velvovio.camfactories.piratecam;

import android.content.res.Resources;

import com.velvovio.camfactories.Annotation;
import com.velvovio.camfactories.CamFactory;

public class PirateCamFactory extends CamFactory {
	
	public PirateCamFactory(Resources res){
		super(res, 4);
	}
	
	public Annotation create(int index, boolean foreground){
		Annotation a = null;
		if (index > mCount - 1 ){
			a = null;
		} else {
			if (index == 0){
				a = new PirateHat0(mResources);
			} else if(index == 1){
				a = new PirateHat1(mResources);
			} else if(index == 2 ){
				a = new PirateHat2(mResources);	
			} else { // index == 3 and any other index
				a = new PirateBandana0(mResources);	
			}
			
			// This is reached only after a has been assigned, so setChild always gets a non-null
			// target.
			if(foreground){
				a.setChild(new PirateEyePatch0(mResources));
			}
		} 
		return a;
	}

	@Override
	public String tagLine() {
		return "Swabbing the Deck - Please Wait...";
	}
}

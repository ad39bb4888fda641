/*
 * Builds Christmas annotations by index: ids 0 to 5 give a Santa hat, antlers, an elf hat, a
 * snowman hat and two winter hats, each optionally given a Santa beard child.
 */
package com.velvovio.camfactories.santacam;

import android.content.res.Resources;

import com.velvovio.camfactories.Annotation;
import com.velvovio.camfactories.CamFactory;

/**
 * SantaCamFactory.java - creates instances of each available SantaCam annotation
 */
public class SantaCamFactory extends CamFactory {
	
	public SantaCamFactory(Resources r){
		super(r, 6);
	}
	
	/**
	 * Create some Annotations
	 */
	public Annotation create(int id, boolean beard){
		Annotation a = null;
		
		// Ids past mCount - 1 return null; a negative id matches no branch below, so a is still
		// null when the beard step is reached.
		if (id > (mCount - 1)){
			a = null;
		} else {
			if (id == 0){
				a = new SantaHat(mResources);
			} else if (id == 1){
				a = new ReindeerAntler(mResources);
			} else if (id == 2) {
				a = new ElfHat(mResources);
			} else if (id == 3) {
				a = new SnowmanHat(mResources);
			} else if (id == 4) {
				a = new WinterHat0(mResources);
			} else if (id == 5) {
				a = new WinterHat1(mResources);
			}
			
			if (beard){
				a.setChild(new SantaBeard(mResources));
			}
		}
		
		return a;
	}

	public String tagLine() {
		return "Decking the Halls - Please Wait...";
	}

}

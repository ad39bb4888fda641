/*
 * Builds rabbit annotations by index: ids 0, 1 and 2 give three ear styles, and a rabbit beard can
 * be attached as the child of the chosen ears.
 */
package com.velvovio.camfactories.rabbitcam;

import android.content.res.Resources;

import com.velvovio.camfactories.Annotation;
import com.velvovio.camfactories.CamFactory;

/**
 * RabbitCamFactory.java - creates instances of each available Rabbit-cam annotation
 */
public class RabbitCamFactory extends CamFactory {
	
	public RabbitCamFactory(Resources r){
		super(r, 3);
	}
	
	/**
	 * Create some Annotations
	 */
	public Annotation create(int id, boolean beard){
		Annotation a = null;
		
		// Ids past mCount - 1 return null; negative ids are not caught here and fall to the final
		// else, giving RabbitEars2.
		if (id > (mCount - 1)){
			a = null;
		} else {
			if (id == 0){
				a = new RabbitEars0(mResources);
			} else if (id == 1){
				a = new RabbitEars1(mResources);
			} else {
				a = new RabbitEars2(mResources);
			}
			
			if (beard){
				a.setChild(new RabbitBeard(mResources));
			}
		}
		
		return a;
	}

	public String tagLine() {
		return "Hunting For Easter Eggs - Please Wait...";
	}

}

/*
 * Builds angels-and-demons annotations by index: 0 is a halo, 1 and 2 are red horns, 3 is brown
 * horns. For any index above 0 with extras requested, a randomly chosen eyes annotation is
 * attached as the child.
 */
package com.velvovio.camfactories.angelsanddemonscam;

import android.content.res.Resources;

import com.velvovio.camfactories.Annotation;
import com.velvovio.camfactories.CamFactory;

import java.util.Random;

public class AngelsAndDemonsCamFactory extends CamFactory {

	public AngelsAndDemonsCamFactory(Resources r) {
		super(r, 4);
	}
	
	@Override
	public Annotation create(int number, boolean makeExtras) {
		
		// Numbers above 3 return null here; a negative number passes this check, matches no branch
		// and also returns null.
		if (number > mCount - 1) {
			return null;
		}
		
		Annotation res = null;
		
		if (number == 0) {
			res = new Halos0(mResources);
		} else if (number == 1) {
			res = new RedHorns0(mResources);
		} else if (number == 2) {
			res = new RedHorns1(mResources);
		} else if (number == 3) {
			res = new BrownHorns0(mResources);
		}
		
		if (number > 0 && makeExtras) {
			Random r = new Random();			
			int range = 2;
			Annotation child = null;
			// nextInt(2) gives 0 or 1, each matching one eyes class, so the child is never null.
			int type = r.nextInt(range);
			
			if (makeExtras) {
				if (type == 0) {
					child = new RedEyes0(mResources);
				} else if (type == 1) {
					child = new YellowEyes0(mResources);
				}
				res.setChild(child);
			}
		}
		
		return res;
	}

	@Override
	public String tagLine() {
		return "Deciding Between Good & Evil - Please Wait...";
	}
}

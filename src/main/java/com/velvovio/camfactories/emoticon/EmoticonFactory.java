/*
 * Builds emoticon annotations by index, each pairing one of seven drawables at 150 by 150 units
 * with a plural display name; the foreground flag has no effect here, and tagLine returns a fixed
 * waiting message.
 */
package com.velvovio.camfactories.emoticon;

import android.content.res.Resources;

import com.velvovio.camfactories.Annotation;
import com.velvovio.camfactories.CamFactory;
import com.velvovio.santacam.R;

public class EmoticonFactory extends CamFactory {
	
	public EmoticonFactory(Resources res){
		// 7 is the count given to the base class; create has a branch for each index from 0 to 6.
		super(res, 7);
	}
	
	public Annotation create(int index, boolean foreground){
		Annotation a = null;
		// Any index past the last one returns null, and a negative index matches none of the
		// branches, so it returns null as well.
		if (index > mCount - 1 ){
			a = null;
		} else if(index == 0 ){
			a = new EmoticonAnnotation(mResources,R.drawable.emoticon0,150,150, "Smiling Faces");
		} else if(index == 1 ){
			a = new EmoticonAnnotation(mResources,R.drawable.emoticon1,150,150, "Laughing Faces");
		} else if(index == 2 ){
			a = new EmoticonAnnotation(mResources,R.drawable.emoticon2,150,150, "Tongue Out Faces");
		} else if(index == 3 ){
			a = new EmoticonAnnotation(mResources,R.drawable.emoticon3,150,150,"Sad Faces");
		} else if(index == 4 ){
			a = new EmoticonAnnotation(mResources,R.drawable.emoticon4,150,150,"Devil Faces");
		} else if(index == 5 ){
			a = new EmoticonAnnotation(mResources,R.drawable.emoticon5,150,150,"Lying Faces");
		} else if(index == 6 ){
			a = new EmoticonAnnotation(mResources,R.drawable.emoticon6,150,150,"Loving Faces");
		}
	
		return a;
	}

	@Override
	public String tagLine() {
		// The same text is returned whatever annotation is created.
		return "Decking the Halls - Please Wait...";
	}
	
	
}

/*
 * A NumberPicker subclass whose three constructors each end by calling setPara once the superclass
 * is set up, so every instance, whether built in code or inflated from XML, gets its divider
 * replaced. setPara finds the platform NumberPicker class by name, takes its declared field
 * mSelectionDivider, makes it accessible and writes into this instance a drawable loaded from the
 * color resource main.
 */
package electron.media.pro.allsmarttool.functionality.soundmeter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import electron.media.pro.allsmarttool.R;

import java.lang.reflect.Field;

public class MyNumberPicker extends NumberPicker {

	public MyNumberPicker(Context context) {
		super(context);
		this.setPara();
	}
	public MyNumberPicker(Context context,AttributeSet attrs) {
		super(context,attrs);
		 this.setPara();
	}
public MyNumberPicker(Context context,AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		 
		 this.setPara();
	}
		// Replaces the picker's selection divider drawable through reflection
		private void setPara(){
			Class<?> clazz = null;
		    try {
		        clazz = Class.forName("android.widget.NumberPicker");
		    } catch (ClassNotFoundException e) {
		        e.printStackTrace();
		    }

		    Field dividerDrawableField = null;
		    try {
		        dividerDrawableField = clazz.getDeclaredField("mSelectionDivider");
		    } catch (NoSuchFieldException e) {
		        e.printStackTrace();
		        // Without the field there is nothing to replace, so the method stops and the
		        // picker keeps its stock divider.
		        return;
		    }
		    try {
		        dividerDrawableField.setAccessible(true);
		        // A failure to load the resource or write the field is caught and only printed, so
		        // construction still completes with the picker's own divider.
		        Drawable myDrawable = this.getResources().getDrawable(R.color.main);
		        Object dividerDrawable = null;
		        dividerDrawable = myDrawable;
		        dividerDrawableField.set(this, dividerDrawable);
		    } catch (IllegalArgumentException e) {
		        e.printStackTrace();
		    } catch (Resources.NotFoundException e) {
		        e.printStackTrace();
		    } catch (IllegalAccessException e) {
		    	e.printStackTrace();
		    }
		}	
}

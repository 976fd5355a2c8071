/*
 * Static helpers that set an activity's enter and exit transitions from the app's animation
 * resources. Call them right after startActivity or finish so the transition takes effect.
 */
package com.zensatra.utils;

import android.app.Activity;

import com.zensatra.gifshare.R;

public class ViewAnimationListener {

	public static void setLeftSlideAnimation(Activity context){
		context.overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_left);
	}
	
	public static void setRightSlideAnimation(Activity context){
		context.overridePendingTransition(R.anim.anim_slide_in_right,
				R.anim.anim_slide_out_right);
	}
	
	public static void setUpSlideAnimation(Activity context){
		context.overridePendingTransition(R.anim.slide_up,
				R.anim.slide_down);
	}
	
	/**
	 * Reuses the left-slide animations with their enter and exit roles swapped.
	 */
	public static void setDownSlideAnimation(Activity context){
		context.overridePendingTransition(R.anim.anim_slide_out_left,
				R.anim.anim_slide_in_left);
	}
	
	public static void setFlipSlideAnimation(Activity context){
		context.overridePendingTransition(R.anim.anim_card_flip_left_in,
					R.anim.anim_card_flip_left_out);
	}

}

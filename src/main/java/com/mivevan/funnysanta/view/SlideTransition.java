/*
 * Switches between screens by sliding: each slide empties the animator, adds the old and new
 * views, and advances to the new one with paired out and in animations. The animating flag turns
 * on before each slide and turns off when the in-animation ends, and MenuView checks it to ignore
 * taps while a slide runs.
 */
package com.mivevan.funnysanta.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewAnimator;

import com.mivevan.funnysanta.R;

public class SlideTransition extends ViewAnimator implements Animation.AnimationListener {
	private boolean animating = false;
	
	public SlideTransition(Context context) {
		super(context);
	}
	
	public boolean isAnimating() {
		return animating;
	}

	public void onAnimationEnd(Animation animation) {
		animating = false;
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

	public void slideLeft(View fromView, View toView) {
		try {
			// With only these two children, showNext always lands on toView at index 1.
			removeAllViews();
	        addView(fromView);
	        addView(toView);
	        
	        setOutAnimation(getContext(), R.anim.slide_out_left);
	        setInAnimation(getContext(), R.anim.slide_in_right);
	        getInAnimation().setAnimationListener(this);
	        
	        animating = true;
	        showNext();
	        toView.requestFocusFromTouch();
	        toView.requestLayout();
		} catch (Exception e) {
		}
	}

	public void slideRight(View fromView, View toView) {
		try {
		
			removeAllViews();
	        addView(fromView);
	        addView(toView);
	        
	        setOutAnimation(getContext(), R.anim.slide_out_right);
	        setInAnimation(getContext(), R.anim.slide_in_left);
	        getInAnimation().setAnimationListener(this);
	        
	        animating = true;
	        showNext();
	        toView.requestFocusFromTouch();
	        toView.requestLayout();
		} catch (Exception e) {
		}
	}
}

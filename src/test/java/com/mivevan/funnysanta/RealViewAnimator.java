package com.mivevan.funnysanta;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting: Robolectric's own ViewAnimator shadow swaps children without their in and out
 * animations, so SlideTransition would never hear a slide end. This shadow leaves the real
 * ViewAnimator code in place, and the animations run on the host's frames.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}

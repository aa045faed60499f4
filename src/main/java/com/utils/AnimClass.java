package com.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Show and hide animations. The view takes its final visibility at once (VISIBLE for the
 * "...ToPosition" and scaleAnimationVisible ones, GONE for "PositionTo..." and
 * scaleAnimationHide); a parent still draws a GONE child while its animation runs.
 */
public class AnimClass {

	public static void scaleAnimationHide(View view, int duration) {
		play(view, new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f), duration, View.GONE);
	}

	public static void scaleAnimationVisible(View view, int duration) {
		play(view, new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f), duration, View.VISIBLE);
	}

	public static void slideAnimationPositionToBottom(View view, int duration) {
		slide(view, 0, 0, 0, 1, duration, View.GONE);
	}

	public static void slideAnimationPositionToRight(View view, int duration) {
		slide(view, 0, 1, 0, 0, duration, View.GONE);
	}

	public static void slideAnimationPositionToLeft(View view, int duration) {
		slide(view, 0, -1, 0, 0, duration, View.GONE);
	}

	public static void slideAnimationLeftToPosition(View view, int duration) {
		slide(view, -1, 0, 0, 0, duration, View.VISIBLE);
	}

	public static void slideAnimationRightToPosition(View view, int duration) {
		slide(view, 1, 0, 0, 0, duration, View.VISIBLE);
	}

	public static void slideAnimationBottomToPosition(View view, int duration) {
		slide(view, 0, 0, 1, 0, duration, View.VISIBLE);
	}

	/** Moves are in parts of the parent's size: 1 is one parent width or height. */
	private static void slide(View view, float fromX, float toX, float fromY, float toY, int duration,
			int visibility) {
		play(view, new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY), duration, visibility);
	}

	private static void play(View view, Animation animation, int duration, int visibility) {
		animation.setDuration(duration);
		view.setVisibility(visibility);
		view.startAnimation(animation);
	}
}

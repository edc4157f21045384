/*
 * Stand-in for the AnimatedRecyclerView library, which no package registry serves: a
 * RecyclerView with a vertical LinearLayoutManager and a fade-in layout animation, so that
 * scheduleLayoutAnimation() animates the rows. Only what the app uses.
 */
package com.mlsdev.animatedrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AnimatedRecyclerView extends RecyclerView {

    public AnimatedRecyclerView(Context context, AttributeSet attrs) {
        // Unlike the library, this ignores its own XML attributes, such as animation duration and
        // layout manager type.
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        setLayoutAnimation(new LayoutAnimationController(fadeIn, 0.1f));
    }
}

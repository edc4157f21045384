/*
 * A dialog with no title and a transparent window, showing one ImageView that holds the given
 * drawable. Once shown, the drawable spins around its centre once a second without end. Back and
 * outside taps cannot cancel it, so the owner must dismiss it.
 */
package com.lantalio.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Progress dialog on a transparent background showing the given drawable turning.
 */
public class TransparentProgressDialog extends Dialog {

    private final ImageView image;

    public TransparentProgressDialog(Context context, int drawableId) {
        super(context);
        // requestWindowFeature has to come before setContentView, which Android rejects in the
        // other order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        image = new ImageView(context);
        image.setImageResource(drawableId);
        setContentView(image);
    }

    @Override
    public void show() {
        super.show();
        // A pivot of 0.5 relative to the view is its centre. A fresh animation starts on every
        // show.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(1000);
        image.startAnimation(rotate);
    }
}

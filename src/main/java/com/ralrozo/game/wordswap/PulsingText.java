/*
 * Draws centred text in a Nunito font whose colour pulses, stepping the green channel up to 255
 * and back down to 1 at a rate scaled by Scene's frame time.
 */
package com.ralrozo.game.wordswap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.ralrozo.an.engine.Scene;

/**
 * green is the colour's green channel, bouncing between 1 and 255. The paint's transparency is
 * never changed.
 */
public class PulsingText {
    Paint paint;

    int green;
    boolean fadingIn;

    public PulsingText(Context context) {
        this.paint = new Paint();
        this.paint.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "Nunito-Regular.ttf"));
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(Scene.scaleXRounded(14));
        this.paint.setTextAlign(Paint.Align.CENTER);

        this.green = 100;
        this.fadingIn = true;

        this.paint.setColor(Color.rgb(255, green, 222));
    }

    public void drawPulsingText(Canvas canvas, String string, float x, float y) {
        // Drawn with the colour set at the end of the previous call, so each change shows one
        // frame later.
        canvas.drawText(string, x, y, paint);

        if (fadingIn) {
            // The step is the frame's milliseconds times 1.2, rounded; at 33 ms that is 40, so
            // rising from 1 to 255 takes about seven frames.
            green += Math.round(Scene.getTimeMillis() * 30.0F / 25.0F);

            if (green > 255) {
                green = 255;
                fadingIn = false;
            }
        } else {
            green -= Math.round(Scene.getTimeMillis() * 30.0F / 25.0F);
            if (green < 1) {
                green = 1;
                fadingIn = true;
            }
        }

        this.paint.setColor(Color.rgb(255, green, 155));
    }
}

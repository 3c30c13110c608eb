/*
 * TextView that scrolls its content vertically with a linear Scroller, starting each pass from
 * just below the visible area. A layout pass starts scrolling whenever the scroller is idle. When
 * continuous scrolling is on, run reposts itself on each animation frame until the pass finishes,
 * then starts the next one.
 */
package com.lantaren.sipa.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * Use this custom control to make vertical scrolling text.
 */
public class ScrollingTextView extends TextView implements Runnable {

    private Scroller scroller;
    private float speed;
    // whether the text should continue to scroll round and round
    // or stop when the end is reached
    private boolean continuousScrolling;

    public ScrollingTextView(Context context) {
        super(context);
    	speed = (float)15.0;
    	continuousScrolling = true;
        setup(context);
    }

    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    	speed = (float)15.0;
    	continuousScrolling = true;
        setup(context);
    }

    private void setup(Context context) {
        scroller = new Scroller(context, new LinearInterpolator());
        setScroller(scroller);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (scroller.isFinished()) {
            scrollText();
        }
    }

    /**
     * Creates a scroll animation.
     */
    private void scrollText() {
        int textPaddingHeight = getHeight() - getPaddingBottom() - getPaddingTop();

        int lineHeight = this.getLineHeight();
        // Starting at minus the padded height places the first line just below the visible bottom.
        int sy = textPaddingHeight * -1;
        int add = textPaddingHeight > 324 ? 7 : 17;
        // Example: padded height 400 and 20 lines of 30 px give add 7 and a distance of 400 + 27 *
        // 30 = 1210.
        int totalDistance = (int)(textPaddingHeight + ((this.getLineCount() + add) * lineHeight));
        // The duration grows linearly with the distance: at speed 15, 1000 px takes 15000 ms.
        int duration = (int)(speed * totalDistance);
        
        scroller.startScroll(0, sy, 0, totalDistance, duration);

        if (continuousScrolling) {
            postOnAnimation(this);
        }
    }

    @Override
    public void run() {
        // This is polled each frame, and a new pass starts only once the previous one is done.
        if (scroller.isFinished()) {
            scrollText();
        } else {
            postOnAnimation(this);
        }
    }
    
    public void setSpeed(float scrollSpeed){
    	speed = scrollSpeed;
    }
    
    public float getSpeed(){
    	return speed;
    }
    
    public void setContinuousScrolling(boolean continuous) {
        continuousScrolling = continuous;
    }
}

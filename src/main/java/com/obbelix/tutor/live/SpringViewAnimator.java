/*
 * Animates a group of views with one Rebound spring whose value is the progress, 1 meaning shown
 * and 0 meaning hidden. show and hide set the spring's start and end values. SpringUpdateListener
 * feeds each frame to applyProgress, which maps it to offsets, rotation and alpha, and the hidden
 * flag makes the views INVISIBLE once a hide reaches 0.
 */
package com.obbelix.tutor.live;

import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.nineoldandroids.view.ViewHelper;
import com.obbelix.util.Logger;

/**
 * 几个视图的弹性显示/隐藏动画效果
 */
public class SpringViewAnimator
{

    private SpringSystem springSystem;
    private Spring spring;
    private View firstView, secondView, thirdView, arrowView;
    /**
     * Set by hide and cleared by show; without it the first frame of a show, at progress 0, would
     * hide the views again.
     */
    private boolean hidden;

    /**
     * 
     * @param firstView
     *            不移动，只有透明度变化
     * @param secondView
     *            有位移和透明度动画
     * @param thirdView
     *            有位移和透明度动画
     * @param arrowView
     *            箭头，有旋转动画
     */
    public SpringViewAnimator(View firstView, View secondView, View thirdView, View arrowView)
    {
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.arrowView = arrowView;

        springSystem = SpringSystem.create();
        spring = springSystem.createSpring().setSpringConfig(SpringConfig.fromBouncinessAndSpeed(10, 10)).addListener(new SpringUpdateListener(this));
    }

    void applyProgress(float progress)
    {
        // With a measured height of 40, progress 0.5 gives secondView 40, thirdView 20 and the
        // arrow -90 degrees; at 1 both views rest at 0 and the arrow at -180.
        ViewHelper.setTranslationY(secondView, mapValue(progress, measureViewHeight(secondView) * 2, 0));
        ViewHelper.setTranslationY(thirdView, mapValue(progress, measureViewHeight(thirdView), 0));
        ViewHelper.setRotation(arrowView, mapValue(progress, 0, -180));
        ViewHelper.setAlpha(firstView, progress);
        ViewHelper.setAlpha(secondView, progress);
        ViewHelper.setAlpha(thirdView, progress);

        // arrowView is never made invisible; it stays shown, rotated back to 0.
        if (hidden && progress <= 0)
        {
            firstView.setVisibility(View.INVISIBLE);
            secondView.setVisibility(View.INVISIBLE);
            thirdView.setVisibility(View.INVISIBLE);
        }

        Logger.info("progress", "" + Float.toString(progress));
    }

    public float mapValue(float value, float mOutputMin, float mOutputMax)
    {
       // A linear map from 0..1 to the output range, so 0 yields mOutputMin and 1 yields
       // mOutputMax.
       return (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, mOutputMin, mOutputMax);
    }

    public void hide()
    {
        // Runs only when both moving views are VISIBLE, so a repeated hide or a GONE view does
        // nothing.
        if (secondView.getVisibility() == View.VISIBLE && thirdView.getVisibility() == View.VISIBLE)
        {
            hidden = true;
            spring.setCurrentValue(1);
            spring.setEndValue(0);
        }
    }

    public void show()
    {
        if (secondView.getVisibility() == View.INVISIBLE && thirdView.getVisibility() == View.INVISIBLE)
        {
            hidden = false;
            firstView.setVisibility(View.VISIBLE);
            secondView.setVisibility(View.VISIBLE);
            thirdView.setVisibility(View.VISIBLE);
            // Views become visible first so the rise from 0 is seen.
            spring.setCurrentValue(0);
            spring.setEndValue(1);
        }
    }

    private int measureViewHeight(View v)
    {
        // UNSPECIFIED specs give the view's wanted height rather than its laid-out height,
        // measured again on each frame.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return v.getMeasuredHeight();
    }
}

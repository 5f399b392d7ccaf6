/*
 * Forwards every spring update to SpringViewAnimator.applyProgress with the spring's current
 * value, so the views follow the spring frame by frame.
 */
package com.obbelix.tutor.live;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

/**
 * Spring 监听器
 */
class SpringUpdateListener extends SimpleSpringListener
{

    final SpringViewAnimator owner;

    SpringUpdateListener(SpringViewAnimator owner)
    {
        this.owner = owner;
    }

    @Override
    public void onSpringUpdate(Spring spring)
    {
        owner.applyProgress((float) spring.getCurrentValue());
    }
}

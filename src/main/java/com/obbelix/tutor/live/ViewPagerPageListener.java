/*
 * Forwards each ViewPager page selection to the owning LiveViewSession's scrollToImage with the
 * selected position, and ignores scroll progress and scroll state changes.
 */
package com.obbelix.tutor.live;

import android.support.v4.view.ViewPager;

/**
 * 滑动页面监听器
 */
class ViewPagerPageListener implements ViewPager.OnPageChangeListener
{

    final LiveViewSession owner;

    ViewPagerPageListener(LiveViewSession owner)
    {
        this.owner = owner;
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        owner.scrollToImage(position);
    }
}

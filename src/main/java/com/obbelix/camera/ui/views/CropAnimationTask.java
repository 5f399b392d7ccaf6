/*
 * On its first run, builds a 350 ms scale animation that grows a CropView's crop rectangle onto a
 * target rectangle chosen by pictureOrientation, then asks for a redraw; once an animation exists
 * it reposts animationStarter 10 ms later instead.
 */
package com.obbelix.camera.ui.views;

import android.view.animation.ScaleAnimation;

 class CropAnimationTask implements Runnable {

    final CropView cropView;
    
    CropAnimationTask(CropView cropView){
        this.cropView = cropView;
    }
    
    @Override
    public void run(){
        if (cropView.scaleAnimation == null) {
            float sourceHeight = cropView.cropRect.height();
            float sourceWidth = cropView.cropRect.width();
            // A zero side would divide by zero below, so nothing is built.
            if(sourceHeight==0 || sourceWidth==0){
                return;
            }
            
            float scaleY;
            float scaleX;
            // Orientation 1 picks the horizontal target and any other value the vertical one. A
            // 200 px wide crop onto a 600 px wide target gives scaleX 3.
            if(cropView.pictureOrientation != 1){
                scaleX = cropView.verticalTargetRect.width()/sourceWidth;
                scaleY = cropView.verticalTargetRect.height()/sourceHeight;
                cropView.targetRect = cropView.verticalTargetRect;
            }
            else{
                scaleX = cropView.horizontalTargetRect.width()/sourceWidth;
                scaleY = cropView.horizontalTargetRect.height()/sourceHeight;
                cropView.targetRect = cropView.horizontalTargetRect;
            }
            cropView.scaleAnimation = new ScaleAnimation(1.0f, scaleX, 1.0f, scaleY, cropView.cropRect.centerX(), cropView.cropRect.centerY());
            cropView.scaleAnimation.setDuration(350);
            // Zero sizes suffice because the pivot, the crop centre, is given in absolute pixels.
            cropView.scaleAnimation.initialize(0, 0, 0, 0);
            cropView.postInvalidate();
            
        } else {
            cropView.postDelayed(cropView.animationStarter, 10);
        }
    }
    
}

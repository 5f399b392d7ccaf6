/*
 * Shows a vertical, right-aligned column of items, one per row of subjectTable, each with an
 * abbreviation and a coloured two-character panel that starts hidden. Down and move touches find
 * the item whose frame is under the finger, slide its panel in and slide the others out. Focus
 * stays after the finger lifts. getFocusedSubject reads the third column of the focused row.
 * rotateLabels turns every label and picks the order of the name characters from the final angle.
 */
package com.obbelix.camera.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.camera.util.AnimationHelper;
import com.obbelix.camera.util.CommonUtils;
import com.obbelix.tutor.R;

public class SubjectSlideView extends LinearLayout{
    
    /**
     * The columns are abbreviation, two-character name, and the value returned by
     * getFocusedSubject. Rows match subjectColors and the child views by index. The name must have
     * at least two characters because charAt(1) is read.
     */
    private static final String[][] subjectTable = {{"数","数学","10"},{"语","语文","1"}, {"英","英语","2"}, {"物","物理","9"}, {"化","化学","8"}, {"政","政治","3"}, {"历","历史","4"}, {"生","生物","7"},{"地","地理","5"}};
    
    /**
     * Uses the same indexes as subjectTable; initViews stops at the shorter array.
     */
    private static final int[] subjectColors = {R.color.subject_math, R.color.subject_chinese, R.color.subject_english, R.color.subject_physics, R.color.subject_chemistry, R.color.subject_political, R.color.subject_history, R.color.subject_biology, R.color.subject_geography};
    
    /**
     * -1 means that nothing is focused, which is also the starting state.
     */
    private int focusedIndex = -1;
    
    /**
     * 5 dp in pixels, subtracted from touch x before the frame test; it stays 0 in the layout
     * editor.
     */
    private int detailOffset = 0;
    
    public SubjectSlideView(Context context){
        super(context);
        initViews();
    }
    
    public SubjectSlideView(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews();
    }
    
    /**
     * toDegrees is normalised only to choose the character order. For example, -90 becomes 270 and
     * keeps the normal order, while -180 becomes 180 and swaps the characters. Child i reads row i
     * of subjectTable.
     */
    public void rotateLabels(int rotation, int toDegrees, int duration) {
        int degrees = toDegrees >= 0 ? toDegrees : toDegrees+360;
        View child;
        for(int i=0; i<getChildCount(); i++){
            child = getChildAt(i);
            TextView bigLabel = (TextView) child.findViewById(R.id.sub_brev);
            AnimationHelper.animateView(rotation, toDegrees, duration, bigLabel, null);
            TextView label1= (TextView) child.findViewById(R.id.sub_detail1);
            TextView label2= (TextView) child.findViewById(R.id.sub_detail2);
            String text = subjectTable[i][1];
            if(degrees==90 || degrees==180){
                label1.setText(String.valueOf(text.charAt(1)));
                label2.setText(String.valueOf(text.charAt(0)));
            }
            else{
                label1.setText(String.valueOf(text.charAt(0)));
                label2.setText(String.valueOf(text.charAt(1)));
            }
            AnimationHelper.animateView(rotation, toDegrees, duration, label1, null);
            AnimationHelper.animateView(rotation, toDegrees, duration, label2, null);
        }
    }
    
    public String getFocusedSubject(){
        if(focusedIndex>=0 && focusedIndex < subjectTable.length)
            return subjectTable[focusedIndex][2];
        else
            return null;
    }
    
    /**
     * The item is inflated without a parent. Its panel starts INVISIBLE, so the first showDetail
     * animates it.
     */
    private View createItem(String brev, String name, int color){
        View view = inflate(getContext(), R.layout.item_subject_camera, null);
        TextView bigLabel = (TextView) view.findViewById(R.id.sub_brev);
        bigLabel.setText(brev);
        View detailHost = view.findViewById(R.id.sub_detail_container);
        detailHost.setBackgroundColor(getResources().getColor(color));
        detailHost.setVisibility(View.INVISIBLE);
        TextView smallLabel1= (TextView) view.findViewById(R.id.sub_detail1);
        smallLabel1.setText(String.valueOf(name.charAt(0)));
        TextView smallLabel2= (TextView) view.findViewById(R.id.sub_detail2);
        smallLabel2.setText(String.valueOf(name.charAt(1)));
        return view;
    }
    
    private Animation getFocusAnimation(){
        Animation am =  new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f, 
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        am.setDuration(150);
        return am;
    }
    
    /**
     * Reverses the focus slide and moves the panel one own width to the right. ViewGroup still
     * draws a child with an animation attached, so the slide-out shows after the container is set
     * INVISIBLE.
     */
    private Animation getFadeAnimation(){
        Animation am =  new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f, 
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        am.setDuration(150);
        return am;
    }
    
    private void initViews(){
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.RIGHT);
        String[] data;
        for(int i=0; i<subjectTable.length && i<subjectColors.length; i++){
            data = subjectTable[i];
            View subView = createItem(data[0], data[1], subjectColors[i]);
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Weight 1 in a vertical layout shares the spare height equally among the items.
            lp.weight=1;
            addView(subView, lp);
        }
        
        if (!isInEditMode()) {
            detailOffset = CommonUtils.dpToPx(getContext(), 5);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
    
    private void setFocus(int index){
        // Re-touching the focused item does nothing. An index of -1 passes the check, clears the
        // focus and hides every panel.
        if(index < -1 || index >= getChildCount() || index==focusedIndex)
            return;
        focusedIndex = index;
        for(int i=0; i< getChildCount(); i++){
            View child = getChildAt(i);
            if(i == index)
                showDetail(child);
            else
                hideDetail(child);
        }
    }
    
    private void showDetail(View view){
        View container = view.findViewById(R.id.sub_detail_container);
        // Without this check, every focus change would replay the animation on panels that are
        // already in that state.
        if(container.getVisibility() != View.VISIBLE){
            container.setVisibility(View.VISIBLE);
            container.startAnimation(getFocusAnimation());
        }
    }
    
    private void hideDetail(View view){
        View container = view.findViewById(R.id.sub_detail_container);
        if(container.getVisibility() != View.INVISIBLE){
            container.setVisibility(View.INVISIBLE);
            container.startAnimation(getFadeAnimation());
        }
    }

    /**
     * Consumes only down and move events that land on an item's frame. Because super is never
     * called, child views receive no touch events at all.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        float savedTouchX= ev.getX();
        float savedTouchY= ev.getY();
        
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // Scroll offsets move the touch into the same coordinates that child getHitRect uses.
            x += getScrollX();
            y += getScrollY();
            Rect hitRect = new Rect();
            for (int index = 0; index < getChildCount(); index++) {
                View view = getChildAt(index);
                view.getHitRect(hitRect);
                if (hitRect.contains(x, y)) {
                    // The event is rewritten relative to the child so that the frame's rect can be
                    // tested. A touch at y 130 on a child whose top is 100 becomes y 30.
                    ev.setLocation(x - view.getLeft(), y - view.getTop());
                    View frameView = view.findViewById(R.id.subject_frame);
                    frameView.getHitRect(hitRect);
                    // Shifting x left means touches up to 5 dp to the right of the frame count,
                    // and the frame's leftmost 5 dp do not.
                    if(hitRect.contains((int)ev.getX() - detailOffset, (int)ev.getY())){
                        setFocus(index);
                        consumed = true;
                        break;
                    }
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
        default:
            break;
        }
        
        // A child whose outer rect was hit but whose frame missed leaves the event rewritten, so
        // the original point is restored.
        if(! consumed){
            ev.setLocation(savedTouchX, savedTouchY);
        }
        return consumed;
    }
    
    
}

/*
 * Fragment holding a grid panel and a mask view. It inflates the layout, wires taps on the mask
 * and grid items to package listeners that call the Callback, and builds slide-in and slide-out
 * animations. The show and hide listeners write shown, gridLayout and maskView directly, so those
 * fields are package-private. callback is read on each tap, so it can be set or replaced at any
 * time.
 */
package com.obbelix.bangbang.subject;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelix.tutor.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SubjectTermGridFragment extends Fragment implements View.OnClickListener {

    private TextView headerText;

    private GridViewWithDivider gridView;

    private View gridLine;

    /**
     * Changes only when an animation ends: true after the show animation, false after the hide
     * animation.
     */
    boolean shown;

    RelativeLayout gridLayout;

    View maskView;

    private Animation showAnimation;

    private Animation hideAnimation;

    Callback callback;

    /**
     * Created during field initialization, so both listeners hold this fragment before
     * onCreateView runs. initAnimations attaches them.
     */
    private Animation.AnimationListener showListener = new ShowAnimationListener(this);

    private Animation.AnimationListener hideListener = new HideAnimationListener(this);
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout params are not resolved
        // against the container.
        View contentView = inflater.inflate(R.layout.fragment_subject_term_grid, null);
        gridView = (GridViewWithDivider)contentView.findViewById(R.id.skin_subject_and_term_grid);
        gridLayout = (RelativeLayout)contentView.findViewById(R.id.subject_grid_linearlayout);
        maskView = contentView.findViewById(R.id.mask_view);
        maskView.setOnClickListener(new MaskClickListener(this));
        headerText = (TextView)contentView.findViewById(R.id.feed_detail_grid_header_text);
        gridLine = contentView.findViewById(R.id.skin_grid_line);
        initAnimations();
        gridView.setOnItemClickListener(new ItemClickListener(this));
        return contentView;
    }

    private void initAnimations() {
        // Slides the panel from one own height above its place (Y -1.0 relative to itself) down
        // into place, slowing at the end. fillAfter keeps the end position. The hide animation is
        // the reverse: it ends one height above and speeds up as it goes.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setFillAfter(true);
        showAnimation.setDuration(300);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        showAnimation.setAnimationListener(showListener);

        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        hideAnimation.setFillAfter(true);
        hideAnimation.setDuration(300);
        hideAnimation.setInterpolator(new AccelerateInterpolator());
        hideAnimation.setAnimationListener(hideListener);
    }
    
    /*
     * click listeners.
     */
    @Override
    public void onClick(View v) {
    }
    
    public interface Callback{
        void onItemSelected(int position);
        void onMaskClick();
    }
    
}

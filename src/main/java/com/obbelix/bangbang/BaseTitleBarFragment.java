/*
 * Fragment base that puts subclass content under a shared title bar. onCreateView inflates a
 * layout holding the bar and a container, and makes this fragment the bar's listener. It then
 * calls initContent and adds the view from createContentView into the container.
 */
package com.obbelix.bangbang;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obbelix.bangbang.views.ObbelixTitleBarView;
import com.obbelix.tutor.R;

public abstract class BaseTitleBarFragment extends BaseFragment implements ObbelixTitleBarView.TitleBarListener {
    protected Context context;
    protected FragmentManager fragmentManager;
    protected ObbelixTitleBarView titleBar;
    protected ViewGroup container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are cached in onCreate, so subclasses can use them before onCreateView runs.
        context = getContext();
        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the parent argument is unused and the root's
        // layout params are not resolved against it.
        View view = inflater.inflate(R.layout.fragment_base_titlebar, null);
        titleBar = (ObbelixTitleBarView) view.findViewById(R.id.skin_obbelix_titlebar);
        container = (FrameLayout) view.findViewById(R.id.container);
        titleBar.setObbelixTitleBarListener(this);
        initContent();
        container.addView(createContentView());
        return view;
    }

    public abstract void initContent();
    public abstract View createContentView();

}

package com.obbelix.tutor.ui.fragment.live;

import android.support.v4.app.Fragment;

/**
 * 辅导记录列表（LiveHistoryActivity 的内容）；列表本身属于答疑页面的工作，这里只是它的类名。
 */
public class LiveHistoryFragment extends Fragment {

	public void showFeedback(String fid) {
	}
}

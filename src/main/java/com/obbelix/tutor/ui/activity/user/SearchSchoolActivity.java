/*
 * Searches schools by keyword within the province and city passed in, and relays the user's choice
 * back. onCreate reads the extras and sets up the list with SearchResultAdapter and
 * SearchResultClickListener. It then calls onLoadMore, which puts a search field in the title bar
 * and runs the first search. Each text change, and each menu press while searching is false,
 * searches again through a BBRequest whose result goes to SearchSchoolCallback. The hint layout
 * opens AddSchoolActivity (10002), and a grade result (10001) is returned to the caller together
 * with selectedSchool.
 */
package com.obbelix.tutor.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.bangbang.views.BeatLoadingView;
import com.obbelix.tutor.R;
import com.obbelix.tutor.model.RegistResponse;
import com.obbelix.tutor.model.SchoolBean;
import com.obbelix.tutor.model.SchoolDataResponse;
import com.obbelix.util.AppUtils;
import com.obbelix.util.Logger;
import com.obbelix.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchSchoolActivity extends TitleBarActivity implements View.OnClickListener {
    private final static String TAG = SearchSchoolActivity.class.getSimpleName();
    // View
    private EditText searchEdit;
    ListView resultListView;
    View searchBarView;
    BeatLoadingView loadingView;
    private View searchActionView;
    private LinearLayout addSchoolHint;
    // model
    List<SchoolBean> schools;
    SchoolBean selectedSchool;
    int grade;
    // 地址
    private String province = "";
    private String city = "";
    private String area = "";
    // 搜索关键词
    private String keyword = "";
    // 是否正在搜索
    boolean searching = false;
    // Adapter
    SearchResultAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_school);

        // The caller must supply search_key_word, because onLoadMore calls length() on it.
        keyword = getIntent().getStringExtra("search_key_word");
        province = getIntent().getStringExtra("province");
        city = getIntent().getStringExtra("city");
        area = getIntent().getStringExtra("area");
        loadingView = (BeatLoadingView) findViewById(R.id.school_list_loading);
        addSchoolHint = (LinearLayout) findViewById(R.id.skin_add_school_hint_layout);
        resultListView = (ListView) findViewById(R.id.skin_school_list);
        resultListView.setDividerHeight(1);

        addSchoolHint.setOnClickListener(this);

        RegistResponse.DataEntity registEntity = UserSession.getRegistResponse();
        if (registEntity != null && registEntity.getUserInfo() != null) {
            // grade stays 0 when there is no registration data or user info.
            grade = registEntity.getUserInfo().getGrade();
        }

        adapter = new SearchResultAdapter();
        resultListView.setAdapter(adapter);
        resultListView.setOnItemClickListener(new SearchResultClickListener(this));

        onLoadMore();
        // The loading animation starts after the first search has already been queued.
        loadingView.start();
    }

    private void onLoadMore() {
        searchActionView = getLayoutInflater().inflate(
                R.layout.view_actionbar_search, null);
        searchEdit = (EditText) searchActionView.findViewById(R.id.edit_search);
        // The keyword is filled in and searched before the watcher is attached, so filling the
        // field does not queue a second request.
        searchEdit.setText(keyword);
        searchEdit.setSelection(keyword.length());
        search(keyword);
        searchEdit.addTextChangedListener(searchTextWatcher);
        FrameLayout.LayoutParams actionBarParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        actionBarParams.topMargin = AppUtils.dipToPx(getApplicationContext(), 8);
        actionBarParams.bottomMargin = AppUtils.dipToPx(getApplicationContext(), 8);
        titleBar.setCustomContent(searchActionView, actionBarParams);
        titleBar.showCustomLayout();
    }

    private void search(String keyword) {
        // Blank input sends nothing. Runs of spaces collapse to one space, and at most the first
        // three words are joined with commas. For example, "a  b c d" becomes "a b c d" and then
        // "a,b,c".
        if (StringUtils.isBlank(keyword)) {
            return;
        }
        // 至多保留三个关键词
        while (keyword.contains("  ")) {
            keyword = keyword.replaceAll("  ", " ");
        }
        String[] words = keyword.split(" ");
        int length = 3;
        if (words.length <= 3) {
            length = words.length;
        }
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                keyword = words[i];
                continue;
            }
            keyword = keyword + "," + words[i];
        }
        Map<String, String> params = new HashMap<String, String>();
        // Only province, city and the joined keywords are sent; area is not part of the search.
        params.put("province", province);
        params.put("city", city);
        params.put("kw", keyword);
        Logger.error("keyword", keyword);
        BBRequest request = new BBRequest(
                UploadHelper.getUploadUrl("50003"),
                params,
                SchoolDataResponse.class,
                new SearchSchoolCallback(this));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    @Override
    public void menuListener(View view) {
        super.menuListener(view);
        // Repeats the search with the trimmed field text whenever searching is false.
        if (!searching)
            search(searchEdit.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skin_add_school_hint_layout:
                // The add-school page receives the same location, including area, under request
                // 10002.
                Intent addSchoolIntent = new Intent(SearchSchoolActivity.this, AddSchoolActivity.class);
                addSchoolIntent.putExtra("province", province);
                addSchoolIntent.putExtra("city", city);
                addSchoolIntent.putExtra("area", area);
                startActivityForResult(addSchoolIntent, 10002);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A grade page returned. The grade and selectedSchool go back under the keys
            // SchoolActivity reads, and a missing grade_id becomes -1.
            case 10001:
                Intent intent = new Intent();
                if (resultCode == RESULT_OK) {
                    grade = data.getIntExtra("grade_id", -1);
                    intent.putExtra("grade_id", grade);
                    intent.putExtra("extra_school",
                            selectedSchool);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case 10002:
                // AddSchoolActivity returned OK. Finishing with RESULT_OK and no data tells
                // SchoolActivity to finish as well.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the current results and starts with an empty list. setItems only swaps the list
     * reference, so whoever calls it must also refresh the list view.
     */
    class SearchResultAdapter extends BaseAdapter {
        private List<SchoolBean> items = new ArrayList<SchoolBean>();

        private SearchResultAdapter() {
        }

        public void setItems(List<SchoolBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The row position doubles as the item id.
            return arg0;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            // Rows are recycled: a passed-in convertView is reused, and only its text is
            // rewritten.
            if (convertView == null) {
                convertView = LayoutInflater.from(SearchSchoolActivity.this)
                        .inflate(R.layout.view_item_search_school, arg2, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            textView.setText(items.get(arg0).getName());
            return convertView;
        }
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit queues a new search for the trimmed text; search drops blank text.
            search(s.toString().trim());
        }
    };
}

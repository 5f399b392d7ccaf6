/*
 * Lets the user pick a school near their location, then a grade, and returns both to the caller.
 * onCreate reads the stored location. If province, city and district are all present, it shows
 * them and loads schools through SchoolListCallback; otherwise it shows a failed state and opens
 * CityActivity with request 10003. The title-bar menu toggles a search mode. Search mode covers
 * the list with a mask, lists matching loaded schools in searchResultLayout, and can pass the
 * keyword to SearchSchoolActivity with request 10002. onActivityResult takes the city choice, a
 * school from the search page, or a grade (10001), and finishes with grade_id and extra_school.
 * Several fields are package-private, so the helper objects built with this can reach them.
 */
package com.obbelix.tutor.ui.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.BBLocation;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.bangbang.views.AlphabetIndexBar;
import com.obbelix.bangbang.views.BeatLoadingView;
import com.obbelix.tutor.R;
import com.obbelix.tutor.model.RegistResponse;
import com.obbelix.tutor.model.SchoolBean;
import com.obbelix.tutor.model.SchoolDataResponse;
import com.obbelix.tutor.ui.adapter.SchoolListAdapter;
import com.obbelix.util.AppUtils;
import com.obbelix.util.StringUtils;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SchoolActivity extends TitleBarActivity {
    private static final String TAG = SchoolActivity.class.getSimpleName();
    // View
    private View maskView;
    private LinearLayout searchTipLayout;
    private TextView searchText;
    private LinearLayout searchResultLayout;
    private TextView locationText;
    private ImageView locationIcon;
    private TextView indexBubble;
    private View searchBar;
    /**
     * searchEdit is null until initSearchActionBar inflates the search bar on the first
     * enterSearchMode. menuListener and exitSearchMode only read it while searching, so by then it
     * exists.
     */
    EditText searchEdit;
    ListView schoolListView;
    BeatLoadingView loadingView;
    private AlphabetIndexBar alphabetIndexBar;
    // Adapter
    SchoolListAdapter schoolAdapter;
    /**
     * The list starts null. filterSchools, exitSearchMode and the 10003 result all treat a null
     * list and an empty list the same way.
     */
    List<SchoolBean> schools;
    // 是否处于搜索模式
    private boolean searching = false;
    // 默认地址
    String province = "";
    /**
     * The three location fields start empty, so the first CityActivity result differs from them
     * and triggers a load. onCreate overwrites all three when the stored location is complete.
     */
    String city = "";
    String district = "";
    // 用户类型
    private int userLevel;
    /**
     * grade keeps 0 when there is no registration data or user info. It is replaced by the
     * grade_id that comes back in onActivityResult.
     */
    int grade;
    // 选择的学校
    SchoolBean selectedSchool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);

        maskView = findViewById(R.id.mask_view);
        indexBubble = (TextView) findViewById(R.id.index_bubble);
        searchTipLayout = (LinearLayout) findViewById(R.id.search_tip_layout);
        searchText = (TextView) findViewById(R.id.skin_text_search_school);
        alphabetIndexBar = (AlphabetIndexBar) findViewById(R.id.alphabet_index_bar);
        searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
        loadingView = (BeatLoadingView) findViewById(R.id.school_list_loading);
        locationText = (TextView) findViewById(R.id.skin_text_location);
        locationIcon = (ImageView) findViewById(R.id.skin_icon_location);

        LinearLayout locationLayout = (LinearLayout) findViewById(R.id.skin_location_layout);

        // itemClickListener is declared further down, but as a field initializer it is already
        // assigned before onCreate runs.
        locationLayout.setOnClickListener(itemClickListener);
        maskView.setOnClickListener(itemClickListener);
        searchText.setOnClickListener(itemClickListener);

        schoolListView = (ListView) findViewById(R.id.lv_school_list);

        alphabetIndexBar.setIndexBubble(indexBubble);
        alphabetIndexBar
                .setOnTouchingLetterChangedListener(new AlphabetIndexBar.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // Letter touches are ignored until the adapter exists. Only the first
                        // character of the touched string is looked up, and a letter with no
                        // section (-1) leaves the list where it is.
                        if (schoolAdapter != null) {
                            int position = schoolAdapter.getPositionForSection(s
                                    .charAt(0));
                            if (position != -1) {
                                schoolListView.setSelection(position);
                            }
                        }
                    }
                });

        // 获取用户的类型和年级id
        userLevel = getIntent().getIntExtra("user_level", -1);
        // userLevel is -1 when the caller passes no user_level. loadSchools sends it as the level
        // parameter.
        RegistResponse.DataEntity registResponse = UserSession.getRegistResponse();
        if (registResponse != null && registResponse.getUserInfo() != null) {
            grade = registResponse.getUserInfo().getGrade();
        }

        BBLocation location = AppSettings.getLocation(getApplicationContext());

        // All three parts must be non-empty; a missing district alone is enough to send the user
        // to CityActivity instead of loading schools.
        if (location != null && StringUtils.isNotEmpty(location.getProvince()) && StringUtils.isNotEmpty(location.getCityName())
                && StringUtils.isNotEmpty(location.getDistrict())) {
            showLocation(location.getProvince(), location.getCityName(), location.getDistrict());
            province = location.getProvince();
            city = location.getCityName();
            district = location.getDistrict();
            loadSchools(province, city, district);
        } else {
            // Here the failed state is only drawn. The school list loads later, from the 10003
            // result in onActivityResult.
            onLoadMore();
            Intent intent = new Intent(this, CityActivity.class);
            startActivityForResult(intent, 10003);
        }

        // This restores the chosen school after the activity is recreated, matching
        // onSaveInstanceState. The location steps above still run again.
        if (savedInstanceState != null) {
            selectedSchool = (SchoolBean) savedInstanceState
                    .getSerializable("selected_school");
        }
    }

    /**
     * Draws the location-failed state: the failed-locate icon, a bottom-bar prompt to choose
     * province and city, a hint in the loading view, and no search tip or index bar.
     */
    final void onLoadMore() {
        locationIcon
                .setImageResource(R.mipmap.skin_school_icon_locate_failed);
        locationText.setText("点我选择学校省市");
        searchTipLayout.setVisibility(View.GONE);
        loadingView.showImageWithHint(R.mipmap.location_fail,
                "定位失败，请点击底栏手动选择！");
        alphabetIndexBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverses the hidden parts of onLoadMore's layout: the search tip and index bar become
     * visible and the loading view goes away.
     */
    final void showLocatedState() {
        searchTipLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        alphabetIndexBar.setVisibility(View.VISIBLE);
    }

    private void showLocation(String province, String city,
                              String district) {
        if (locationText != null) {
            if (province == null)
                province = "";
            // For the four municipalities (Beijing, Shanghai, Tianjin, Chongqing) the city gets a
            // 市 suffix. For example, city 北京 with district 朝阳区 shows "北京市 朝阳区". Other provinces
            // show the city and district separated by a space.
            if ("北京".equals(province) || "上海".equals(province) || "天津".equals(province)
                    || "重庆".equals(province)) {
                locationText.setText(city + "市 " + district);
            } else {
                locationText.setText(city + " " + district);
            }
        }
    }

    /**
     * The menu button has two roles. Outside search mode it enters search mode. Inside it, a
     * non-blank trimmed keyword closes search mode and opens SearchSchoolActivity with the keyword
     * and current location; a blank keyword does nothing.
     */
    @Override
    public void menuListener(View view) {
        super.menuListener(view);
        if (searching) {
            if (!"".equals(searchEdit.getText().toString().trim())) {
                Intent searchResultIntent = new Intent(SchoolActivity.this,
                        SearchSchoolActivity.class);
                searchResultIntent.putExtra("search_key_word", searchEdit
                        .getText().toString().trim());
                searchResultIntent.putExtra("province", province);
                searchResultIntent.putExtra("city", city);
                searchResultIntent.putExtra("area", district);
                // exitSearchMode clears searchEdit, so the keyword has to be copied into the
                // extras before this call.
                exitSearchMode();
                startActivityForResult(searchResultIntent,
                        10002);
            }
        } else {
            enterSearchMode();
        }
    }

    public void showSoftKeyboard(View view) {

        // The keyboard is shown only if the view exists and actually takes focus.
        if (view != null && view.requestFocus()) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
                    view, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token comes from the focused view. With nothing focused, the keyboard is
            // left as it is.
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


    final void enterSearchMode() {
        if (!searching) {
            searching = true;
            // The search bar is inflated once and then reused; later entries only switch the title
            // bar back to its custom layout.
            if (searchEdit != null && titleBar.getCustomView() != null) {
                titleBar.showCustomLayout();
            } else
                initSearchActionBar();
            // The menu stays disabled until filterSchools enables it for non-empty text over a
            // loaded list.
            titleBar.setMenuEnabled(false);

            // The mask fades in over 300 ms to cover the list, and the index bar is hidden while
            // searching.
            AlphaAnimation maskAnimation = new AlphaAnimation(0, 1f);
            maskAnimation.setDuration(300);
            maskView.setAnimation(maskAnimation);
            maskView.setVisibility(View.VISIBLE);
            alphabetIndexBar.setVisibility(View.INVISIBLE);
            showSoftKeyboard(searchEdit);
        }
    }

    // 退出搜索模式调用
    final void exitSearchMode() {
        if (searching) {
            searching = false;
            // Clearing the text here means the next entry into search mode starts with an empty
            // box.
            searchEdit.setText("");
            titleBar.setMenuEnabled(true);
            titleBar.showTitleLayout();
            AlphaAnimation maskAnimation = new AlphaAnimation(1f, 0);
            maskAnimation.setDuration(300);
            maskView.setAnimation(maskAnimation);
            maskView.setVisibility(View.GONE);
            searchResultLayout.removeAllViews();
            // The index bar comes back only when there is a list to index; the failed state keeps
            // it hidden.
            if (schools != null && schools.size() != 0) {
                alphabetIndexBar.setVisibility(View.VISIBLE);
            }
            hideSoftKeyboard();
        }
    }

    // the mask view leaves the search
    private View.OnClickListener itemClickListener = new SchoolActivityClickListener(this);

    /**
     * Inflates the search bar without a parent, which is why the lint warning is suppressed. It
     * attaches searchTextWatcher and places the bar in the title bar with 8dp top and bottom
     * margins.
     */
    @SuppressLint("InflateParams")
    private void initSearchActionBar() {
        searchBar = getLayoutInflater().inflate(
                R.layout.view_actionbar_search, null);
        searchEdit = (EditText) searchBar.findViewById(R.id.edit_search);
        searchEdit.addTextChangedListener(searchTextWatcher);

        FrameLayout.LayoutParams actionBarParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        actionBarParams.topMargin = AppUtils.dipToPx(getApplicationContext(), 8);
        actionBarParams.bottomMargin = AppUtils.dipToPx(getApplicationContext(), 8);
        titleBar.setCustomContent(searchBar, actionBarParams);
        titleBar.showCustomLayout();
    }

    @Override
    public void backListener(View view) {
        // Back on the title bar first leaves search mode. Only outside search mode does it record
        // event 1934 and perform the normal back action.
        if (searching) {
            exitSearchMode();
        } else {
            UserEventLogger.recordMessage("1934");
            super.backListener(view);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consume = false;
        // While searching, the hardware back key is consumed so it closes search instead of the
        // activity. Every other case goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searching) {
                exitSearchMode();
                consume = true;
            }
        }
        if (!consume) {
            consume = super.onKeyUp(keyCode, event);
        }
        return consume;
    }

    /**
     * Null location parts become empty strings, so every parameter is present. SchoolListCallback
     * handles the SchoolDataResponse result.
     */
    private void loadSchools(String province, String city, String district) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("province", province == null ? "" : province);
        params.put("city", city == null ? "" : city);
        params.put("district", district == null ? "" : district);
        params.put("level", String.valueOf(userLevel));

        BBRequest request = new BBRequest(
                UploadHelper.getUploadUrl("50001"),
                params,
                SchoolDataResponse.class,
                new SchoolListCallback(this)
        );
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    /**
     * Because this is a field initializer, it exists before initSearchActionBar attaches it.
     */
    private TextWatcher searchTextWatcher = new SchoolSearchWatcher(this);

    // schools under "#" go last
    @SuppressWarnings("unchecked")
    Comparator<SchoolBean> schoolComparator = new SchoolBeanComparator(this);

    /**
     * Rebuilds searchResultLayout from scratch on each call. Every school whose name or
     * first-letter field contains the filter, compared case-insensitively, gets a row tagged with
     * its SchoolBean. For example, filter "bj" matches a first-letter value "BJDX". An empty
     * filter or an unloaded list leaves the layout empty and the menu untouched.
     */
    @SuppressLint("InflateParams")
    void filterSchools(String filterStr) {
        searchResultLayout.removeAllViews();
        if (!filterStr.isEmpty() && schools != null && schools.size() != 0) {
            titleBar.setMenuEnabled(true);
            int count = 0;
            for (SchoolBean school : schools) {
                if ((school.getName().toUpperCase(Locale.ENGLISH)
                        .contains(filterStr.toUpperCase(Locale.ENGLISH))
                        || school.getFirstLetter()
                        .toUpperCase(Locale.ENGLISH)
                        .contains(filterStr
                                .toUpperCase(Locale.ENGLISH)))) {
                    count++;
                    View itemLayout = LayoutInflater.from(SchoolActivity.this)
                            .inflate(R.layout.view_school_search_result, null);
                    TextView schoolText = (TextView) itemLayout
                            .findViewById(R.id.content);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    searchResultLayout.addView(itemLayout, layoutParams);
                    schoolText.setOnClickListener(resultClickListener);
                    schoolText.setText(school.getName());
                    schoolText.setTag(school);
                }
            }

            // The closing row is added even when no school matches, so the user always has a route
            // to the keyword search. It has no divider and, unlike the school rows, no SchoolBean
            // tag.
            View itemLayout = LayoutInflater.from(SchoolActivity.this).inflate(R.layout.view_school_search_result, null);
            itemLayout.findViewById(R.id.divider).setVisibility(View.GONE);
            TextView schoolText = (TextView) itemLayout
                    .findViewById(R.id.content);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            searchResultLayout.addView(itemLayout, layoutParams);
            schoolText.setOnClickListener(resultClickListener);
            schoolText.setText("没有你的学校？点这里试试看");
            schoolText.setTextColor(getResources().getColor(R.color.theme));
        }
    }

    // a found school goes on to its grade, the last row to the keyword search (which offers to add a school)
    private View.OnClickListener resultClickListener = new SchoolItemClickListener(this);

    // the list rows send the tapped school (what 0); the grade page opens from it
    Handler handler = new GradeNavigationHandler(this, Looper.getMainLooper());

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent = new Intent();
        switch (requestCode) {
            // With OK and no data, the search page finished after AddSchoolActivity returned OK,
            // so this activity finishes with RESULT_OK and no extras. With data, the returned
            // school is kept and control falls through to 10001. That case reads grade_id from the
            // same data, which SearchSchoolActivity fills with grade_id and extra_school.
            case 10002:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        setResult(RESULT_OK);
                        finish();
                        break;
                    } else {
                        SchoolBean selectedSchool = (SchoolBean) data
                                .getSerializableExtra("extra_school");
                        if (selectedSchool != null)
                            this.selectedSchool = selectedSchool;
                    }
                }
            // When the search result was not OK, control also falls through to here, and the same
            // resultCode check stops it.
            case 10001:
                if (resultCode == RESULT_OK) {
                    // A missing grade_id yields -1, which is still passed to the caller.
                    grade = data.getIntExtra("grade_id", -1);
                    intent.putExtra("grade_id", grade);
                    intent.putExtra("extra_school",
                            selectedSchool);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case 10003:
                // CityActivity returns the district under the key area, the same key this activity
                // uses when it sends the district to SearchSchoolActivity.
                if (resultCode == Activity.RESULT_OK) {
                    String provinceNew = data.getStringExtra("province");
                    String cityNew = data.getStringExtra("city");
                    String districtNew = data.getStringExtra("area");
                    // 位置发生变化或尚无学校数据时，重新加载数据。
                    if (provinceNew.equals(province) && cityNew.equals(city) && districtNew.equals(district) &&
                            (schools != null && schools.size() != 0)) {

                    } else {
                        province = provinceNew;
                        city = cityNew;
                        district = districtNew;
                        showLocation(province, city, district);
                        loadSchools(province, city, district);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the chosen school is saved; onCreate rebuilds the location and the school list.
        outState.putSerializable("selected_school", selectedSchool);
    }
}

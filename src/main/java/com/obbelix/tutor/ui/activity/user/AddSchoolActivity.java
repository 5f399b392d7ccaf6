/*
 * On the submit click, reads the typed school name, adds the province, city and area extras from
 * the starting intent, and queues one request whose reply goes to AddSchoolListener.
 */
package com.obbelix.tutor.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.tutor.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加学校：列表里没有的学校连同所在的 province、city、area 发给服务器（50002），结果由 AddSchoolListener 处理。
 */
public class AddSchoolActivity extends TitleBarActivity implements View.OnClickListener {

    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_school);
        nameEdit = (EditText) findViewById(R.id.skin_add_school_name_et);
        findViewById(R.id.skin_add_school_submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = nameEdit.getText().toString().trim();
        // A blank or whitespace-only name sends nothing.
        if (name.isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Missing extras go in as null values, which HashMap accepts.
        params.put("province", getIntent().getStringExtra("province"));
        params.put("city", getIntent().getStringExtra("city"));
        // The "area" extra is sent under the parameter name "district".
        params.put("district", getIntent().getStringExtra("area"));
        params.put("name", name);
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("50002"), params, BBObject.class,
                new AddSchoolListener(this));
        // The screen does not close here; the rest of the flow is left to AddSchoolListener when
        // the reply comes back.
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }
}

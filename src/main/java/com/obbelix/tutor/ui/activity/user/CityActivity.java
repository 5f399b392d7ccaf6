/*
 * Steps through three levels with one list. The first pick stores a province and loads its cities,
 * the second stores a city and loads its districts, and the third returns all three names and
 * finishes.
 */
package com.obbelix.tutor.ui.activity.user;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.bangbang.common.AreaDatabase;
import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择省、市、区（地区表 AreaDatabase），读回 province、city、area。
 */
public class CityActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

    private ListView areaList;
    /**
     * Null until a province is picked; together with city, it records which level the list is
     * showing.
     */
    private String province;
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        areaList = (ListView) findViewById(R.id.lv_city);
        areaList.setOnItemClickListener(this);
        // If the database fails on the first load, the list stays empty and a toast is shown.
        try {
            showAreas(AreaDatabase.getProvinces(this));
        } catch (SQLiteException e) {
            AppUtils.showToast(getApplicationContext(), R.string.error_area_database);
        }
    }

    private void showAreas(List<String> areas) {
        // Each level's names are copied into a new list that the adapter owns.
        areaList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>(areas)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String picked = (String) parent.getItemAtPosition(position);
        // Example: picking a province while city is still null only swaps the list; a pick made
        // when both are set is taken as the district.
        if (province == null) {
            province = picked;
            showAreas(AreaDatabase.getCities(this, province));
        } else if (city == null) {
            city = picked;
            showAreas(AreaDatabase.getDistricts(this, province, city));
        } else {
            setResult(RESULT_OK, new Intent().putExtra("province", province).putExtra("city", city).putExtra("area", picked));
            finish();
        }
    }
}

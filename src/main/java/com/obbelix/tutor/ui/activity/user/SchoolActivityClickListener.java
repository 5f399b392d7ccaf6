/*
 * Routes clicks on SchoolActivity views by view id: the search text enters search mode, the mask
 * view leaves it, and the location layout opens CityActivity for request code 10003. Clicks from
 * any other view are ignored.
 */
package com.obbelix.tutor.ui.activity.user;

import android.content.Intent;
import android.view.View;

import com.obbelix.tutor.R;
import com.obbelix.util.StringUtils;

class SchoolActivityClickListener implements View.OnClickListener {

    final SchoolActivity activity;

    SchoolActivityClickListener(SchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skin_text_search_school:
                activity.enterSearchMode();
                return;
            case R.id.skin_location_layout:
                // Navigate to the city selection page
                Intent cityValueIntent = new Intent(activity, CityActivity.class);
                // The current location is passed only when province, city and district are all
                // non-empty, so CityActivity gets either a full location or none; the district
                // goes under the key area.
                if (StringUtils.isNotEmpty(activity.province) && StringUtils.isNotEmpty(activity.city) && StringUtils.isNotEmpty(activity.district)) {
                    cityValueIntent.putExtra("province", activity.province);
                    cityValueIntent.putExtra("city", activity.city);
                    cityValueIntent.putExtra("area", activity.district);
                }
                activity.startActivityForResult(cityValueIntent, 10003);
                return;
            case R.id.mask_view:
                activity.exitSearchMode();
                return;
            default:
                break;
        }
    }
}

/*
 * Forwards a tap on a grid item to the fragment's Callback as the item's position, and does
 * nothing while no callback is set.
 */
package com.obbelix.bangbang.subject;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final SubjectTermGridFragment fragment;

    ItemClickListener(SubjectTermGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.callback != null) {
            fragment.callback.onItemSelected(position);
        }
    }
}

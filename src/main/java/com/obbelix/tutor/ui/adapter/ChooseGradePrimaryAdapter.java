/*
 * Binds a list of grade values into simple one-text rows and reuses each recycled row's holder
 * through the view tag. The row's context and items come from BaseItemAdapter.
 */
package com.obbelix.tutor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbelix.tutor.R;

import java.util.List;

/**
 * 选择小学年级
 */
public class ChooseGradePrimaryAdapter extends BaseItemAdapter<Integer>
{
  private GradeViewHolder holder;
  
  public ChooseGradePrimaryAdapter(Context context, List<Integer> gradePrimary)
  {
    super(context, gradePrimary);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null) {
      holder = new GradeViewHolder();
      convertView = View.inflate(context, R.layout.item_choose_grade_primary, null);
      holder.gradeText = (TextView) convertView.findViewById(R.id.tv_choose_grade_primary);
      convertView.setTag(holder);
    }
    else {
      holder = (GradeViewHolder) convertView.getTag();
    }
    // The Integer is passed to TextView.setText(int), so each item is read as a string resource
    // ID, not printed as a number.
    holder.gradeText.setText(items.get(position));
    
    return convertView;
  }
  
  private class GradeViewHolder
  {
    TextView gradeText;
  }
}

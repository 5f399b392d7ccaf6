/*
 * Lists schools with a letter header on the first row of each first letter, and tracks one
 * selected school. Sections are character codes: getSectionForPosition reads a school's first
 * letter, and getPositionForSection finds the first row with that letter, or searches outward to
 * neighboring letters. getView combines the two to decide whether a row shows its header. Clicks
 * go to one shared SchoolItemClickListener, which writes selectedPosition and selectedView and
 * sends the chosen SchoolBean to the handler.
 */
package com.obbelix.tutor.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obbelix.tutor.R;
import com.obbelix.tutor.model.SchoolBean;

import java.util.List;

/**
 * 学校名称列表
 */
public class SchoolListAdapter extends BaseAdapter implements SectionIndexer {
  private Context context;

  /**
   * 传入的列表
   */
  private List<SchoolBean> schools = null;

  /**
   * -1 means nothing is selected. The value is written by SchoolItemClickListener.
   */
  int selectedPosition = -1;

  /**
   * The last clicked text view. Because rows are recycled, it may no longer show the selected
   * school.
   */
  View selectedView;

  /**
   * May be null, in which case clicks only change the selection.
   */
  Handler handler;

  private View.OnClickListener clickListener = new SchoolItemClickListener(this);

  /**
   * 构造方法
   */
  public SchoolListAdapter(Context context, List<SchoolBean> schools,
                           Handler handler) {
    this.context = context;
    this.schools = schools;
    this.handler = handler;
  }

  @Override
  public int getCount() {
    return this.schools.size();
  }

  @Override
  public Object getItem(int position) {
    return schools.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View view, ViewGroup parent) {
    SchoolViewHolder viewHolder;
    final SchoolBean schoolBean = schools.get(position);
    if (view == null) {
      viewHolder = new SchoolViewHolder();
      view =
          LayoutInflater.from(context).inflate(
                                               R.layout.view_item_school, parent, false);

      viewHolder.catalogLayout =
          (LinearLayout) view.findViewById(R.id.catalog_layout);
      viewHolder.contentText = (TextView) view.findViewById(R.id.skin_content);
      viewHolder.dividerView =
          view.findViewById(R.id.skin_devider_between_item);
      viewHolder.catalogText = (TextView) view.findViewById(R.id.skin_catalog);
      view.setTag(viewHolder);
    }
    else {
      viewHolder = (SchoolViewHolder) view.getTag();
    }

    // A row shows the header only when it is the first row with its letter. The list is therefore
    // expected to be sorted by first letter, or later runs of a letter get no header.
    final int section = getSectionForPosition(position);
    // getPositionForSection scans from the start of the list for each bound row.
    if (position == getPositionForSection(section)) {
      viewHolder.catalogLayout.setVisibility(View.VISIBLE);
      viewHolder.catalogText.setText(schools.get(position).getFirstLetter()
                                            .substring(0, 1));
      viewHolder.dividerView.setVisibility(View.GONE);
    }
    else {
      viewHolder.catalogLayout.setVisibility(View.GONE);
      viewHolder.dividerView.setVisibility(View.VISIBLE);
    }

    viewHolder.contentText.setText(schoolBean.getName());
    // The untagged SchoolBean is what the click listener sends to the handler. The position is
    // tagged under the layout id for the listener to read.
    viewHolder.contentText.setTag(schoolBean);
    viewHolder.contentText.setTag(R.layout.view_item_school, position);
    viewHolder.contentText.setOnClickListener(clickListener);
    // Re-applied on every bind so that a recycled view shows the right selection.
    viewHolder.contentText.setSelected(selectedPosition == position);

    return view;
  }

  @Override
  public int getSectionForPosition(int position) {
    // The section is the char code of the first letter, so getFirstLetter must be non-empty.
    return schools.get(position).getFirstLetter().charAt(0);
  }

  @Override
  public int getPositionForSection(int section) {
    // A section taken from an existing row always matches directly. The outward search only
    // matters for a letter that no school starts with.
    int position = findPositionOfLetter(section);
    if (position == -1) {
      int down = section;
      int up = section;
      // search outwards from the section letter until a match is found
      do {
        down--;
        if (section >= 'A') {
          position = findPositionOfLetter(down);
          if (position != -1) {
            break;
          }
        }
        up++;
        if (section <= 'Z') {
          position = findPositionOfLetter(up);
          if (position != -1) {
            break;
          }
        }
      } while (down >= 'A' || up <= 'Z');
    }

    return position;
  }

  @Override
  public Object[] getSections() {
    // No section objects are provided; sections exist only as char codes.
    return null;
  }

  private int findPositionOfLetter(int letter) {
    int count = getCount();
    for (int i = 0; i < count; i++) {
      char firstChar = schools.get(i).getFirstLetter().charAt(0);
      if (firstChar == letter) {
        return i;
      }
    }
    return -1;
  }

  static final class SchoolViewHolder {
    /**
     * 分类标题区域
     * */
    LinearLayout catalogLayout;
    /**
     * 分类标题文本
     * */
    TextView catalogText;
    /**
     * 名称显示区
     * */
    TextView contentText;
    /**
     * 分割线
     * */
    View dividerView;
  }
}

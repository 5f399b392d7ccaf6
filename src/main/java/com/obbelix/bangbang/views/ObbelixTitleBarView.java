/*
 * A title bar built from the view_titlebar layout, with a back button, two menu buttons, a title,
 * a subtitle and two containers for caller views. initAttributes reads the XML attributes,
 * inflates the layout into this FrameLayout and sets click handling on the back and menu buttons.
 * onClick forwards those clicks by view id to the single TitleBarListener. Each button's icon and
 * text setters share state: the icon setter decides padding from the stored text and the text
 * setter from the stored icon. As a result, the 6 dp gap is set only when both are present, in
 * either call order.
 */
package com.obbelix.bangbang.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;
import com.obbelix.util.StringUtils;

public class ObbelixTitleBarView extends FrameLayout implements View.OnClickListener {
	private Context context;
	private TitleBarListener listener;
	/**
	 * Resource id from the backIconRes attribute, -1 when absent.
	 */
	private int backIconRes = -1;

	TextView menuView;
	TextView menu2View;
	private TextView backView;
	private TextView titleView;
	private TextView subTitleView;
	private CharSequence titleText;
	private Drawable backIcon;
	private Drawable menuIcon;
	private Drawable menu2Icon;
	private CharSequence backText;
	private CharSequence menuText;
	private CharSequence menu2Text;
	/**
	 * 6 dp in pixels, computed in initAttributes; the gap between a button's text and its icon.
	 */
	private int iconPadding = 0;
	private boolean showBack;
	/**
	 * Menu text colours for the enabled and disabled states, resolved once from resources.
	 */
	private int enabledTextColor = 0;
	private int disabledTextColor = 0;
	private FrameLayout customContainer;
	private FrameLayout centerContainer;
	private View customView;


	public interface TitleBarListener {
		void backListener(View v);

		void menuListener(View v);

		void menu2Listener(View v);
	}

	public ObbelixTitleBarView(Context context) {
		// All three constructors hand the application context to both the superclass and
		// initAttributes, so inflation and resources here use the application context rather than
		// the caller's.
		super(context.getApplicationContext());
		initAttributes(context.getApplicationContext(), null);
	}

	public ObbelixTitleBarView(Context context, AttributeSet attrs) {
		super(context.getApplicationContext(), attrs);
		initAttributes(context.getApplicationContext(), attrs);
	}

	public ObbelixTitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context.getApplicationContext(), attrs, defStyle);
		initAttributes(context.getApplicationContext(), attrs);
	}

	public void setObbelixTitleBarListener(TitleBarListener listener) {
		this.listener = listener;
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		this.context = context;
		// A missing icon attribute yields -1, which the icon setters treat as no icon; a missing
		// text yields null.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ObbelixTitleBarView);
		backIconRes = a.getResourceId(R.styleable.ObbelixTitleBarView_backIconRes, -1);
		int menuIconRes = a.getResourceId(R.styleable.ObbelixTitleBarView_menuIconRes, -1);
		int menu2IconRes = a.getResourceId(R.styleable.ObbelixTitleBarView_menuIconRes2, -1);
		titleText = a.getText(R.styleable.ObbelixTitleBarView_titleText);
		menuText = a.getText(R.styleable.ObbelixTitleBarView_menuText);
		menu2Text = a.getText(R.styleable.ObbelixTitleBarView_menuText2);
		// Recycled once all values are copied out, so the TypedArray must not be read after this.
		a.recycle();

		enabledTextColor = ContextCompat.getColor(getContext(), R.color.te_text_nav);
		disabledTextColor = ContextCompat.getColor(getContext(), R.color.button_bg_unanble_1);

		// Inflating with this bar as root attaches the layout's views to it, so the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(R.layout.view_titlebar, this);
		centerContainer = (FrameLayout) findViewById(R.id.custom_center_layout);
		customContainer = (FrameLayout) findViewById(R.id.custom_layout);

		// Back button
		backView = (TextView) findViewById(R.id.skin_titlebar_back);
		if (backView != null) {
			backView.setOnClickListener(this);
			if (backIconRes != -1) {
				backView.setCompoundDrawablesWithIntrinsicBounds(0, 0, backIconRes, 0);
			}
		}

		// Computed before any icon or text setter runs, since those setters read iconPadding to
		// set the gap.
		iconPadding = AppUtils.dipToPx(this.context, 6);

		// Menu button
		menuView = (TextView) findViewById(R.id.skin_titlebar_menu);
		menu2View = (TextView) findViewById(R.id.skin_titlebar_menu2);
		menuView.setOnClickListener(this);
		menu2View.setOnClickListener(this);

		// Touch listeners are set in addition to the click listeners and are built with this bar.
		menuView.setOnTouchListener(new TitleBarLeftTouchListener(this));
		menu2View.setOnTouchListener(new TitleBarRightTouchListener(this));

		// menuText and menu2Text already hold the attribute values here, so the icon setters pick
		// the right padding. The text setters run only for non-null texts.
		setMenuIcon(menuIconRes);
		setMenuIcon2(menu2IconRes);
		if (menuText != null) {
			setMenuText(menuText);
		}
		if (menu2Text != null) {
			setMenuText2(menu2Text);
		}

		// Title
		titleView = (TextView) findViewById(R.id.skin_titlebar_title);
		if (titleView != null && titleText != null) {
			titleView.setText(titleText);
		}

		subTitleView = (TextView) findViewById(R.id.titlebar_sub_title);
		// Called last with the skin_back_select drawable, which takes the right-hand slot and so
		// replaces the icon set from backIconRes above; it also makes the back button visible.
		setBackIcon(ContextCompat.getDrawable(getContext(), R.drawable.skin_back_select));
	}

	public void setIsShowBack(boolean isShowBack) {
		this.showBack = isShowBack;
	}

	/**
	 * With an icon, the button shows it on the right, uses 14 sp text and is made visible. Without
	 * one, it drops all drawables, uses 17 sp and stays visible only if its current text is not
	 * blank. The icon is stored last so setBackText can decide the padding.
	 */
	public void setBackIcon(Drawable icon) {
		if (icon != null) {
			backView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
			if (backText != null && !"".equals(backText)) {
				backView.setCompoundDrawablePadding(iconPadding);
			} else {
				backView.setCompoundDrawablePadding(0);
			}
			backView.setTextSize(14);
			backView.setVisibility(View.VISIBLE);
		} else {
			backView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			backView.setTextSize(17);
			backView.setVisibility(
					StringUtils.isBlank(backView.getText().toString()) ? View.GONE : View.VISIBLE);
		}

		this.backIcon = icon;
	}

	/**
	 * Always makes the back button visible, even for null or empty text; the gap is kept only when
	 * an icon is stored.
	 */
	public void setBackText(CharSequence backTextParam) {
		this.backText = backTextParam;
		backView.setText(backText);
		if (backText != null && !"".equals(backText) && this.backIcon != null) {
			backView.setCompoundDrawablePadding(iconPadding);
		} else {
			backView.setCompoundDrawablePadding(0);
		}
		
		backView.setVisibility(View.VISIBLE);
	}

	public TextView getTitleView() {
		return titleView;
	}

	/**
	 * Looks the view up by id on each call; it is the same view held in menuView.
	 */
	public View getMenuView() {
		return findViewById(R.id.skin_titlebar_menu);
	}

	/**
	 * -1 means no icon and leaves the menu button unchanged; any other id is loaded and passed to
	 * setMenuIcon(Drawable).
	 */
	public void setMenuIcon(int resid) {
		if (resid != -1) {
			setMenuIcon(getResources().getDrawable(resid));
		}
	}
	
	public void setMenuIcon2(int resid) {
		if (resid != -1) {
			setMenuIcon2(getResources().getDrawable(resid));
		}
	}

	/**
	 * Same rules as setBackIcon for the first menu button: a right-hand icon at 14 sp and visible,
	 * or no icon at 17 sp and visible only with non-blank text.
	 */
	public void setMenuIcon(Drawable icon) {
		if (icon != null) {
			menuView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
			if (menuText != null && !"".equals(menuText)) {
				menuView.setCompoundDrawablePadding(iconPadding);
			} else {
				menuView.setCompoundDrawablePadding(0);
			}
		
			menuView.setTextSize(14);
			menuView.setVisibility(View.VISIBLE);
		} else {
			menuView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			menuView.setTextSize(17);
			menuView.setVisibility(StringUtils.isBlank(menuView.getText().toString()) ? View.GONE : View.VISIBLE);
		}
		this.menuIcon = icon;
	}

	/**
	 * Like setMenuIcon but never changes visibility, so a hidden button stays hidden while its
	 * icon and text size change.
	 */
	public void setMenuIconTheme(Drawable icon) {
		if (icon != null) {
			menuView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
			if (menuText != null && !"".equals(menuText)) {
				menuView.setCompoundDrawablePadding(iconPadding);
			} else {
				menuView.setCompoundDrawablePadding(0);
			}
			menuView.setTextSize(14);
		} else {
			menuView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			menuView.setTextSize(17);
		}
	
		this.menuIcon = icon;
	}
	
	/**
	 * Second-button version of setMenuIcon(Drawable), deciding the gap from menu2Text.
	 */
	public void setMenuIcon2(Drawable icon) {
		if (icon != null) {
			menu2View.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
			if (menu2Text != null && !"".equals(menu2Text)) {
				menu2View.setCompoundDrawablePadding(iconPadding);
			} else {
				menu2View.setCompoundDrawablePadding(0);
			}
			
			menu2View.setTextSize(14);
			menu2View.setVisibility(View.VISIBLE);
		} else {
			menu2View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			menu2View.setTextSize(17);
			menu2View.setVisibility(StringUtils.isBlank(menu2View.getText().toString()) ? View.GONE : View.VISIBLE);
		}
		this.menu2Icon = icon;
	}

	/**
	 * Theme variant for the second button: swaps the icon, gap and text size without touching
	 * visibility.
	 */
	public void setMenuIcon2Theme(Drawable icon) {
		if (icon != null) {
			menu2View.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
			if (menu2Text != null && !"".equals(menu2Text)) {
				menu2View.setCompoundDrawablePadding(iconPadding);
			} else {
				menu2View.setCompoundDrawablePadding(0);
			}
			menu2View.setTextSize(14);
		} else {
			menu2View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			menu2View.setTextSize(17);
		}

		this.menu2Icon = icon;
	}


	/**
	 * Stores the text first so later icon setters see it, and always shows the button, even with
	 * empty text.
	 */
	public void setMenuText(CharSequence menuTextParam) {
		this.menuText = menuTextParam;
		menuView.setText(menuText);
		if (menuText != null && !"".equals(menuText) && this.menuIcon != null) {
			menuView.setCompoundDrawablePadding(iconPadding);
		} else {
			menuView.setCompoundDrawablePadding(0);
		}
		menuView.setVisibility(View.VISIBLE);
	}
	
	public void setMenuText2(CharSequence menu2TextParam) {
		this.menu2Text = menu2TextParam;
		menu2View.setText(menu2Text);
		if (menu2Text != null && !"".equals(menu2Text) && this.menu2Icon != null) {
			menu2View.setCompoundDrawablePadding(iconPadding);
		} else {
			menu2View.setCompoundDrawablePadding(0);
		}
		menu2View.setVisibility(View.VISIBLE);
	}

	public void setMenuVisible(int visibility) {
		menuView.setVisibility(visibility);
	}

	public void setMenu2Visible(int visibility) {
		menu2View.setVisibility(visibility);
	}

	/**
	 * Also switches the text colour between the two stored colours, so a colour set elsewhere is
	 * overwritten on the next call.
	 */
	public void setMenuEnabled(boolean enabled){
		menuView.setEnabled(enabled);
		menuView.setTextColor(enabled ? enabledTextColor : disabledTextColor);
	}

	public void setMenu2Enabled(boolean enabled){
		menu2View.setEnabled(enabled);
		menu2View.setTextColor(enabled ? enabledTextColor : disabledTextColor);
	}

	public void setMenuSelected(boolean selected){
		menuView.setSelected(selected);
	}

	public void setMenu2Selected(boolean selected){
		menu2View.setSelected(selected);
	}

	public void setTitleBarText(String text) {
		if (titleView != null && text != null) {
			titleView.setText(text);
		}
	}

	public void setButtomLineVisibility(int visibility){
		findViewById(R.id.skin_titlebar_buttom_line).setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by the clicked view's id; with no listener set, taps on the three buttons do
		// nothing.
		if (v.getId() == R.id.skin_titlebar_back) {// 返回
			if (listener != null) {
				listener.backListener(v);
			}
		} else if (v.getId() == R.id.skin_titlebar_menu) {// Menu点击
			if (listener != null) {
				listener.menuListener(v);
			}
		} else if (v.getId() == R.id.skin_titlebar_menu2) {// Menu2点击
			if (listener != null) {
				listener.menu2Listener(v);
			}
		}

	}

	public void setCustomView(View customView) {
		setCustomContent(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Replaces whatever the custom container holds with the given view and records it for
	 * getCustomView; does nothing if the layout has no custom_layout container.
	 */
	public void setCustomContent(View contentView, FrameLayout.LayoutParams lp) {
		if (customContainer != null) {
			if (customContainer.getChildCount() > 0) {
				customContainer.removeAllViews();
			}

			customContainer.addView(contentView, lp);
			this.customView = contentView;
		}
	}

	/**
	 * Same replacement for the centre container, but the view is not recorded.
	 */
	public void setCenterContent(View contentView, FrameLayout.LayoutParams lp){
		if (centerContainer != null) {
			if (centerContainer.getChildCount() > 0) {
				centerContainer.removeAllViews();
			}

			centerContainer.addView(contentView, lp);
		}
	}


	/**
	 * The title becomes INVISIBLE, so it keeps its space in the layout.
	 */
	public void showCenterLayout() {
		centerContainer.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.INVISIBLE);
	}

	public View getCustomView(){
		return customView;
	}
	
	public void showCustomLayout() {
		customContainer.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides only the custom container; a centre container shown by showCenterLayout stays visible.
	 */
	public void showTitleLayout() {
		customContainer.setVisibility(View.INVISIBLE);
		titleView.setVisibility(View.VISIBLE);
	}

	/**
	 * A blank subtitle hides the subtitle line and sets the title to 20 sp; otherwise the title is
	 * set to 16 sp and the subtitle is shown.
	 */
	public void setSubTitle(String subTitle) {

		if (StringUtils.isBlank(subTitle)) {
			subTitleView.setVisibility(View.GONE);
			titleView.setTextSize(20);
		} else {
			titleView.setTextSize(16);
			subTitleView.setVisibility(View.VISIBLE);
			subTitleView.setText(subTitle);
		}
	}
}

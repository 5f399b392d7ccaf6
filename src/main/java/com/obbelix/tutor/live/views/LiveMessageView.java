/*
 * Status panel for the live Q&A flow, built from a layout with a top title, a centre image and two
 * bottom lines, shown one at a time. Each show method sets a whole state: a top title, either the
 * speaking-default or the speaking-cancel icon, and a bottom hint that is fixed, random from
 * LiveLoadingManager, or hidden. Every setter that shows something also makes the whole view
 * visible, and nothing here hides the view itself. Titles go through Html.fromHtml, except the
 * digit-highlighted ones, which go through setTopTitle.
 */
package com.obbelix.tutor.live.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.tutor.R;
import com.obbelix.tutor.common.LiveLoadingManager;

/**
 * 显示皮肤界面
 */
public class LiveMessageView extends RelativeLayout {
    private TextView topTitleView;
    private TextView bottomTitleView;
    private TextView bottomTitlePassTimeView;
    private ImageView centerImageView;
    /**
     * Records which icon was loaded last: the default icon loads only while this is false, and the
     * cancel icon only while it is true, so repeated calls skip reloading. Because it starts
     * false, calling the cancel icon before any default call leaves the layout's image unchanged.
     */
    private boolean speakingIconShown = false;

    public LiveMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public LiveMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LiveMessageView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attribute indexes 0 and 1 are read before recycle(). The texts are applied only after
        // inflation has created the title views.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.LiveMessageView);
        CharSequence topTitle = a.getText(0);
        CharSequence bottomTitle = a.getText(1);
        a.recycle();
        LayoutInflater.from(context).inflate(R.layout.view_live_message_layout, this);

        topTitleView = (TextView) findViewById(R.id.skin_top_title);
        bottomTitleView = (TextView) findViewById(R.id.skin_bottom_title);
        bottomTitlePassTimeView = (TextView) findViewById(R.id.skin_bottom_title_2);
        centerImageView = (ImageView) findViewById(R.id.skin_center_img);
        if (topTitle != null) {
            topTitleView.setText(topTitle);
        }
        if (bottomTitle != null) {
            bottomTitleView.setText(bottomTitle);
        }
    }

    public void setCenterImageDrawable(Drawable drawable) {
        this.setVisibility(VISIBLE);
        centerImageView.setVisibility(VISIBLE);
        centerImageView.setImageDrawable(drawable);
    }

    public void setTopTitleText(String text) {
        // Null or empty text hides the top title. Other text is parsed as HTML, so the <br> in
        // showTeacherLeft splits the title into two lines.
        if (text == null || text.length() == 0) {
            topTitleView.setVisibility(View.GONE);
        } else {
            this.setVisibility(VISIBLE);
            topTitleView.setText(Html.fromHtml(text));
            topTitleView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomTitles() {
        bottomTitleView.setVisibility(GONE);
        bottomTitlePassTimeView.setVisibility(GONE);
    }

    public void setBottomTitlePassTimeText(String text) {
        // Blank text is ignored and leaves both bottom lines as they were. Otherwise this line
        // replaces the main bottom title, because only one of the two is shown at a time.
        if (text == null || text.trim().length() == 0) {
            return;
        }
        this.setVisibility(VISIBLE);
        bottomTitlePassTimeView.setText(Html.fromHtml(text));
        bottomTitlePassTimeView.setVisibility(View.VISIBLE);
        bottomTitleView.setVisibility(GONE);
    }

    public void hideBottomTitlePassTime() {
        bottomTitlePassTimeView.setVisibility(GONE);
    }

    public void setTopTitle(CharSequence charSequence) {
        // Sets the text as given, without HTML parsing, so spans such as the digit highlight are
        // kept. Null, which highlightDigits returns for null input, is ignored.
        if (charSequence == null) {
            return;
        }
        this.setVisibility(VISIBLE);
        topTitleView.setText(charSequence);
        topTitleView.setVisibility(View.VISIBLE);
    }

    public void setBottomTitleText(String text) {
        // Works like setBottomTitlePassTimeText in reverse: blank input is ignored, and otherwise
        // the pass-time line is hidden.
        if (text == null || text.trim().length() == 0) {
            return;
        }
        this.setVisibility(VISIBLE);
        bottomTitleView.setText(Html.fromHtml(text));
        bottomTitleView.setVisibility(View.VISIBLE);
        bottomTitlePassTimeView.setVisibility(View.GONE);
    }

    // 将首个数字到最后一个数字之间的文字标为高亮色
    private SpannableString highlightDigits(String orig) {
        SpannableString result = null;
        if (orig != null) {
            int colorHighlight = getResources().getColor(R.color.te_text_hint);
            result = new SpannableString(orig);
            int hightlightStart = 0;
            int len = orig.length();
            int highlightEnd = len - 1;
            // Scans inward from both ends for the first and last ASCII digit. Example: "A12B3C"
            // gives start 1 and end 4, so "12B3" is coloured. A string with no digit ends with
            // start past end and gets no span.
            while (hightlightStart < len
                    && (orig.charAt(hightlightStart) < '0' || orig.charAt(hightlightStart) > '9')) {
                hightlightStart++;
            }
            // This loop stops at index 0 without testing it. That is still correct: if start is
            // also 0, that character is a digit, and otherwise start is past end.
            while (highlightEnd > 0
                    && (orig.charAt(highlightEnd) < '0' || orig.charAt(highlightEnd) > '9')) {
                highlightEnd--;
            }
            if (hightlightStart <= highlightEnd) {
                ForegroundColorSpan c = new ForegroundColorSpan(colorHighlight);
                result.setSpan(c, hightlightStart, highlightEnd + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    private void updateBottomTitle() {
        // A null hint hides both bottom lines. A blank hint is ignored by setBottomTitleText and
        // leaves the previous hint showing.
        String template = LiveLoadingManager.getInstance().getRandomText();
        if (template == null) {
            hideBottomTitles();
        } else {
            setBottomTitleText(template);
        }
    }

    private void showSpeakingDefaultIcon() {
        this.setVisibility(VISIBLE);
        centerImageView.setVisibility(VISIBLE);
        if (!speakingIconShown) {
            // A configured image URL is loaded through ImageManager with speaking_default passed
            // for both resource arguments. With no URL, the bundled drawable is set directly.
            String url = LiveLoadingManager.getInstance().getDefaultImg();
            if (url != null) {
                ImageManager.getInstance(getContext()).displayImage(centerImageView, url,
                        R.mipmap.speaking_default, R.mipmap.speaking_default);
            } else {
                centerImageView.setImageDrawable(getResources().getDrawable(R.mipmap.speaking_default));
            }
            speakingIconShown = true;
        }
    }

    private void showSpeakingCancelIcon() {
        this.setVisibility(VISIBLE);
        centerImageView.setVisibility(VISIBLE);
        if (speakingIconShown) {
            // Loads the same way as the default icon, but uses the cancel image URL and
            // speaking_cancel.
            String url = LiveLoadingManager.getInstance().getCancelImg();
            if (url != null) {
                ImageManager.getInstance(getContext()).displayImage(centerImageView, url,
                        R.mipmap.speaking_cancel, R.mipmap.speaking_cancel);
            } else {
                centerImageView.setImageDrawable(getResources().getDrawable(R.mipmap.speaking_cancel));
            }
            speakingIconShown = false;
        }
    }

    public void showAudioChecking() {
        this.showSpeakingDefaultIcon();
        this.setTopTitleText("正在检测音频设备，请稍后...");
        this.updateBottomTitle();
    }

    public void showAudioDeviceError() {
        this.showSpeakingDefaultIcon();
        this.setTopTitleText("音频设备异常");
        this.updateBottomTitle();
    }

    public void showQueueProgress(int idx, int tick) {
        String dots;
        // The dots cycle per tick, and &nbsp; pads them to three characters so the title width
        // stays fixed. Tick 0 and negative ticks show "...".
        switch (tick % 3) {
            default:
                dots = "...";
                break;
            case 1:
                dots = ".&nbsp;&nbsp;";
                break;
            case 2:
                dots = "..&nbsp;";
                break;
        }
        String title, template;
        // More than one position ahead uses the multi-position string with idx and the dots, plus
        // a random hint. Otherwise the single-position string is used with a fixed connecting
        // hint.
        if (idx > 1) {
            title = getResources().getString(R.string.live_filter_mul_tc, idx, dots);
            template = LiveLoadingManager.getInstance().getRandomText();
        } else {
            title = String.format(getResources().getString(R.string.live_filter_tc), dots);
            template = "正在建立音频连接";
        }
        this.showSpeakingDefaultIcon();
        // Html.fromHtml plus "" gives plain text with &nbsp; resolved, so digits can be
        // highlighted. It then goes through setTopTitle to keep that span.
        this.setTopTitle(highlightDigits(Html.fromHtml(title) + ""));
        this.setBottomTitleText(template);
    }

    public void showSwitchingTeacher() {
        this.setTopTitleText("与老师连接中");
        this.showSpeakingDefaultIcon();
        this.setBottomTitleText("正在为你切换老师");
    }

    public void showTeachersBusy() {
        this.setTopTitleText("老师们正忙，请稍后再试");
        this.showSpeakingCancelIcon();
        this.hideBottomTitles();
    }

    public void showTeacherLeft() {
        this.setTopTitleText("老师意外退出<br>童鞋可以更换老师再次提问哦");
        this.showSpeakingCancelIcon();
        this.hideBottomTitles();
    }

    public void showSendingQuestion() {
        this.setTopTitleText("正在发送题目");
        this.showSpeakingDefaultIcon();
        this.updateBottomTitle();
    }

    public void showSendFailed() {
        this.setTopTitleText("发题失败了");
        this.showSpeakingCancelIcon();
        this.hideBottomTitles();
    }

    public void showQuestionSending() {
        this.setTopTitleText("问题发送中，一大波老师正在赶来");
        this.showSpeakingDefaultIcon();
        this.updateBottomTitle();
    }

    public void showConnecting() {
        this.setTopTitleText("与老师连接中");
        this.showSpeakingDefaultIcon();
        this.updateBottomTitle();
    }

    public void showSubjectUnsupported() {
        this.setTopTitleText("暂不支持该科目");
        this.showSpeakingCancelIcon();
        this.hideBottomTitles();
    }

    public void setDispensing(int seconds) {
        // Example: seconds 15 is formatted into the template. The highlight then runs from the
        // template's first digit to its last, so it covers 15 and any text between it and other
        // digits.
        String template = String.format(this.getResources().getString(R.string.live_dispense_tc), seconds);
        this.setTopTitle(highlightDigits(Html.fromHtml(template) + ""));
        this.showSpeakingDefaultIcon();
        this.updateBottomTitle();
    }

    public void setServerConnectFail(String errorInfo) {
        // The error text is parsed as HTML. Null or empty text hides the top title, while the
        // cancel icon still shows.
        this.setTopTitleText(errorInfo);
        this.showSpeakingCancelIcon();
        this.hideBottomTitles();
    }
}

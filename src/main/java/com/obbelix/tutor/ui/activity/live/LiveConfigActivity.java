/*
 * Serves as the base class for screens that need the live config before moving on. fetchConfig
 * sends the request, and ConfigResponseListener stores the reply in config, then either opens the
 * intro page or calls handleConfig. handleConfig shows a city, ban or hint dialog, or calls the
 * subclass's onConfigLoaded. A RESULT_OK return from the intro also ends in onConfigLoaded.
 */
package com.obbelix.tutor.ui.activity.live;

import android.content.Intent;

import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.LiveConfigBean;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.bangbang.views.ObbelixDialog;
import com.obbelix.tutor.ui.activity.BaseActivity;

import java.util.HashMap;

/**
 * 针对答疑配置，做的公用基类,根据配置情况决定是否进入下一步页面，或者弹出相关提示弹窗，或不做任何事
 */
abstract public class LiveConfigActivity extends BaseActivity
{

    /**
     * This must equal the 1005 that ConfigResponseListener passes when it starts
     * LiveIntroduceActivity.
     */
    private final int requestCode = 1005;
    /**
     * Written by ConfigResponseListener on every non-null reply, and read later by the intro
     * result and the hint dialog's continue button.
     */
    LiveConfigBean config;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == this.requestCode && resultCode == RESULT_OK)
        {
            // Uses the config already stored by the response listener and does not rerun the open,
            // ban and hint checks.
            onConfigLoaded(config);
        }

    }

    protected abstract void onConfigLoaded(LiveConfigBean config);

    public void showCityNotOpenDialog()
    {
        dismissDialog(false);
        dialog = new ObbelixDialog(this, "当前城市暂未开放", "目前只开放了部分地区，想优先体验？", false);
        dialog.show();
        dialog.setLeftButtonHighlight(false);
        dialog.setRightButtonHighlight(true);
        dialog.setLeftButtonText("算了");
        dialog.setRightButtonText("我要优先用");
        dialog.setPositiveListener(new CityNoticeClickListener(this));
        dialog.setNegativeListener(new CityNoticeDismissListener(this));
    }

    public void showMessageDialog(String msg, boolean finish)
    {
        dismissDialog(false);
        // The message is split on '|' as title|body|button or title|body|left|right. For example,
        // "A|B|OK" gives one button and "A|B|No|Yes" gives two. Fewer than three parts shows
        // nothing, and parts after the fourth are ignored.
        String[] msgArray = msg.split("\\|");
        if (msgArray.length < 3) return;
        boolean oneButton = msgArray.length == 3;
        dialog = new ObbelixDialog(this, msgArray[0], msgArray[1], oneButton);
        dialog.show();
        if (oneButton)
        {
            dialog.setRightButtonText(msgArray[2]);
        }
        else
        {
            dialog.setLeftButtonHighlight(false);
            dialog.setLeftButtonText(msgArray[2]);
            dialog.setNegativeListener(new ConfigDismissListener(this));
            dialog.setRightButtonText(msgArray[3]);
        }
        dialog.setRightButtonHighlight(true);
        // With finish true (ban), the right button only closes the dialog. With false (hint), it
        // continues to onConfigLoaded.
        dialog.setPositiveListener(new ConfigRetryListener(this, finish));

    }

    void handleConfig(LiveConfigBean configBean)
    {
        if (configBean != null)
        {
            // The checks run in a fixed order, so a closed city wins over a ban and a ban wins
            // over a hint. A null config does nothing.
            if (!configBean.isOpen())
            {//城市未开放
                showCityNotOpenDialog();
            }
            else if (configBean.isBanned())
            {
                showMessageDialog(configBean.getMsg(), true);
            }
            else if (configBean.isHint())
            {
                showMessageDialog(configBean.getMsg(), false);
            }
            else
            {
                onConfigLoaded(configBean);
            }
        }
    }



    public void fetchConfig(boolean viewIntro)
    {
        // Sends no parameters. The listener's flag decides whether a first order may open the
        // intro page.
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("1000112"), new HashMap<String, String>(),
                LiveConfigBean.class, new ConfigResponseListener(this,viewIntro));
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }


}

/*
 * Keeps ShareWeiboActivity's text field within the weighted limit of 140 minus the room reserved
 * for the appended URL, and shows how many units remain.
 */
package com.obbelix.bangbang.share;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbelix.util.Logger;

 class ShareTextWatcher implements TextWatcher
{

    final ShareWeiboActivity activity;

    ShareTextWatcher(ShareWeiboActivity activity)
    {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }


    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }


    public void afterTextChanged(Editable s)
    {

        // Editing s below would fire this watcher again, so it is detached first and reattached at
        // the end to prevent re-entry.
        activity.contentEdit.removeTextChangedListener(activity.textWatcher);

        int selectionStart = activity.contentEdit.getSelectionStart();//光标开始位置
        int selectionEnd = activity.contentEdit.getSelectionEnd();//光标结束位置

        // Each pass deletes from one before the cursor start through the cursor end and moves both
        // back by one, so text behind the cursor is removed until it fits or the cursor reaches
        // the start.
        while (activity.countChars(s) > 140 - activity.urlLength && selectionStart - 1 >= 0 && selectionEnd >= 0)
        {
            s.delete(selectionStart - 1, selectionEnd);
            selectionStart--;
            selectionEnd--;
        }

        Logger.error(ShareWeiboActivity.TAG, "afterTextChanged");
        activity.hintText.setText("您还可以输入" + (140 - activity.urlLength - activity.countChars(s)) + "");//显示剩余字数
        activity.contentEdit.addTextChangedListener(activity.textWatcher);
    }
}

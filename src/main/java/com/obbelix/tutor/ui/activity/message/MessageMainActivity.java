/*
 * Inbox screen backed by the LiveMessageManager singleton. refreshMessages splits the stored
 * messages by push id into notice messages (3) and active messages (5), keeps the first active
 * message for the adapter and sets the header's unread flag. The small listener classes in this
 * package call the package-private members to delete, refresh and open the active list. After any
 * change they call refreshMessages, notifyDataSetChanged, showDataView and updateMenuVisibility,
 * in that order.
 */
package com.obbelix.tutor.ui.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.bangbang.views.DataContainerView;
import com.obbelix.bangbang.views.ObbelixDialog;
import com.obbelix.tutor.R;
import com.obbelix.tutor.manager.LiveMessageManager;
import com.obbelix.tutor.live.push.Message;
import com.obbelix.tutor.model.ConfigParamList;
import com.obbelix.tutor.ui.activity.TitleBarActivity;
import com.obbelix.tutor.ui.adapter.MessageListAdapter;
import com.obbelix.tutor.ui.adapter.header.MessageHeaderBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收件箱主界面.
 */
public class MessageMainActivity extends TitleBarActivity {

    private static final String TAG = MessageMainActivity.class.getSimpleName();

    private RelativeLayout rootLayout;

    private DataContainerView dataContainer;

    private ListView listView;

    /**
     * This is the same list object that is handed to the adapter in createContentView; it is
     * cleared and refilled in place, never replaced.
     */
    private List<Message> noticeMessages;

    private List<Message> activeMessages;

    /**
     * Holds the first push id 5 message in store order, or null when there is none.
     */
    private Message latestActiveMessage;

    /**
     * The Messages.
     */
    List<Message> messages;

    /**
     * 消息列表适配器.
     */
    MessageListAdapter messageAdapter;

    /**
     * The Message view group.
     */
    MessageHeaderBar titleBarHelper;

    /**
     * The Message store.
     */
    LiveMessageManager messageStore;

    /**
     * The layout, list view and message lists are created before the base call, since
     * createContentView, initContent and bindEvents all read these fields.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

        // Inflated with no parent; createContentView later returns it as the screen content.
        rootLayout = (RelativeLayout) View.inflate(this, R.layout.activity_message_main, null);
        dataContainer = (DataContainerView) rootLayout.findViewById(R.id.data_container_message);

        listView = (ListView) dataContainer.getDataView().findViewById(R.id.lv_message_main);

        // The private overload builds titleBarHelper before refreshMessages, which calls setUnread
        // on it.
        initData();
        showDataView();

        super.initData(savedInstanceState);
    }

    /**
     * 设置监听器.
     */
    @Override
    public void bindEvents() {

        super.bindEvents();

        // Only taps are wired here; long presses are wired on the adapter in createContentView.
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    private void initData() {

        titleBarHelper = new MessageHeaderBar(false);

        messageStore = LiveMessageManager.getInstance();
        noticeMessages = new ArrayList<Message>();
        activeMessages = new ArrayList<Message>();
        refreshMessages();
    }

    final void showDataView() {
        dataContainer.showDataView();
    }

    /**
     * Re-reads the store and rebuilds the sub-lists. readStats gets true for each unread active
     * message, e.g. active [read, unread] gives [false, true], so setUnread(true). Messages with
     * other push ids stay in messages but go into neither sub-list.
     */
    final void refreshMessages() {
        messages = messageStore.getMessages();

        List<Boolean> readStats = new ArrayList<Boolean>();
        noticeMessages.clear();
        activeMessages.clear();
        for (Message message : messages) {
            switch (message.getPushId()) {
                case 3:
                    noticeMessages.add(message);
                    break;

                case 5:
                    activeMessages.add(message);
                    if (!message.isRead()) {
                        readStats.add(true);
                    } else {
                        readStats.add(false);
                    }
                    break;

                default:
                    break;
            }
        }

        // Index 0 is the first active message as returned by the store.
        if (activeMessages.size() > 0) {
            latestActiveMessage = activeMessages.get(0);
        } else {
            latestActiveMessage = null;
        }

        if (readStats.contains(true)) {
            titleBarHelper.setUnread(true);
        } else {
            titleBarHelper.setUnread(false);
        }
    }

    /**
     * Asks the server for the config key activeListUrl; ActiveListResponseListener handles the
     * reply and opens that URL.
     */
    final void requestActiveList() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("keys", "[\"activeListUrl\"]");
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("1000092"), params,
                ConfigParamList.class, new ActiveListResponseListener(this));

        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }

    /**
     * 标记所有活动消息为已读并保存.
     */
    final void markActiveMessagesRead() {
        // Each active message is flagged and saved one at a time; the sub-lists are not rebuilt
        // here.
        if (activeMessages.size() > 0) {
            for (Message message : activeMessages) {
                message.setRead(true);
                LiveMessageManager.getInstance().saveMessage(message);
            }
        }

    }

    /**
     * The dialog field is inherited. The dialog cannot be cancelled, so only its two buttons close
     * it, each via dismissDialog(true); the confirm listener keeps the row position.
     */
    void showDeleteItemDialog(final int position) {

        dialog = new ObbelixDialog(this, null, getString(R.string.dialog_content_delete_item), false);

        dialog.show();
        dialog.setLeftButtonHighlight(false);
        dialog.setRightButtonHighlight(true);

        dialog.setLeftButtonText(getString(R.string.dialog_cancle));
        dialog.setRightButtonText(getString(R.string.dialog_sure));

        dialog.setCancelable(false);

        dialog.setPositiveListener(new DeleteItemClickListener(this, position));
        dialog.setNegativeListener(new DeleteItemCancelListener(this));
    }

    /**
     * Built the same way as the single-item dialog, but its confirm button deletes every notice
     * message.
     */
    private void showDeleteAllDialog() {
        dialog = new ObbelixDialog(this, null, getString(R.string.dialog_content_delete_all), false);

        dialog.show();
        dialog.setLeftButtonHighlight(false);
        dialog.setRightButtonHighlight(true);

        dialog.setLeftButtonText(getString(R.string.dialog_cancle));
        dialog.setRightButtonText(getString(R.string.dialog_sure));

        dialog.setCancelable(false);

        dialog.setPositiveListener(new DeleteAllClickListener(this));

        dialog.setNegativeListener(new DeleteAllCancelListener(this));
    }

    @Override
    public void initContent() {
        // The menu icon serves as the clear-all button; updateMenuVisibility decides whether it
        // shows.
        titleBar.setTitleBarText(getResources().getString(R.string.title_text_system_list));
        titleBar.setMenuIcon(R.drawable.selector_all_clear);

        updateMenuVisibility();
    }

    /**
     * 更新“全部清除消息”菜单的可见性.
     */
    final void updateMenuVisibility() {
        // The button shows only when there are notice messages, since those are the only ones
        // delete-all removes.
        if (noticeMessages.size() > 0) {
            titleBar.getMenuView().setVisibility(View.VISIBLE);
        } else {
            titleBar.getMenuView().setVisibility(View.GONE);
        }
    }

    @Override
    public View createContentView() {

        // The adapter gets the header's unread state, the notice list and the current latest
        // active message as passed here.
        messageAdapter = new MessageListAdapter(this, noticeMessages, latestActiveMessage,
                titleBarHelper);

        messageAdapter.setOnItemLongClickListener(new ItemMenuListener(this));

        listView.setAdapter(messageAdapter);

        return rootLayout;
    }

    @Override
    public void menuListener(View view) {
        // A tap on the menu opens the delete-all confirmation.
        showDeleteAllDialog();
    }

    @Override
    public void menu2Listener(View view) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 12288 is the code used when the active-list page is started. setMessage hands over the
        // new latestActiveMessage, because refreshMessages only reassigns the field.
        if (requestCode == 12288) {
            refreshMessages();
            messageAdapter.setMessage(latestActiveMessage);
            messageAdapter.notifyDataSetChanged();
            showDataView();
        }
    }

}

/*
 * Lets the user edit and post a Weibo status for the request that WeiboShareChannel left in
 * ShareCache's tertiary slot. onCreate loads that request, reserves room for the URL text, fills
 * the editor and attaches ShareTextWatcher to enforce the length. The share button runs
 * performShare, which posts through StatusesAPI and hands the reply to ShareRequestListener. Both
 * helpers use the package-level fields, and the request's callback hears success, error, or -1 on
 * back.
 */
package com.obbelix.bangbang.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.share.channel.ShareRequest;
import com.obbelix.bangbang.share.cache.ShareAuthHelper;
import com.obbelix.bangbang.share.cache.ShareCache;
import com.obbelix.bangbang.share.model.ShareContent;
import com.obbelix.tutor.R;
import com.obbelix.util.Logger;
import com.obbelix.util.StringUtils;

public class ShareWeiboActivity extends TitleBarActivity implements View.OnClickListener
{
    static final String TAG = ShareWeiboActivity.class.getSimpleName();
    EditText contentEdit;
    Button shareButton;
    TextWatcher textWatcher = new ShareTextWatcher(this);
    /**
     * Weighted length, per countChars, of the URL text appended to every post; the editable text
     * gets 140 minus this.
     */
    int urlLength = 0;
    TextView hintText;
    ShareRequest request;
    private ImageView shareImage;
    private ShareContent content;
    private StatusesAPI statusesApi;
    private Oauth2AccessToken accessToken;
    private String shareText;
    private String urlText;
    private RequestListener requestListener = new ShareRequestListener(this);

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_weibo);
        contentEdit = (EditText) findViewById(R.id.skin_share_content);
        shareImage = (ImageView) findViewById(R.id.share_image);
        hintText = (TextView) findViewById(R.id.skin_text_left);
        shareButton = (Button) findViewById(R.id.skin_btn_share);
        shareButton.setOnClickListener(this);
        accessToken = ShareAuthHelper.readAccessToken(this);
        statusesApi = new StatusesAPI(this, "", accessToken);
        // Filled by WeiboShareChannel.enqueue; without a request or its content the screen closes
        // at once.
        request = ShareCache.getInstance().getTertiary();
        if (request != null && request.getShareContent() != null)
        {
            content = request.getShareContent();
            // getExtra() is the text appended after the user's words when posting, while
            // getShareUrl() prefills the editor.
            urlLength = countChars(content.getExtra());
            // Attached before setText below, so the watcher also runs on the prefilled text and
            // trims it by the weighted count.
            contentEdit.addTextChangedListener(textWatcher);
            shareText = content.getShareUrl();
            Logger.error(TAG, "url:" + content.getExtra() + "\nurlLenght:" + urlLength + "\nshareContent:" + shareText);

            // A URL over the 140 limit on its own would leave no room, so it is dropped from the
            // post and urlLength is recomputed from the replacement.
            if (urlLength > 140)
            {
                //微博允许长度140
                urlText = "";
                urlLength = countChars(urlText);
                Logger.error(TAG, "url is too long ; replace with http://www.sharesite.example");
            }
            else
            {
                urlText = content.getExtra();
            }

            if (StringUtils.isNotBlank(shareText) && countChars(shareText) > 140 - urlLength)
            {
                // Cuts by raw character count, and since each character weighs at most one, the
                // result never exceeds the weighted limit; e.g. urlLength 20 keeps the first 120
                // characters.
                shareText = shareText.substring(0, 140 - urlLength);
            }

            contentEdit.setText(shareText);
            // Cursor at the end so the watcher, which deletes behind the cursor, trims from the
            // tail.
            contentEdit.setSelection(contentEdit.length());
            ImageManager.getDefaultInstance().displayImage(shareImage, content.getContent());
        }
        else
        {
            finish();
        }


    }

    public void onClick(View v)
    {
        if (v.getId() == R.id.skin_btn_share)
        {
            performShare(request.getShareContent());
        }
    }

    private void performShare(ShareContent shareContent)
    {
        if (shareContent == null)
        {
            return;
        }
        // Without a valid token nothing is sent and a toast explains; the button stays enabled.
        if (accessToken != null && accessToken.isSessionValid())
        {
            showLoading();

            // Stays disabled until ShareRequestListener re-enables it on a reply or an error,
            // which prevents double posts.
            shareButton.setEnabled(false);
            if (StringUtils.isNotBlank(shareContent.getContent()))
            {
                // Post text is the trimmed editor text followed by urlText; a non-blank
                // getContent() is passed as uploadUrlText's second argument, the same value
                // onCreate shows in shareImage.
                statusesApi.uploadUrlText(contentEdit.getText().toString().trim() + urlText, shareContent.getContent(), null, null, null, requestListener);
            }
            else
            {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inInputShareable = true;
                option.inPurgeable = true;
                Bitmap bitmap;
                if (StringUtils.isNotBlank(shareContent.getImageUrl()))
                {
                    try
                    {
                        bitmap = BitmapFactory.decodeFile(shareContent.getImageUrl(), option);
                    }
                    catch (OutOfMemoryError e)
                    {
                        try
                        {  //解析失败，将本地文件按1/2尺寸解析
                            // Retry at half width and height, a quarter of the pixels; a second
                            // failure falls back to the bitmap carried in the share content.
                            option.inSampleSize = 2;
                            bitmap = BitmapFactory.decodeFile(shareContent.getImageUrl(), option);
                        }
                        catch (OutOfMemoryError ex)
                        {
                            e.printStackTrace();
                            bitmap = shareContent.getBitmap();
                        }
                    }
                    // decodeFile returns null for a missing or undecodable file, so that case also
                    // falls back.
                    if (bitmap == null)
                    {
                        bitmap = shareContent.getBitmap();
                    }
                }
                else
                {
                    bitmap = shareContent.getBitmap();
                }
                statusesApi.upload(contentEdit.getText().toString().trim() + urlText, bitmap, null, null, requestListener);

            }
        }
        else
        {
            Toast.makeText(ShareWeiboActivity.this, R.string.weibosdk_access_token_is_empty, Toast.LENGTH_LONG).show();
        }

    }

    // ASCII 字符计半个字，其余字符计一个字，结果四舍五入
    int countChars(CharSequence text)
    {
        // e.g. "ab中" is 0.5 + 0.5 + 1 = 2, and "abc" is 1.5, which Math.round takes to 2; null
        // gives 0.
        int length = 0;
        if (text != null)
        {
            double cnt = 0;

            for (int i = 0; i < text.length(); i++)
            {
                char c = text.charAt(i);
                if (c >= 0 && c <= 0x7f)
                {
                    cnt += 0.5;
                }
                else
                {
                    cnt++;
                }
            }
            length = (int) Math.round(cnt);
        }
        return length;
    }


    @Override
    public void onBackPressed()
    {
        // Reports status -1 to the callback before leaving, so the caller learns the share was
        // abandoned.
        if (request.getCallback() != null)
        {
            request.getCallback().notifyResult(request.getChannel(), -1);
        }
        super.onBackPressed();
    }
}

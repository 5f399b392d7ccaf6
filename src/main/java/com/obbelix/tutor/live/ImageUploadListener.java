/*
 * Turns the response of one image upload request into a result code for
 * LiveMediaUtils.UploadCallback. It sends 0 after a successful response whose image URL has been
 * archived with the local path, and -1 for an unsuccessful response or a VolleyError. A null
 * callback drops the result.
 */
package com.obbelix.tutor.live;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.tutor.common.ImageUploadHelper;
import com.obbelix.tutor.model.LiveImgUploadResult;

final class ImageUploadListener implements com.android.volley.n.b<BBObject>
{
    final LiveMediaUtils.UploadCallback callback;
    final String imagePath;

    ImageUploadListener(String imagePath, LiveMediaUtils.UploadCallback callback)
    {
        this.imagePath = imagePath;
        this.callback = callback;
    }

    public void a(BBObject paramRespData)
    {
        if (paramRespData.isSuccess())
        {
            // The cast relies on the request having been built with LiveImgUploadResult as its
            // response class, as LiveMediaUtils.postImage does.
            String imgUrl = ((LiveImgUploadResult) paramRespData).getImgUrl();
            ImageUploadHelper.archiveImage(this.imagePath, imgUrl);

            if (callback != null)
            {
                callback.onUploadResult(0);
            }
        }
        else if (callback != null)
        {
            callback.onUploadResult(-1);
        }
    }

    public void a(float paramFloat)
    {
    }

    public void a(VolleyError paramVolleyError)
    {
        if (callback != null)
        {
            callback.onUploadResult(-1);
        }
    }

    public void a()
    {
    }
}

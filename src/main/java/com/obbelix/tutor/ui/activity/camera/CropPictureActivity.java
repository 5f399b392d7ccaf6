/*
 * Works through the base camera activity's hooks in order: readExtras takes the picture source,
 * setupViews loads it into the crop view or closes the screen, and the confirm click writes the
 * cropped bitmap to a user image file and returns that file's path.
 */
package com.obbelix.tutor.ui.activity.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obbelix.bangbang.common.ImEvalIF;
import com.obbelix.camera.ui.activities.BaseCameraActivity;
import com.obbelix.camera.ui.views.CropView;
import com.obbelix.camera.util.BitmapLoader;
import com.obbelix.camera.util.CommonUtils;
import com.obbelix.camera.util.ImageFileHelper;
import com.obbelix.camera.util.ScreenUtils;
import com.obbelix.tutor.R;

/**
 * Crops the picture at "photo_url" (a content/file URI or a path) to the dragged area and returns
 * the saved file as "thumb_url".
 */
public class CropPictureActivity extends BaseCameraActivity implements View.OnClickListener {

    private CropView cropView;
    private String photoUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop_picture;
    }

    @Override
    protected void readExtras(Bundle savedInstanceState) {
        // May be null or empty, and setupViews then treats it as a picture that cannot be loaded.
        photoUrl = getIntent().getStringExtra("photo_url");
    }

    @Override
    protected void setupViews() {
        cropView = (CropView) findViewById(R.id.crop_layer);
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(photoUrl)) {
            int width = ScreenUtils.getScreenWidth(this);
            int height = ScreenUtils.getScreenHeight(this);
            // A value that contains "://" is parsed as a URI, and anything else is loaded as a
            // file path; both loads are passed the screen width and height.
            bitmap = photoUrl.contains("://")
                    ? BitmapLoader.loadBitmap(this, Uri.parse(photoUrl), width, height)
                    : BitmapLoader.loadBitmap(this, photoUrl, width, height);
        }
        // A missing or unreadable picture shows a toast and closes the screen; the return keeps
        // the null bitmap out of the crop view.
        if (bitmap == null) {
            CommonUtils.showToastResId(getApplicationContext(), R.string.error_invalid_image_path);
            finish();
            return;
        }
        cropView.setImageBitmap(bitmap);
    }

    @Override
    protected void bindListeners() {
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        findViewById(R.id.crop_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_cancel) {
            finish();
        } else if (v.getId() == R.id.crop_confirm && !cropView.isBusy()) {
            Bitmap result = cropView.getResultBitmap();
            // A null crop result shows a toast and leaves the screen open for another try.
            if (result == null) {
                CommonUtils.showToastResId(getApplicationContext(), R.string.error_wipe_too_small);
                return;
            }
            String path = ImageFileHelper.getUserImagePath(getApplicationContext());
            // A non-zero return from compressByPath counts as a failed write, so the screen stays
            // open and no result is set.
            if (ImEvalIF.compressByPath(result, path, 90, 1f) != 0) {
                CommonUtils.showToastResId(getApplicationContext(), R.string.error_invalid_image_path);
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("thumb_url", path));
            finish();
        }
    }
}

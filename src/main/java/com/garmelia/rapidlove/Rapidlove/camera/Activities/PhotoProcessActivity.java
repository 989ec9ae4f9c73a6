/*
 * Shows a photo, passed in as a file path, in a GPU filter view with a horizontal strip of filter
 * entries below it. Then it saves the filtered result and hands its path to PublishActivity.
 * onCreate turns the "fileName" extra into a file URI. After a 1.5 second delay under a wait
 * dialog, initFilterToolBar loads the image and builds the strip. The continue button renders the
 * current filter into a bitmap for SavePicToFileTask, which writes it in the background and then
 * either opens PublishActivity or shows an error dialog.
 */
package com.garmelia.rapidlove.Rapidlove.camera.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmelia.rapidlove.App.Application;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.NewPost.PublishActivity;
import com.garmelia.rapidlove.Rapidlove.camera.Adapters.FilterAdapter;
import com.garmelia.rapidlove.Utils.files.FilesManager;
import com.garmelia.rapidlove.Utils.helpers.AppHelper;
import com.garmelia.rapidlove.Utils.helpers.UtilsTime;
import com.garmelia.rapidlove.Utils.ui.media.effect.FilterEffect;
import com.garmelia.rapidlove.Utils.ui.media.managers.EffectService;
import com.garmelia.rapidlove.Utils.ui.media.util.ImageUtils;

import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class PhotoProcessActivity extends AppCompatActivity {

    @BindView(R.id.gpuimage)
    GPUImageView mGPUImageView;
    @BindView(R.id.gallery_area)
    ViewGroup toolArea;
    @BindView(R.id.list_tools)
    RecyclerView bottomToolBarList;
    private Bitmap currentBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_process);

        ButterKnife.bind(this);

        initView();
        if (getIntent().getExtras() != null) {
            Uri fileUri = getIntent().getStringExtra("fileName").startsWith("file:") ? Uri.parse(getIntent().getStringExtra("fileName")) : Uri.parse("file://" + getIntent().getStringExtra("fileName"));
            // This dialog stays up until the thumbnail callback in initFilterToolBar hides it.
            AppHelper.showDialog(this, getString(R.string.wait));
            new Handler().postDelayed(() -> initFilterToolBar(fileUri), 1500);
        }
    }

    private void initView() {
        // Both sides use the screen width, so the preview is square; for example, 1080 by 1080
        // pixels on a screen 1080 pixels wide.
        LinearLayout.LayoutParams rparams = new LinearLayout.LayoutParams(Application.getInstance().getScreenWidth(), Application.getInstance().getScreenWidth());
        mGPUImageView.setLayoutParams(rparams);
    }

    @OnClick(R.id.close_btn)
    public void close() {
        finish();
        // Called after finish so the exit slides to the right, matching onBackPressed.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @OnClick(R.id.continue_btn)
    public void savePicture() {
        // Rendered on the UI thread before the task starts, so the saved image matches the filter
        // selected at the moment of the tap.
        Bitmap newBitmap = mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
        new SavePicToFileTask().execute(newBitmap);
    }

    private void initFilterToolBar(Uri fileName) {
        // The full image goes into the filter view, while the strip is built from a smaller copy
        // loaded asynchronously.
        mGPUImageView.setImage(fileName);

        ImageUtils.asyncLoadSmallImage(this, fileName, result -> {
            List<FilterEffect> filters = EffectService.getInst().getLocalFilters();
            final FilterAdapter adapter = new FilterAdapter(this, result, mGPUImageView, filters);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            // Horizontal, so the filters form a single scrolling row under the image.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            bottomToolBarList.setLayoutManager(layoutManager);
            bottomToolBarList.setHasFixedSize(true);
            bottomToolBarList.setAdapter(adapter);
            AppHelper.hideDialog();
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private class SavePicToFileTask extends AsyncTask<Bitmap, Void, String> {
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppHelper.showDialog(PhotoProcessActivity.this, getString(R.string.wait));
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            String fileName = null;
            try {
                bitmap = params[0];
                // The name is time-stamped only to the second, so two saves within the same second
                // get the same name.
                String picName = UtilsTime.dtFormat(new Date(), "yyyy-MM-dd-HH:mm:ss");
                FilesManager.downloadMediaFile(PhotoProcessActivity.this, bitmap, picName, "SENT_IMAGE");
                try {
                    // Waits 1.5 seconds before checking that the file exists; an interrupt just
                    // ends the wait early.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                }
                // fileName stays null unless the file is found, and onPostExecute treats null as a
                // failure.
                if (FilesManager.isFileImagesSentExists(PhotoProcessActivity.this, FilesManager.getImage(picName))) {
                    fileName = FilesManager.getFileImageSent(PhotoProcessActivity.this, picName).getPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.CustomToast(PhotoProcessActivity.this, "Unexceptional error");
            }
            return fileName;
        }

        @Override
        protected void onPostExecute(String fileName) {
            super.onPostExecute(fileName);
            AppHelper.hideDialog();
            // A null or empty path means the save failed; pressing OK in the dialog finishes this
            // activity.
            if (fileName == null || "".equalsIgnoreCase(fileName)) {
                new AlertDialog.Builder(PhotoProcessActivity.this)
                        .setTitle("Image Error")
                        .setMessage("The picture could not be processed. Press OK to Exit!")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> {

                            PhotoProcessActivity.this.finish();
                        }).setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            } else {
                Intent mIntent = new Intent(PhotoProcessActivity.this, PublishActivity.class);
                // Uses the same extra key this activity reads, so PublishActivity receives the
                // saved file's path; finishing then removes this screen from the back stack.
                mIntent.putExtra("fileName", fileName);
                startActivity(mIntent);
                finish();
            }
        }
    }
}

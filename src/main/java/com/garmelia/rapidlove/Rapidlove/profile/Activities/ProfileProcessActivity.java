/*
 * Lets the user apply a filter to a picture whose path arrives as the "fileName" extra. The
 * preview is sized to a square of screen width, and after a 1.5 s delay the image is loaded and a
 * horizontal strip of filter previews is built. Save renders the filtered bitmap and writes it in
 * the background under a timestamp name. The saved path then goes to EditProfileActivity as
 * "fileName", or an error dialog appears. A wait dialog covers both the loading and the saving.
 */
package com.garmelia.rapidlove.Rapidlove.profile.Activities;

import android.annotation.SuppressLint;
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
import com.garmelia.rapidlove.Rapidlove.profile.EditProfileActivity;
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

public class ProfileProcessActivity extends AppCompatActivity {

    // UI BIND REFERENCES
    @BindView(R.id.gpuimage) GPUImageView mGPUImageView;
    @BindView(R.id.list_tools) RecyclerView bottomToolBarList;
    @BindView(R.id.gallery_area) ViewGroup toolArea;

    // VARIABLES EDITORS
    private Bitmap currentBitmap;

    EditProfileActivity EditProfileActivity = new EditProfileActivity();

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_process);
        ButterKnife.bind(this);
        // INITIAL WORK
        initView();
        // CHECK FILE URI
        if(getIntent().getExtras() != null){
            Uri uri;
            if(getIntent().getStringExtra("fileName").startsWith("file:")){
                uri = Uri.parse(getIntent().getStringExtra("fileName"));
            }else{
                uri = Uri.parse( "file://" + getIntent().getStringExtra("fileName"));
            }

            // The dialog shown here is closed only inside the small-image callback in
            // initFilterToolBar.
            AppHelper.showDialog(ProfileProcessActivity.this, getString(R.string.wait));
            new Handler().postDelayed(
                    () -> {
                        initFilterToolBar(uri);
                    }, 1500);
        }
    }

    // INITIAL VIEW
    private void initView(){
        // Width is used for both sides, so the preview is a square as wide as the screen.
        int screenWidth = Application.getInstance().getScreenWidth();

        LinearLayout.LayoutParams rparams = new LinearLayout.LayoutParams( screenWidth, screenWidth );
        mGPUImageView.setLayoutParams(rparams);
    }

    // DISMISS ACTIVITY
    @OnClick(R.id.close_btn)
    public void close(){
        Intent i = new Intent(this, EditProfileActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // SAVE PHOTO FILTERED
    @OnClick(R.id.save_btn)
    public void savePicture(){
        // Captures the image with whichever filter is currently applied in the view.
        Bitmap newBitmap = mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
        new SavePicToFileTask().execute(newBitmap);
    }

    // FILTERS INITIAL
    private void initFilterToolBar(Uri fileName){
        // The full image goes to the GPU view for the preview and the final save.
        mGPUImageView.setImage(fileName);

        // Filter previews are built from the small copy, result, rather than the full image.
        ImageUtils.asyncLoadSmallImage(ProfileProcessActivity.this, fileName, result -> {
            // get effect list
            List<FilterEffect> filters = EffectService.getInst().getLocalFilters();
            // create adapter
            FilterAdapter adapter = new FilterAdapter(ProfileProcessActivity.this, result, mGPUImageView, filters);
            //group recyclerView update
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(ProfileProcessActivity.this);
            // Lays the filter thumbnails out in a single horizontal row.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            bottomToolBarList.setLayoutManager(layoutManager);
            bottomToolBarList.setHasFixedSize(true);
            bottomToolBarList.setAdapter(adapter);
            // hide progress dialog
            AppHelper.hideDialog();
        });
    }

    // GO BACK WITH SLIDE
    @Override
    public void onBackPressed () {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // PROCESS BITMAP TO FILE TO PHOTO SEND
    @SuppressLint("StaticFieldLeak")
    private class SavePicToFileTask extends AsyncTask<Bitmap, Void, String> {
        /**
         * Kept as a field so the bitmap passed to execute is held while the task runs.
         */
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppHelper.showDialog(ProfileProcessActivity.this,  getString(R.string.wait));
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            String fileName = null;

            try {
                bitmap = params[0];

                // Names follow year-month-day-hour:minute:second, so two saves within the same
                // second get the same name.
                String picName = UtilsTime.dtFormat(new Date(), "yyyy-MM-dd-HH:mm:ss");

                FilesManager.downloadMediaFile( ProfileProcessActivity.this, bitmap, picName, "SENT_IMAGE");
                try {
                    // Pauses 1.5 s before checking that the file exists. An interrupt only ends
                    // the pause early.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {}

                // If the file is not found, fileName stays null and onPostExecute shows the error
                // dialog.
                if (FilesManager.isFileImagesSentExists( ProfileProcessActivity.this, FilesManager.getImage(picName) )) {

                    fileName = FilesManager.getFileImageSent( ProfileProcessActivity.this, picName).getPath();

                }

            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.CustomToast( ProfileProcessActivity.this, "Unexceptional error");
            }

            return fileName;
        }

        @Override
        protected void onPostExecute(String fileName) {
            super.onPostExecute(fileName);
            AppHelper.hideDialog();

            // A null or empty path counts as failure. OK simply finishes, and no edit screen is
            // started.
            if(fileName == null || "".equalsIgnoreCase(fileName)){
                new AlertDialog.Builder( ProfileProcessActivity.this)
                        .setTitle("Image Error")
                        .setMessage("The picture could not be processed. Press OK to Exit!")
                        .setPositiveButton(android.R.string.yes, (dialog1, which) -> {
                            finish();
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }else{
                // Hands the saved file's path to a new edit screen under the same "fileName" key
                // this activity reads.
                Intent mIntent = new Intent( ProfileProcessActivity.this, EditProfileActivity.class);
                mIntent.putExtra("fileName", fileName);
                startActivity(mIntent);
                finish();
            }
        }
    }
}

package com.garmelia.rapidlove.Rapidlove.NewPost;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Utils.files.FilesManager;
import com.garmelia.rapidlove.Utils.helpers.AppHelper;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

/**
 * Publishes the picture named by the "fileName" extra as a new post of the current user, with the
 * text typed under it, then goes back to the home screen.
 */
public class PublishActivity extends AppCompatActivity {

    private File mPicture;
    private EditText mText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);

        mPicture = new File(getIntent().getStringExtra("fileName"));
        mText = findViewById(R.id.publish_text);
        Picasso.with(this).load(mPicture).fit().centerInside().into((ImageView) findViewById(R.id.publish_image));
        findViewById(R.id.publish_btn).setOnClickListener(v -> publish());
        findViewById(R.id.close_btn).setOnClickListener(v -> finish());
    }

    /**
     * Saves the picture as a ParseFile, then the post that holds it.
     */
    private void publish() {
        byte[] bytes;
        try {
            bytes = FilesManager.readBytes(mPicture);
        } catch (IOException e) {
            Toast.makeText(this, R.string.publish_error, Toast.LENGTH_LONG).show();
            return;
        }
        AppHelper.showDialog(this, getString(R.string.wait));
        // Parse file names allow no ':', which the picture's own name has.
        ParseFile image = new ParseFile("post.jpg", bytes, "image/jpeg");
        image.saveInBackground((SaveCallback) e -> {
            if (e != null) {
                failed(e);
                return;
            }
            PostsClass post = new PostsClass();
            post.setAuthor(User.getUser());
            post.setText(mText.getText().toString().trim());
            post.setPostPhotoFile(image);
            post.saveInBackground(e2 -> {
                if (e2 != null) {
                    failed(e2);
                    return;
                }
                AppHelper.hideDialog();
                // Back to the home screen below, which is made again and so shows the new post.
                Intent intent = new Intent(this, RapidLoveActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            });
        });
    }

    private void failed(ParseException e) {
        AppHelper.hideDialog();
        Log.w("PublishActivity", "post not published", e);
        Toast.makeText(this, R.string.publish_error, Toast.LENGTH_LONG).show();
    }
}

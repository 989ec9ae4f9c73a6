package com.garmelia.rapidlove.Rapidlove.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.profile.Activities.ProfileGalleryMediaActivity;
import com.garmelia.rapidlove.Utils.files.FilesManager;
import com.parse.ParseFile;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

/**
 * Edits the first name, last name and bio that the profile screens show. When opened with the
 * "fileName" extra (a picture from ProfileProcessActivity) that picture becomes the profile photo
 * on save. A tap on the photo opens the picture picker, which comes back here with its pick.
 */
public class EditProfileActivity extends AppCompatActivity {

    private EditText firstName;
    private EditText lastName;
    private EditText bio;
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        firstName = findViewById(R.id.edit_first_name);
        lastName = findViewById(R.id.edit_last_name);
        bio = findViewById(R.id.edit_bio);
        ImageView photo = findViewById(R.id.edit_photo);

        User user = User.getUser();
        firstName.setText(user.getColFirstName());
        lastName.setText(user.getColLastName());
        bio.setText(user.getColBio());

        fileName = getIntent().getStringExtra("fileName");
        if (fileName != null) {
            Picasso.with(this).load(new File(fileName)).error(R.drawable.profile_default_photo).fit().into(photo);
        } else if (!user.getPhotoUrl().isEmpty()) {
            Picasso.with(this).load(user.getPhotoUrl()).error(R.drawable.profile_default_photo).fit()
                    .placeholder(R.drawable.profile_default_photo).into(photo);
        }

        // The picker comes back with a new EditProfileActivity, so this one makes way for it.
        photo.setOnClickListener(view -> {
            startActivity(new Intent(this, ProfileGalleryMediaActivity.class));
            finish();
        });
        findViewById(R.id.edit_save).setOnClickListener(view -> save(user));
    }

    private void save(User user) {
        user.setColFirstName(firstName.getText().toString().trim());
        user.setColLastName(lastName.getText().toString().trim());
        user.setColBio(bio.getText().toString().trim());
        if (fileName != null) {
            try {
                byte[] data = FilesManager.readBytes(new File(fileName));
                // The saved picture's name holds ':', which the server refuses in file names.
                user.setProfilePhoto(new ParseFile("avatar.jpg", data, "image/jpeg"));
            } catch (IOException e) {
                Toast.makeText(this, R.string.edit_not_saved, Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Saving the user uploads the new photo first. The main screen is brought back (or
        // opened, for a new user) with the picker screens above it cleared.
        user.saveInBackground(e -> {
            if (e == null) {
                Intent intent = new Intent(this, RapidLoveActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, R.string.edit_not_saved, Toast.LENGTH_LONG).show();
            }
        });
    }
}

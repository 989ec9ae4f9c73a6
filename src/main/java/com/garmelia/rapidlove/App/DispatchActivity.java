package com.garmelia.rapidlove.App;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.accountkit.AccountKit;
import com.garmelia.rapidlove.Auth.PhoneLoginActivity;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.parse.ParseUser;

import java.util.Map;

import bolts.Task;

/**
 * The launcher. A signed-in user goes straight to RapidLoveActivity; anyone else signs in with a
 * phone number through AccountKit and Parse, and PhoneLoginActivity then routes the new or
 * returning user.
 */
public class DispatchActivity extends AppCompatActivity {

    private EditText phone;
    private Button signIn;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (User.getUser() != null) {
            startActivity(new Intent(this, RapidLoveActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_dispatch);
        phone = findViewById(R.id.login_phone);
        signIn = findViewById(R.id.login_sign_in);
        progress = findViewById(R.id.login_progress);
        signIn.setOnClickListener(view -> signIn());
    }

    // An empty number is refused before anything is sent. The account id (the digits of the
    // number) also names the user, so the same phone always gets the same username.
    private void signIn() {
        String number = phone.getText().toString().trim();
        if (number.isEmpty()) {
            Toast.makeText(this, R.string.login_phone_empty, Toast.LENGTH_LONG).show();
            return;
        }
        Map<String, String> authData = AccountKit.logInWithPhoneNumber(number);
        String username = "user" + authData.get("id");
        showProgress(true);
        ParseUser.logInWithInBackground("accountkit", authData).continueWith(task -> {
            showProgress(false);
            if (task.isFaulted()) {
                AccountKit.logOut();
                Toast.makeText(this, task.getError().getMessage(), Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(this, PhoneLoginActivity.class);
                intent.putExtra(PhoneLoginActivity.EXTRA_USERNAME_ID, username);
                startActivity(intent);
                finish();
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void showProgress(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
        signIn.setEnabled(!show);
    }
}

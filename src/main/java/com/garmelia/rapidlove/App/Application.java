/*
 * Starts the app process by storing itself in a static field for getInstance and registering each
 * Parse subclass. It then initializes Parse with the app id and server URL from string resources.
 * getInstance returns null until onCreate has run.
 */
package com.garmelia.rapidlove.App;

import com.garmelia.rapidlove.Class.CommentClass;
import com.garmelia.rapidlove.Class.FollowClass;
import com.garmelia.rapidlove.Class.LikesClass;
import com.garmelia.rapidlove.Class.MessagerClass;
import com.garmelia.rapidlove.Class.MessagerListClass;
import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.RepportClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.Class.VisitorsClass;
import com.garmelia.rapidlove.R;
import com.parse.Parse;
import com.parse.ParseObject;

/**
 * The app: registers the Parse subclasses and points Parse at the server that the settings name.
 */
public class Application extends android.app.Application {

    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code that runs after startup can call getInstance, such as ImagesAdapter's
        // cell sizing.
        instance = this;

        // Registration runs before Parse.initialize. Casts elsewhere, such as (User) getParseUser,
        // depend on Parse building these subclasses.
        ParseObject.registerSubclass(User.class);
        ParseObject.registerSubclass(PostsClass.class);
        ParseObject.registerSubclass(LikesClass.class);
        ParseObject.registerSubclass(CommentClass.class);
        ParseObject.registerSubclass(FollowClass.class);
        ParseObject.registerSubclass(NotificationsClass.class);
        ParseObject.registerSubclass(RepportClass.class);
        ParseObject.registerSubclass(VisitorsClass.class);
        ParseObject.registerSubclass(MessagerClass.class);
        ParseObject.registerSubclass(MessagerListClass.class);

        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .server(getString(R.string.parse_server_url))
                .build());
    }

    /**
     * Reads the current display metrics on each call, so the value follows the display's present
     * orientation.
     */
    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }
}

package com.garmelia.rapidlove.Adapters;

import com.garmelia.rapidlove.Class.LikesClass;
import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.R;
import com.parse.CountCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.HashMap;
import java.util.Map;

class PostsAdsAdapter$5$2 implements SaveCallback {
    final PostsAdsAdapter$5 outer;

    PostsAdsAdapter$5$2(PostsAdsAdapter$5 outer) {
        this.outer = outer;
    }

    @Override
    public void done(ParseException e) {
        if (e == null) {
            if (outer.postsClass.getPostPhotoFile() != null) {
                NotificationsClass sendNotification = new NotificationsClass();
                sendNotification.setAuthor(outer.adapter.mCurrentUser);
                sendNotification.setToAuthor(outer.postsClass.getAuthor());
                sendNotification.setPost(outer.postsClass);
                sendNotification.setPostImage(outer.postsClass.getPostPhotoFile());
                sendNotification.setColNotiType("like");
                sendNotification.saveInBackground(e1 -> {
                    if (e1 == null
                            && outer.postsClass.getAuthor().getInstallation() != null
                            && !outer.postsClass.getAuthor().getObjectId().equals(outer.adapter.mCurrentUser.getObjectId())) {
                        //Call Parse Cloud Code SendPush function
                        String instalation = outer.postsClass.getAuthor().getInstallation().getObjectId();
                        String messageText = outer.context.getString(R.string.noti_like);
                        Map<String, Object> params = new HashMap<>();
                        params.put("instalation", instalation);
                        params.put("type", 2);
                        params.put("message", messageText);
                        params.put("senderName", outer.adapter.mCurrentUser.getColFirstName() + " " + outer.adapter.mCurrentUser.getColLastName());
                        params.put("senderId", outer.adapter.mCurrentUser.getObjectId());
                        params.put("receiverId", outer.postsClass.getObjectId());
                        params.put("useMasterKey", true);
                        ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<Object>() {
                            @Override
                            public void done(Object ob, ParseException e) {
                            }
                        });
                    }
                });
            } else {
                NotificationsClass sendNotification = new NotificationsClass();
                sendNotification.setAuthor(outer.adapter.mCurrentUser);
                sendNotification.setToAuthor(outer.postsClass.getAuthor());
                sendNotification.setPost(outer.postsClass);
                sendNotification.setColNotiType("like");
                sendNotification.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null
                                && outer.postsClass.getAuthor().getInstallation() != null
                                && !outer.postsClass.getAuthor().getObjectId().equals(outer.adapter.mCurrentUser.getObjectId())) {
                            //Call Parse Cloud Code SendPush function
                            String instalation = outer.postsClass.getAuthor().getInstallation().getObjectId();
                            String messageText = outer.context.getString(R.string.noti_like);
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("instalation", instalation);
                            params.put("type", 2);
                            params.put("message", messageText);
                            params.put("senderName", outer.adapter.mCurrentUser.getColFirstName() + " " + outer.adapter.mCurrentUser.getColLastName());
                            params.put("senderId", outer.adapter.mCurrentUser.getObjectId());
                            params.put("receiverId", outer.postsClass.getObjectId());
                            params.put("useMasterKey", true);
                            ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<Object>() {
                                @Override
                                public void done(Object ob, ParseException e) {
                                }
                            });
                        }
                    }
                });
            }

            // Query to get the total of post liked
            ParseQuery countLikes = ParseQuery.getQuery("like");
            countLikes.whereEqualTo(LikesClass.COL_POST, outer.postsClass);
            countLikes.countInBackground(new CountCallback() {
                @Override
                public void done(int count, ParseException e) {
                    if (e == null) {
                        outer.holder.tsLikesCounter.setText(outer.holder.vImageRoot.getResources().getQuantityString(R.plurals.likes_count, count, count));
                    }
                }
            });

            outer.holder.btnLike.setImageResource(R.drawable.ic_heart_red);
        } else {
            outer.holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
        }
    }
}

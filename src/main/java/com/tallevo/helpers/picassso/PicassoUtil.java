/*
 * Loads avatars, group logos, chat attachments and news-feed images into image views. Some paths
 * use Picasso and others use Glide, and most of them have fallback drawables. Callers pass
 * usernames and file names, and private format helpers turn these into remote URLs. Avatar loads
 * through Glide share one cache signature kept in shared preferences, so cached avatars stay valid
 * until that saved value changes. In the contact, group and calling paths a null view produces a
 * short error toast instead of a load, and Glide requests are bound to the context given at
 * construction.
 */
package com.tallevo.helpers.picassso;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.quickblox.chat.model.QBAttachment;
import com.squareup.picasso.Picasso;
import com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.PostDetail;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.Utility.LoadingSpinner;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;
import com.tallevo.quickBlox.qbInterfaces.Cons;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class PicassoUtil {
    /**
     * Resource id of the default avatar, shared by all instances because it is set once in the
     * static block.
     */
    public static final int CONTACT_IMAGE_PLACE_HOLDER;
    private static final int GROUP_LOGO_LARGE;
    private static final int GROUP_LOGO_SMALL;
    private static final String TAG = "PicassoUtil";
    /**
     * Drawable for notification post images, used both while loading and on failure; like the
     * other instance ids it is assigned in the constructor because it is a final field.
     */
    private final int NOTIFICATION_POST_IMAGE_ERROR;
    private final int NEWS_FEED_POST_IMAGE_ERROR;
    private final int NO_IMAGE_PLACEHOLDER;
    private final int NO_IMAGE_NEWSFEED_PLACEHOLDER_FOR_USER;

    static {
        // Static ids are set once when the class loads; the instance ids above are set on each
        // constructor call.
        CONTACT_IMAGE_PLACE_HOLDER = R.drawable.ic_user_avatar;
        GROUP_LOGO_LARGE = R.drawable.ic_group_info;
        GROUP_LOGO_SMALL = R.drawable.ic_user;
    }

    private Context context;
    /**
     * Process-wide Picasso singleton from Picasso.get(), used for the Picasso-based loads; the
     * context field serves the Glide loads.
     */
    private Picasso picasso;

    /**
     * Stores the context for later Glide.with calls and fetches the shared Picasso instance.
     */
    public PicassoUtil(Context context) {
        NOTIFICATION_POST_IMAGE_ERROR = R.mipmap.newsfeed_placeholder;
        NEWS_FEED_POST_IMAGE_ERROR = R.drawable.ic_news_feed_place_holder;
        NO_IMAGE_PLACEHOLDER = R.drawable.ic_no_image_placeholder;
        NO_IMAGE_NEWSFEED_PLACEHOLDER_FOR_USER = R.drawable.ic_user_avatar;
        this.context = context;
        if (picasso == null)
            picasso = Picasso.get();
    }


    /**
     * Drops Picasso's memory-cached copy of the avatar URL built from this username, so the next
     * Picasso load of that URL fetches it again; Glide's separate cache is not touched.
     */
    public void invalidate(String url) {
        picasso.invalidate(getImageUrl(url));
    }

    /**
     * Chooses a source by username. An empty name shows the default avatar, and the stored own
     * number loads the user's own picture URL through Picasso. Any other name goes through the
     * signed Glide path in setImages; for example "alice" loads alice.jpeg under the uploads base.
     */
    public void setContactImage(ImageView contactImage, String userName) {
        if (contactImage != null) {
            if (TextUtils.isEmpty(userName))
                contactImage.setImageResource(R.drawable.ic_user_avatar);
            else if (TextUtils.equals(userName, SharedPrefsHelper.getInstance().getNumber())) {
                // Picasso.get() returns the same singleton held in the picasso field.
                Picasso.get().load(Cons.myPicUrl()).placeholder(R.drawable.ic_user_avatar).
                        error(R.drawable.ic_user_avatar).into(contactImage);
            } else {
                setImages(contactImage, getImageUrl(userName));
            }
        } else {
            // A null view is reported to the user with a toast rather than thrown.
            Toaster.shortToast(R.string.err_something_went_wrong);
        }
    }

    /**
     * Loads an avatar through Glide with full disk caching and a signature taken from shared
     * preferences. If no signature is saved, the first call creates one and stores it, so later
     * calls reuse the same cache keys.
     */
    private void setImages(ImageView contactImage, String imageUrl) {
        // The stored signature keeps Glide's cached avatars valid until it is replaced
        String format = (String) SharedPrefsHelper.getInstance().get("glide_signature");
        if (TextUtils.isEmpty(format)) {
            // The signature is the current time in milliseconds as text, for example 1700000000000
            // becomes "1700000000000".
            format = String.format("%s", System.currentTimeMillis());
            SharedPrefsHelper.getInstance().save("glide_signature", format);
        }
        @SuppressLint("CheckResult") RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_user_avatar)
                .error(R.drawable.ic_user_avatar)
                .signature(new ObjectKey(format));

        // Any exception while starting the request falls back to the default avatar; Glide.with
        // can throw, for instance, for a destroyed activity.
        try {
            Glide.with(context).load(imageUrl).apply(options).into(contactImage);
        } catch (Exception ex) {
            contactImage.setImageResource(R.drawable.ic_user_avatar);
        }

    }

    /**
     * Unlike the other avatar setters, this passes the string to Picasso unchanged, so it must
     * already be a loadable URL or path.
     */
    public void setGroupImage(final ImageView groupImage, String userName) {
        if (groupImage != null) {
            if (TextUtils.isEmpty(userName)) {
                groupImage.setImageResource(R.drawable.ic_user_avatar);
            } else {
                picasso.load(userName).error(R.drawable.ic_user_avatar)
                        .placeholder(R.drawable.ic_user_avatar).into(groupImage);
            }
        } else {
            Toaster.shortToast(R.string.err_something_went_wrong);
        }
    }


    /**
     * Audio items reuse the contact avatar logic unchanged.
     */
    public void setImageForAudio(ImageView filedImage, String userName) {
        setContactImage(filedImage, userName);
    }


    /**
     * Builds the avatar URL from the receiver name and loads it with Picasso, with the default
     * avatar as placeholder and error image.
     */
    public void setCallingImage(CircleImageView avatarImg, String receiver) {
        if (avatarImg != null) {
            if (TextUtils.isEmpty(receiver)) {
                avatarImg.setImageResource(R.drawable.ic_user_avatar);
            } else {
                picasso.load(getImageUrl(receiver)).error(R.drawable.ic_user_avatar)
                        .placeholder(R.drawable.ic_user_avatar).into(avatarImg);
            }
        } else {
            Toaster.shortToast(R.string.err_something_went_wrong);
        }
    }

    /**
     * Picks the source in priority order. A non-empty attachment id becomes a blob URL; failing
     * that, a non-empty url is treated as a file path; otherwise the no-image drawable is shown.
     * The attachment must not be null.
     */
    public void setImageMsg(QBAttachment attachment, ImageView image) {
        if (!TextUtils.isEmpty(attachment.getId())) {
            String url = getAttachmentUrl(attachment.getId());
            setCacheImage(image, url);
        } else if (!TextUtils.isEmpty(attachment.getUrl())) {
            // getAbsolutePath resolves a relative path against the process working directory and
            // leaves an absolute path as it is.
            String url = new File(attachment.getUrl()).getAbsolutePath();
            setCacheImage(image, url);
        } else {
            // Only this branch goes through Picasso; the other two branches load through Glide.
            picasso.load(R.drawable.ic_no_image_placeholder).into(image);
        }
    }

    /**
     * Uses the same source choice as the two-argument overload, but loads a Bitmap so the listener
     * receives it too; a null listener is skipped.
     */
    public void setImageMsg(QBAttachment photoAttachment, ImageView attachedImage, StatusListener<Bitmap> bitmapStatusListener) {
        if (!TextUtils.isEmpty(photoAttachment.getId())) {
            String url = getAttachmentUrl(photoAttachment.getId());
            getBitmap(attachedImage, url, bitmapStatusListener);
        } else if (!TextUtils.isEmpty(photoAttachment.getUrl())) {
            String url = new File(photoAttachment.getUrl()).getAbsolutePath();
            getBitmap(attachedImage, url, bitmapStatusListener);
        } else {
            picasso.load(R.drawable.ic_no_image_placeholder).into(attachedImage);
        }
    }

    /**
     * Loads into a CustomTarget rather than into the view, so the bitmap goes to the listener
     * first and is then set on the view by hand.
     */
    private void getBitmap(final ImageView imageView, String url, final StatusListener<Bitmap> listener) {
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (listener != null)
                    listener.onSuccess(resource);
                imageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * A Glide load that puts the no-image drawable in place on failure. Both callbacks return
     * false, so Glide still carries out its own default handling of the target.
     */
    public void setCacheImage(final ImageView imageView, String url) {
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // The drawable is set here because this request has no error() option.
                imageView.setImageResource(R.drawable.ic_no_image_placeholder);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(imageView);
    }

    /**
     * Same as the public overload, but the caller chooses the drawable shown on failure.
     */
    private void setCacheImage(final ImageView imageView, String url, final int errImage) {
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imageView.setImageResource(errImage);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(imageView);
    }

    /**
     * Appends the attachment id to the blob base with no encoding, so an id "abc" yields the base
     * followed directly by abc.
     */
    private String getAttachmentUrl(String id) {
        return String.format("%s%s", "https://chat-api.example/blobs/", id);
    }

    /**
     * Builds an avatar URL as uploads base + username + ".jpeg"; for "bob" the path ends in
     * bob.jpeg.
     */
    private String getImageUrl(String userName) {
        return String.format("%s%s.jpeg", "http://uploads.example/app/uploads/", userName);
    }

    /**
     * Unlike getImageUrl this adds no extension, so the name must already carry one, such as
     * "post1.png".
     */
    private String getImageUrlForNewsFeed(String name) {
        return String.format("%s%s", "http://uploads.example/app/uploads/", name);
    }


    /**
     * Accepts either a bare name or a full avatar URL. A value that contains a slash and ends in
     * .jpeg is cut to its last segment without the extension, then rebuilt with the same base. For
     * example ".../uploads/team7.jpeg" becomes "team7" and is loaded again as team7.jpeg under the
     * uploads base.
     */
    public void setGroupChatImage(CircleImageView imageView, String name_url) {
        String userName = name_url;
        if (!TextUtils.isEmpty(name_url) && name_url.contains("/") && name_url.endsWith(".jpeg")) {
            userName = name_url.substring(name_url.lastIndexOf("/") + 1, name_url.length());
            // replace removes every ".jpeg" in the segment, not only the trailing one.
            userName = userName.replace(".jpeg", "");
        }

        picasso.load(getGroupImagePath(userName)).error(R.drawable.ic_user_avatar)
                .placeholder(R.drawable.ic_user_avatar).into(imageView);
    }

    /**
     * Nothing is stripped here, and .jpeg is always appended, so name_url should be a bare name;
     * the placeholder is a colour resource rather than a drawable.
     */
    public void setGroupChatImageInfo(ImageView logo, String name_url) {
        String url = getGroupImagePath(name_url);
        picasso.load(url).error(R.drawable.ic_news_feed_place_holder)
                .placeholder(R.color.off_grey).into(logo);
    }


    /**
     * Uses the same format as getImageUrl.
     */
    private String getGroupImagePath(String userName) {
        return String.format("%s%s.jpeg", "http://uploads.example/app/uploads/", userName);
    }

    /**
     * News-feed avatars share the signed Glide path used for contact avatars.
     */
    public void setNewsFeedUserImage(ImageView imageView, String userName) {
        setImages(imageView, getImageUrl(userName));
    }

    /**
     * Does nothing when either the view or the post is null. The post's file name is appended to
     * the uploads base without an added extension, and on failure the listener sets the same
     * placeholder that error() uses.
     */
    public void setNewsFeedPostImage(final ImageView imageView, PostDetail postDetail, LoadingSpinner loadingSpinner) {
        if (imageView != null && postDetail != null) {
                Glide.with(context).load(getImageUrlForNewsFeed(postDetail.getFile()))
                        .apply(new RequestOptions().placeholder(R.drawable.ic_news_feed_place_holder).error(R.drawable.ic_news_feed_place_holder))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                imageView.setImageResource(R.drawable.ic_news_feed_place_holder);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                return false;
                            }
                        }).into(imageView);
        }

    }


    /**
     * Forces centre-crop before loading so the thumbnail fills the view.
     */
    public void setNewsFeedPostVideoThumbnail(ImageView imageView, String thumbnailName) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picasso
                .load(getImageUrlForNewsFeed(thumbnailName))
                .error(R.drawable.ic_news_feed_place_holder)
                .placeholder(R.drawable.ic_news_feed_place_holder)
                .into(imageView);
    }


    /**
     * Builds the URL from the file name without adding an extension and shows the notification
     * drawable while loading and on failure.
     */
    public void setNotificationPostImage(final ImageView imageView, String file) {
        picasso
                .load(getImageUrlForNewsFeed(file))
                .error(NOTIFICATION_POST_IMAGE_ERROR)
                .placeholder(NOTIFICATION_POST_IMAGE_ERROR)
                .into(imageView);
    }

    /**
     * Loads any URL or path only when both the view and the string are present; otherwise the view
     * is left unchanged.
     */
    public void setImage(final ImageView expandedImage, String image) {
        if (expandedImage != null && !TextUtils.isEmpty(image)) {

            Glide.with(context).load(image).
                    apply(new RequestOptions().placeholder(R.drawable.ic_news_feed_place_holder).
                    error(R.drawable.ic_no_image_placeholder))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            expandedImage.setImageResource(R.drawable.ic_no_image_placeholder);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(expandedImage);
        }
    }
}

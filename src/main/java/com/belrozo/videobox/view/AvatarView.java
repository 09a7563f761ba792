package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * A user's or an app's picture: the image file when there is one, otherwise the no-avatar placeholder; its name
 * is what accessibility reads.
 */
public class AvatarView extends AppCompatImageView {
    /** What an avatar shows: an image file and the name (with the id it belongs to). */
    public static class AvatarParamsBuilder {
        @Nullable
        private String path;
        @Nullable
        private String name;

        @NonNull
        public AvatarParamsBuilder setPath(@Nullable String path) {
            this.path = path;
            return this;
        }

        @NonNull
        public AvatarParamsBuilder setName(@Nullable String name, @Nullable String id) {
            this.name = name;
            return this;
        }
    }

    public AvatarView(@NonNull Context context) {
        super(context);
    }

    public AvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(@NonNull AvatarParamsBuilder params) {
        setContentDescription(params.name);
        Bitmap bitmap = ZmStringUtils.isEmptyOrNull(params.path) ? null : BitmapFactory.decodeFile(params.path);
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else {
            setImageResource(R.drawable.zm_no_avatar);
        }
    }
}

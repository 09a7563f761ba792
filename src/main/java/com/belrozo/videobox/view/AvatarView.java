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
 * A person's or a chat's picture: the picture given by resource, else the picture file, else the plain
 * no-avatar picture; the name is read out.
 */
public class AvatarView extends AppCompatImageView {
    public AvatarView(@NonNull Context context) {
        super(context);
    }

    public AvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatar(@Nullable AvatarParamsBuilder params) {
        if (params == null) {
            setImageResource(R.drawable.zm_no_avatar);
            setContentDescription(null);
            return;
        }
        Bitmap picture = ZmStringUtils.isEmptyOrNull(params.path) ? null : BitmapFactory.decodeFile(params.path);
        if (params.resource != 0) {
            setImageResource(params.resource);
        } else if (picture != null) {
            setImageBitmap(picture);
        } else {
            setImageResource(R.drawable.zm_no_avatar);
        }
        setContentDescription(params.name);
    }

    /** What an avatar shows. */
    public static class AvatarParamsBuilder {
        @Nullable
        private String path;
        @Nullable
        private String name;
        private int resource;

        @NonNull
        public AvatarParamsBuilder setPath(@Nullable String path) {
            this.path = path;
            return this;
        }

        /** The name read out for the avatar; the jid names whose it is. */
        @NonNull
        public AvatarParamsBuilder setName(@Nullable String name, @Nullable String jid) {
            this.name = name;
            return this;
        }

        /** A picture from the resources; the second argument names it, when given. */
        @NonNull
        public AvatarParamsBuilder setResource(int resource, @Nullable String name) {
            this.resource = resource;
            if (name != null) {
                this.name = name;
            }
            return this;
        }
    }
}

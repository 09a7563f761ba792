/*
 * Shows an avatar picture chosen from an AvatarParamsBuilder and can draw a ring over it.
 * setAvatar takes a drawable resource first, a decoded picture file second and the no-avatar
 * drawable last, and sets the content description from the builder's name. One stroke paint holds
 * the ring's colour and width and is shared by the setters and onDraw. A width of 0, the starting
 * value, means no ring.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * A person's or a chat's picture: the picture given by resource, else the picture file, else the plain
 * no-avatar picture; the name is read out. A ring of a colour may be drawn around it.
 */
public class AvatarView extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AvatarView(@NonNull Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A stroke width of zero keeps onDraw from drawing a ring until setBorderSize gives one;
        // the two-argument constructor does the same.
        borderPaint.setStrokeWidth(0);
    }

    public AvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(0);
    }

    public void setAvatar(@Nullable AvatarParamsBuilder params) {
        if (params == null) {
            // Without params the content description is cleared as well, so no earlier name is
            // read out.
            setImageResource(R.drawable.zm_no_avatar);
            setContentDescription(null);
            return;
        }
        // The file is decoded whenever a path is given, before the resource check. A null from
        // decodeFile falls through to the no-avatar picture.
        Bitmap picture = ZmStringUtils.isEmptyOrNull(params.path) ? null : BitmapFactory.decodeFile(params.path);
        // A nonzero resource always takes precedence over the picture file.
        if (params.resource != 0) {
            setImageResource(params.resource);
        } else if (picture != null) {
            setImageBitmap(picture);
        } else {
            setImageResource(R.drawable.zm_no_avatar);
        }
        setContentDescription(params.name);
    }

    public void setBorderColor(@ColorInt int color) {
        borderPaint.setColor(color);
        // invalidate makes onDraw run again with the new colour.
        invalidate();
    }

    /** The width of the ring around the picture in pixels; 0 draws none. */
    public void setBorderSize(int size) {
        borderPaint.setStrokeWidth(size);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = borderPaint.getStrokeWidth();
        if (width > 0) {
            // The stroke is centred on the circle, so half its width lies outside the radius;
            // subtracting the whole width keeps the ring inside the view. Example: a 100 × 80 view
            // with width 4 gives radius 38, so the ring reaches 40 px from the centre.
            float radius = (Math.min(getWidth(), getHeight()) - width) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, borderPaint);
        }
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
            // A null name keeps any name set earlier. Later calls overwrite, so calling setName
            // after setResource replaces this name.
            if (name != null) {
                this.name = name;
            }
            return this;
        }
    }
}

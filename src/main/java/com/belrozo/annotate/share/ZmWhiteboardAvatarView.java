/*
 * Compound view that inflates an avatar strip and a count label into itself and fills them from a
 * list of share users. showList hands at most the first three users to a horizontal RecyclerView
 * adapter. The label shows the size of the full list.
 */
package com.belrozo.annotate.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.widget.baseadapter.BaseQuickAdapter;
import us.zoom.androidlib.widget.baseadapter.BaseViewHolder;
import us.zoom.videomeetings.R;

public class ZmWhiteboardAvatarView extends ConstraintLayout {

    private RecyclerView avatarList;
    private AvatarAdapter mShareAdapter;
    private TextView tvCount;

    public ZmWhiteboardAvatarView(Context context) {
        super(context);
        init(context);
    }

    public ZmWhiteboardAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZmWhiteboardAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZmWhiteboardAvatarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here, so the layout is inflated into this view once per instance, and
     * the adapter starts with an empty list.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.zm_whiteboard_share_avatar_view, this);
        avatarList = findViewById(R.id.avatarList);
        tvCount = findViewById(R.id.tvCount);
        // When the layout has no avatarList, no adapter is made and showList only updates the
        // count.
        if (avatarList != null) {
            mShareAdapter = new AvatarAdapter(new ArrayList<>());
            avatarList.setAdapter(mShareAdapter);
            avatarList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    public void showList(List<ZmWhiteboardShareUserItem> list) {
        if (mShareAdapter != null) {
            // Example: a list of five users shows three avatars and the text 5. subList(0, 3) is a
            // view over the caller's list, not a copy.
            if (list != null && list.size() > 3) {
                mShareAdapter.setList(list.subList(0, 3));
            } else {
                // Lists of three or fewer, and null, go to the adapter as they are.
                mShareAdapter.setList(list);
            }
        }
        // A null list leaves the count text unchanged.
        if (tvCount != null && list != null) {
            tvCount.setText(String.valueOf(list.size()));
        }
    }

    private static class AvatarAdapter extends BaseQuickAdapter<ZmWhiteboardShareUserItem, BaseViewHolder> {
        public AvatarAdapter(@Nullable List<ZmWhiteboardShareUserItem> data) {
            super(R.layout.zm_whiteboard_share_avatar_item, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, ZmWhiteboardShareUserItem item) {
            ImageView ivAvatar = helper.getView(R.id.ivAvatar);
            // Glide is bound to ivAvatar, and the default avatar drawable shows while the user's
            // avatar loads.
            Glide.with(ivAvatar)
                    .load(item.getUserAvatar())
                    .placeholder(R.drawable.zm_ic_whiteboard_share_avatar_default)
                    .into(ivAvatar);
        }
    }
}

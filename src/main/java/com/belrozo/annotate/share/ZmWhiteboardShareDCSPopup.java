/*
 * A toolbar popup that lists users in a vertical RecyclerView through ZmWhiteboardShareDCSAdapter.
 * The constructor calls init right after super, so the content view inflated from getLayoutId must
 * already exist at that point. showList then swaps in new rows on the adapter.
 */
package com.belrozo.annotate.share;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.annotate.popup.BaseToolbarPopup;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

public class ZmWhiteboardShareDCSPopup extends BaseToolbarPopup {

    private ZmWhiteboardShareDCSAdapter mShareAdapter;

    public ZmWhiteboardShareDCSPopup(Context context) {
        super(context, false);
        init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zm_whiteboard_share_dcs_popup;
    }

    private RecyclerView sharedList;

    /**
     * If the content view, its context or the list view is missing, init returns early and
     * mShareAdapter stays null. showList checks for that null.
     */
    protected void init() {
        View root = getContentView();
        if (root == null) {
            return;
        }
        Context context = root.getContext();
        if (context == null) {
            return;
        }
        sharedList = root.findViewById(R.id.sharedList);
        if (sharedList == null) {
            return;
        }
        // The adapter starts empty, and rows appear only once showList passes a list.
        mShareAdapter = new ZmWhiteboardShareDCSAdapter(new ArrayList<>());
        sharedList.setAdapter(mShareAdapter);
        sharedList.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Calls made before a successful init are ignored.
     */
    public void showList(List<ZmWhiteboardShareUserItem> list) {
        if (mShareAdapter != null) {
            mShareAdapter.setList(list);
        }
    }
}

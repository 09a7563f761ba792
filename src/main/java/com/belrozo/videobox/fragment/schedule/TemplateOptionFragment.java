/*
 * Shows the template picker over the activity's content view and seeds it, through its arguments
 * bundle, with the current template and a user id. When the base fragment reports a pick, the
 * choice goes to the host activity only if that host is a TemplateOptionActivity; in any other
 * host the pick is dropped.
 */
package com.belrozo.videobox.fragment.schedule;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.belrozo.videobox.TemplateOptionActivity;
import com.belrozo.videobox.ptapp.TemplateItem;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * 模版列表选择页
 */
public class TemplateOptionFragment extends TemplateOptionBaseFragment {

    private final static String TAG = "ZmTemplateOptionFragment";

    /**
     * The keys "ARG_SELECT_TEMPLATE_ITEM" and "ARG_USER_ID" are plain strings, so any code reading
     * these arguments must use the same spellings.
     */
    public static void show(@NonNull ZMActivity zmActivity,
                            TemplateItem selectItem, String userId) {

        ZMDialogFragment fragment = new TemplateOptionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARG_SELECT_TEMPLATE_ITEM", selectItem);
        bundle.putString("ARG_USER_ID", userId);
        fragment.setArguments(bundle);
        FragmentTransaction trans = zmActivity.getSupportFragmentManager()
                .beginTransaction();
        // The fragment is added into android.R.id.content rather than shown as a dialog window,
        // and its class name is the tag for later lookup.
        trans.add(android.R.id.content, fragment,
                TemplateOptionFragment.class.getName()).commit();
    }

    @Override
    protected void onTemplateItemSelected(TemplateItem templateItem) {
        FragmentActivity ownerActivity = getActivity();
        if (ownerActivity instanceof TemplateOptionActivity) {
            ((TemplateOptionActivity) ownerActivity).onSelectTemplate(templateItem);
        }
    }
}

/*
 * Hosts TemplateOptionFragment with the template and user id from its start intent. It returns the
 * template the fragment reports through onSelectTemplate as an OK result, then closes.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.schedule.TemplateOptionFragment;
import com.belrozo.videobox.ptapp.TemplateItem;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The phone screen that picks a meeting template. It is started with the current template and the user id under
 * "ARG_SELECT_TEMPLATE_ITEM" and "ARG_USER_ID", and finishes with the picked template under the former.
 */
public class TemplateOptionActivity extends ZMActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation, so recreating the activity does not show the picker a
        // second time.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            TemplateOptionFragment.show(this, intent.getParcelableExtra("ARG_SELECT_TEMPLATE_ITEM"),
                    intent.getStringExtra("ARG_USER_ID"));
        }
    }

    /**
     * Called with the picked template, which goes back under the same key it arrived by, so the
     * caller reads a single key in both directions.
     */
    public void onSelectTemplate(TemplateItem templateItem) {
        setResult(Activity.RESULT_OK, new Intent().putExtra("ARG_SELECT_TEMPLATE_ITEM", templateItem));
        finish();
    }
}

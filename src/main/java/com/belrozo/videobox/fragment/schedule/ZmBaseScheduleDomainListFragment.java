/*
 * Shows the domains from the arguments one per line in an editable box, and on Done parses
 * whatever text is there back into a list. A non-empty list goes to onDomainsSelected joined by
 * ";", and the fragment then dismisses itself if it is shown as a dialog. An empty list only shows
 * the error line. parseDomains handles both directions, so text going in and coming out is
 * normalized the same way.
 */
package com.belrozo.videobox.fragment.schedule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Edits the email domains a kind of user is limited to ("extra_specified_domains", separated by ";"), one a line;
 * read only when "extra_domain_edit_lock". Done gives them, or says that none were given; once given, the list
 * closes.
 */
public abstract class ZmBaseScheduleDomainListFragment extends ZMDialogFragment {
    /**
     * Used only to join the result; parseDomains also accepts commas and whitespace, so "a.com,
     * b.com" comes out as "a.com;b.com".
     */
    private static final String SEPARATOR = ";";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_schedule_domain_list, container, false);
        Bundle args = getArguments();
        String domains = args == null ? null : args.getString("extra_specified_domains");
        EditText edtDomains = view.findViewById(R.id.edtDomains);
        // On recreation the EditText restores its own text, and setting it here would overwrite
        // the user's edits with the argument's value.
        if (savedInstanceState == null && domains != null) {
            edtDomains.setText(TextUtils.join("\n", parseDomains(domains)));
        }
        // Without arguments the box stays editable.
        edtDomains.setEnabled(args == null || !args.getBoolean("extra_domain_edit_lock"));
        view.findViewById(R.id.btnDone).setOnClickListener(v -> onDone(view, edtDomains.getText().toString()));
        return view;
    }

    private void onDone(@NonNull View view, @NonNull String text) {
        List<String> domains = parseDomains(text);
        View txtError = view.findViewById(R.id.txtError);
        if (domains.isEmpty()) {
            txtError.setVisibility(View.VISIBLE);
            return;
        }
        txtError.setVisibility(View.GONE);
        onDomainsSelected(TextUtils.join(SEPARATOR, domains));
        // onDomainsSelected runs first and may already have removed the fragment, which is why
        // isAdded is checked. A fragment not shown as a dialog never dismisses itself here.
        if (isAdded() && getShowsDialog()) {
            dismiss();
        }
    }

    /** The domains in this text, separated by ";", commas, spaces or lines. */
    @NonNull
    private static List<String> parseDomains(@NonNull String text) {
        List<String> domains = new ArrayList<>();
        // A text that starts with a separator, such as ";a.com", splits into "" and "a.com", so
        // the empty piece is dropped below; duplicates are kept.
        for (String domain : text.split("[;,\\s]+")) {
            if (!domain.isEmpty()) {
                domains.add(domain);
            }
        }
        return domains;
    }

    protected abstract void onDomainsSelected(String domains);
}

/*
 * Dialog fragment where the user types a topic and asks MMConvertToChannelViewModel to convert a
 * group chat, then reacts to the outcome. show4 puts the group JID into the arguments and launches
 * the fragment through SimpleActivity. onViewCreated binds the views and listeners, then
 * onActivityCreated hands the JID to the view model and observes the app name, group name and
 * convert result. The observers write to lateinit views, which works because onViewCreated runs
 * before onActivityCreated. A waiting dialog is shown while loading and dismissed on success or
 * error.
 */
package com.belrozo.videobox.view.mm

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.belrozo.videobox.SimpleActivity
import com.belrozo.videobox.ptapp.mm.MakeGroupError
import com.belrozo.videobox.repository.other.Status
import com.belrozo.videobox.viewmodel.MMConvertToChannelViewModel
import us.zoom.androidlib.app.ZMDialogFragment
import us.zoom.androidlib.utils.ZmKeyboardUtils
import us.zoom.androidlib.utils.ZmSnackbarUtils
import us.zoom.androidlib.widget.WaitingDialog
import us.zoom.androidlib.widget.ZMToast
import us.zoom.videomeetings.R

class ConvertToChannelFragment : ZMDialogFragment() {

    /**
     * Assigned before the JID check in onActivityCreated, so it is initialized even when the
     * fragment finishes early.
     */
    private lateinit var viewModel: MMConvertToChannelViewModel

    private lateinit var warningMessageTextView: TextView
    private lateinit var btnBack: ImageButton
    private lateinit var btnConvert: Button
    private lateinit var editChatTopic: EditText
    private lateinit var clearAllButton: ImageButton
    /**
     * Kept so the loading dialog can be dismissed on success or error, or before a new one is
     * shown; null when none is showing.
     */
    private var waitingDialog: WaitingDialog? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(MMConvertToChannelViewModel::class.java)
        val groupJid = arguments?.getString(GROUP_JID_KEY)
        // A null, empty or whitespace-only JID closes the fragment and returns before any observer
        // is registered.
        if (groupJid.isNullOrBlank()) {
            finishFragment(true)
            return
        }
        viewModel.setGroupJid(groupJid)
        // Observers are tied to viewLifecycleOwner so they stop with the view; null values are
        // skipped, leaving the previous text in place.
        viewModel.getChatAppName().observe(viewLifecycleOwner) { chatAppName ->
            if (chatAppName != null) {
                warningMessageTextView.text =
                    getString(R.string.zm_convert_to_channel_warn_msg_312009, chatAppName)
            }
        }

        viewModel.getGroupName().observe(viewLifecycleOwner) { groupName ->
            if (groupName != null) {
                // Prefilling the topic fires afterTextChanged, so a non-blank group name enables
                // the convert button straight away.
                editChatTopic.setText(groupName)
            }
        }

        viewModel.getConvertResult().observe(viewLifecycleOwner) { updateState ->
            val updateInformation = updateState.unwrap()
            // A null from unwrap leaves the UI unchanged.
            if (updateInformation != null) {
                when (updateInformation.status()) {
                    Status.LOADING -> showWaitingDialog()
                    Status.SUCCESS -> {
                        waitingDialog?.dismiss()
                        finishFragment(-1)
                    }

                    Status.ERROR -> {
                        waitingDialog?.dismiss()
                        try {
                            // A null error code and a failure in toInt both end in
                            // showUnknownError. For example, code 10 shows the disconnected toast,
                            // MakeGroupError_DuplicateName shows the same-name toast, and any
                            // other value shows the snackbar.
                            val errorCode = updateInformation.errorCode()?.toInt()
                            errorCode?.let { code ->
                                when (code) {
                                    // network disconnected
                                    10 -> {
                                        ZMToast.show(context, R.string.zm_msg_disconnected_try_again, 1)
                                    }

                                    MakeGroupError.MakeGroupError_DuplicateName -> {
                                        ZMToast.show(context, R.string.zm_mm_create_same_group_name_error_59554, 1)
                                    }

                                    else -> {
                                        showUnknownError()
                                    }
                                }
                            } ?: showUnknownError()
                        } catch (e: Exception) {
                            showUnknownError()
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.zm_mm_convert_to_channel_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        warningMessageTextView = view.findViewById(R.id.descText)
        btnBack = view.findViewById(R.id.btnBack)
        btnConvert = view.findViewById(R.id.btnConvert)
        editChatTopic = view.findViewById(R.id.editChatTopic)
        clearAllButton = view.findViewById(R.id.clearAllButton)
        // Starts disabled; the text watcher enables it once the topic has non-blank text.
        btnConvert.isEnabled = false
        setupListeners()
    }

    private fun showUnknownError() {
        ZmSnackbarUtils.Short(contentView, getString(R.string.zm_alert_unknown_error)).show()
    }

    private fun showWaitingDialog() {
        // Any earlier dialog is dismissed first so repeated LOADING updates do not stack dialogs.
        // Without a context the method returns with waitingDialog left null.
        waitingDialog?.dismiss()
        waitingDialog = null
        context ?: return
        waitingDialog = WaitingDialog.newInstance(R.string.zm_msg_waiting)
        // Not cancelable, so the user cannot close it while the conversion is pending.
        waitingDialog?.setCancelable(false)
        waitingDialog?.show(parentFragmentManager, WaitingDialog::class.java.name)
    }

    private fun setupListeners() {
        btnBack.setOnClickListener {
            finishFragment(true)
        }

        editChatTopic.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Enabling uses trimmed text while the clear button below uses untrimmed text, so
                // "  " shows the clear button but keeps convert disabled.
                btnConvert.isEnabled = s != null && s.toString().trim().isNotEmpty()

                if (!s.isNullOrEmpty() && s.toString().isNotEmpty()) {
                    clearAllButton.visibility = View.VISIBLE
                } else {
                    clearAllButton.visibility = View.GONE
                }
            }
        })

        btnConvert.setOnClickListener {
            ZmKeyboardUtils.closeSoftKeyboard(context, view)
            // The keyboard is closed first, and the topic is trimmed before it is sent; for
            // example " Design " is sent as "Design".
            viewModel.convertToChannel(editChatTopic.text.toString().trim())
        }

        clearAllButton.setOnClickListener {
            // Clearing goes through the text watcher, which disables convert and hides this clear
            // button.
            editChatTopic.setText("")
            editChatTopic.requestFocus()
        }
    }


    companion object {

        private const val GROUP_JID_KEY = "com.belrozo.videobox.view.mm.groupJid"

        fun show4(fragment: Fragment, groupJid: String?, reqId: Int) {
            // A blank JID returns without launching anything, matching the check in
            // onActivityCreated.
            if (groupJid.isNullOrBlank()) return
            val bundle = Bundle().apply {
                putString(GROUP_JID_KEY, groupJid)
            }
            SimpleActivity.show(
                fragment, ConvertToChannelFragment::class.java.name, bundle,
                reqId, false,
                1
            )
        }

    }
}

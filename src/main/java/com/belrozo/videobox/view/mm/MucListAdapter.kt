/*
 * RecyclerView adapter that shows MucItem rows using the existing_muc_item layout. Assigning a new
 * list to mucItems rebinds every row. Each row shows a title or a member-based name, a message
 * whose suffix is kept visible by ellipsizing, and a time. Every row's click goes to the one
 * shared clickListener, with the item id stored in the row's tag.
 */
package com.belrozo.videobox.view.mm

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrozo.videobox.view.EmojiTextView
import us.zoom.androidlib.widget.ZMEllipsisTextView
import us.zoom.proguard.MucItem
import us.zoom.videomeetings.R

class MucListAdapter(
    val clickListener: View.OnClickListener
) : RecyclerView.Adapter<MucListAdapter.MucViewHolder>() {

    /**
     * Only assigning a new list triggers notifyDataSetChanged.
     */
    var mucItems: List<MucItem> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = mucItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MucViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.existing_muc_item, parent, false)
        return MucViewHolder(view)
    }

    override fun onBindViewHolder(holder: MucViewHolder, position: Int) {
        holder.bind(mucItems[position])
    }


    inner class MucViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var mucNameView: ZMEllipsisTextView = view.findViewById(R.id.mucName)
        var mucLayout: View = view.findViewById(R.id.mucLayout)
        val messageView: EmojiTextView = view.findViewById(R.id.txtMessage)
        val timeView: TextView = view.findViewById(R.id.txtTime)

        fun bind(mucItem: MucItem) {
            // An empty title falls back to the member list, with the shown count being
            // membersCount plus countOther. If the title is empty and mucNameList is null,
            // mucNameView is left as it is.
            if (mucItem.title().isEmpty()) {
                mucItem.mucNameList()?.let { mucNameList ->
                    mucNameView.setChatTopicEllipsisText(
                        mucNameList.membersList,
                        mucNameList.membersCount + mucNameList.countOther, true, null
                    )
                }
            } else {
                mucNameView.text = mucItem.title()
            }
            // The tag carries the item id so the shared clickListener can tell which row was
            // tapped.
            mucLayout.tag = mucItem.itemId()
            mucLayout.setOnClickListener(clickListener)
            setEllipsizedText(messageView, mucItem.message(), mucItem.messageSuffix())
            timeView.text = mucItem.timeText()

        }

        private fun setEllipsizedText(
            view: TextView, primary: CharSequence?, infoHint: CharSequence?
        ) {
            // END is the default here; the branch below changes it to MIDDLE when there is no
            // room.
            view.ellipsize = TextUtils.TruncateAt.END
            if (!TextUtils.isEmpty(infoHint)) {
                val textPaint = view.paint
                // The suffix width is rounded up so the primary text is never given a fraction of
                // a pixel too much.
                val measuredWidth =
                    Math.ceil(textPaint.measureText(infoHint.toString()).toDouble()).toInt()

                // For example, with width 300, padding 16 on each side and a 60 px suffix, the
                // primary text gets 208 px. view.width is 0 before layout, so binding a row that
                // has not been laid out takes the branch below.
                val availableWidth =
                    view.width - view.paddingLeft - view.paddingRight - measuredWidth

                if (availableWidth <= 0) {
                    // With no room left, the full text is joined and ellipsized in the middle, so
                    // both its start and the suffix can still show.
                    view.text = TextUtils.concat(primary ?: "", infoHint)
                    view.ellipsize = TextUtils.TruncateAt.MIDDLE
                } else {

                    view.text = TextUtils.concat(
                        TextUtils.ellipsize(
                            primary ?: "", textPaint,
                            availableWidth.toFloat(), TextUtils.TruncateAt.END
                        ), infoHint
                    )
                }
            } else {
                // With no suffix, the message is shown as is, or empty when it is null, with END
                // ellipsizing.
                view.text = primary ?: ""
            }
        }
    }
}

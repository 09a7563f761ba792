/*
 * Binds one endpoint row of the barge menu: the display name (with a "you" form for the user's own
 * endpoint), a subtitle with either the formatted number or the user's own number plus extension,
 * a divider, and a verified badge. BargeMenuDialog builds the nodes, each holding an endpoint, a
 * verified flag and a position.
 */
package com.belrozo.videobox.view.sip.cbarge;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPNumberManager;
import com.belrozo.videobox.utils.pbx.PhoneNumberFormatUtils;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.recyclerview.ZMBaseRecyclerViewItemHolder;
import us.zoom.androidlib.widget.recyclerview.provider.node.ZMBaseNode;
import us.zoom.androidlib.widget.recyclerview.provider.node.ZMBaseNodeProvider;
import us.zoom.proguard.CallMonitorEndpoint;
import us.zoom.videomeetings.R;

public class BargeMenuItemProvider extends ZMBaseNodeProvider {

    @Override
    protected void convert(@NonNull ZMBaseRecyclerViewItemHolder holder, @NonNull ZMBaseNode data) {
        BargeMenuItemNode node = (BargeMenuItemNode) data;
        // position defaults to 0, which equals POSITION_FIRST, so only rows set to POSITION_LAST
        // show the divider; in a two-row section, the first row has none and the second has one.
        holder.setGone(R.id.menu_divider, node.position == BargeMenuItemNode.POSITION_FIRST);
        holder.setText(R.id.menu_text, node.endpoint.isSelf() ? holder.itemView.getContext().getString(R.string.zm_pbx_you_100064, node.endpoint.getDisplayName()) : node.endpoint.getDisplayName());
        String subTitle = "";
        // The own number with extension is tried only for the user's own endpoint when it has a
        // JID.
        if (node.endpoint.isSelf() && node.endpoint.getJid() != null) {
            IMAddrBookItem buddyItem = ZMBuddySyncInstance.getInsatance().getBuddyByJid(node.endpoint.getJid());
            // This needs cloud PBX enabled, a buddy found for the JID, and the endpoint number
            // equal to that buddy's extension number.
            if (CmmSIPCallManager.getInstance().isCloudPBXEnabled() && buddyItem != null &&
                    ZmStringUtils.isSameString(node.endpoint.getNumber(), buddyItem.getExtensionNumber())) {
                PhoneProtos.CloudPBX cloudPBX = CmmSIPCallManager.getInstance().getCloudPBXInfo();
                String ext = SIPNumberManager.getInstance().getOwnNumber();
                if (cloudPBX != null && !ZmStringUtils.isEmptyOrNull(ext)) {
                    // The subtitle combines the user's own number with the extension from the
                    // cloud PBX info; it stays empty if either one is missing.
                    subTitle = holder.itemView.getContext().getString(R.string.zm_pbx_number_with_ext_289112, ext, cloudPBX.getExtension());
                }
            }
        }
        // Without a subtitle, the endpoint number is shown formatted instead.
        holder.setText(R.id.menu_desc, TextUtils.isEmpty(subTitle) ? PhoneNumberFormatUtils.formatNumber(node.endpoint.getNumber(), false) : subTitle);
        // The description is hidden whenever the endpoint number is empty, even if a subtitle was
        // built.
        holder.setGone(R.id.menu_desc, TextUtils.isEmpty(node.endpoint.getNumber()));
        holder.setGone(R.id.tv_verified, !node.verified);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zm_item_conference_barge_menu_node_item;
    }

    @Override
    protected int getItemViewType() {
        return BargeMenuAdapter.TYPE_ITEM;
    }

    /**
     * A leaf row in the menu; it has no child nodes.
     */
    static class BargeMenuItemNode extends ZMBaseNode {
        static final int POSITION_FIRST = 0;
        static final int POSITION_LAST = 1;
        private final CallMonitorEndpoint endpoint;
        private final boolean verified;
        /**
         * Left at its default of POSITION_FIRST unless the dialog sets POSITION_LAST.
         */
        private int position;

        public BargeMenuItemNode(CallMonitorEndpoint endpointItem, boolean verified) {
            this.endpoint = endpointItem;
            this.verified = verified;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Nullable
        @Override
        public ArrayList<ZMBaseNode> getChildNode() {
            return null;
        }
    }
}

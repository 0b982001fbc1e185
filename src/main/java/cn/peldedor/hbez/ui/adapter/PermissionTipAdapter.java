/*
 * Lists permission explanations in the permission dialog, one title and content pair per
 * PermissionsDesc item.
 */
package cn.peldedor.hbez.ui.adapter;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.PermissionsDesc;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class PermissionTipAdapter extends BaseQuickAdapter<PermissionsDesc, BaseViewHolder> {

    public PermissionTipAdapter() {
        super(R.layout.item_permissiondialog_tip);
    }

    @Override
    protected void convert(BaseViewHolder helper, PermissionsDesc item) {
        // Reads the public title and content fields directly, and chains both text updates on the
        // same holder.
        helper.setText(R.id.aim_tip_id_item_title, item.title).setText(R.id.aim_tip_id_item_content, item.content);
    }
}

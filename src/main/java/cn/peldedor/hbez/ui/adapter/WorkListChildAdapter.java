/*
 * Binds LocationBean items to the list-row layout. Every row gets the same fixed icon and title
 * whatever the item holds.
 */
package cn.peldedor.hbez.ui.adapter;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.LocationBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class WorkListChildAdapter extends BaseQuickAdapter<LocationBean, BaseViewHolder> {
    public WorkListChildAdapter() {
        super(R.layout.item_apps_layout_type_two);
    }

    @Override
    protected void convert(BaseViewHolder holder, LocationBean item) {
        // Nothing from the LocationBean is read, so only the number of items affects what is
        // shown.
        holder.setImageResource(R.id.ivAppIcon, R.mipmap.icon_item_apps_layout_type_one_grid_4_example)
                .setText(R.id.tvAppName, "养老保险查询");

    }
}

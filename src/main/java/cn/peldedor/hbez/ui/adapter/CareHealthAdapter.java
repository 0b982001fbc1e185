/*
 * Lists LocationBean items in the care-health layout.
 */
package cn.peldedor.hbez.ui.adapter;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.LocationBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class CareHealthAdapter extends BaseQuickAdapter<LocationBean, BaseViewHolder> {
    public CareHealthAdapter(){
        super(R.layout.item_care_health_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, LocationBean item) {
        // Every row gets the same fixed icon, name and description, whatever the item holds.
        holder
                .setImageResource(R.id.ivAppIcon,R.mipmap.icon_item_apps_layout_type_two_example)
                .setText(R.id.tvAppName,"社会保障")
                .setText(R.id.tvAppDesc,"社会保障查询");
    }
}

/*
 * Binds every grid cell of the grid_5 layout to one fixed icon and one fixed label; the
 * LocationBean at each position is never read, so only the number of items changes what the grid
 * shows.
 */
package cn.peldedor.hbez.ui.adapter;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.LocationBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HomeAppsChildItemEightAdapter extends BaseQuickAdapter<LocationBean, BaseViewHolder> {
    public HomeAppsChildItemEightAdapter() {
        super(R.layout.item_apps_layout_type_one_grid_5);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocationBean item) {
        helper.setImageResource(R.id.ivAppIcon, R.mipmap.icon_item_apps_layout_type_one_grid_4_example);
        helper.setText(R.id.tvAppName, "养老保险查询");
    }
}

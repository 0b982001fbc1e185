/*
 * Fills a grid with the same fixed icon and label for every LocationBean, whatever its contents.
 * The no-argument constructor uses the grid_4 layout. The other constructor lets a caller supply
 * any layout that contains ivAppIcon and tvAppName.
 */
package cn.peldedor.hbez.ui.adapter;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.LocationBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HomeAppsChildItemNineAdapter extends BaseQuickAdapter<LocationBean, BaseViewHolder> {
    public HomeAppsChildItemNineAdapter(int layoutResId) {
        super(layoutResId);
    }

    public HomeAppsChildItemNineAdapter() {
        super(R.layout.item_apps_layout_type_one_grid_4);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocationBean item) {
        helper.setImageResource(R.id.ivAppIcon, R.mipmap.icon_item_apps_layout_type_one_grid_4_example);
        helper.setText(R.id.tvAppName, "养老保险查询");
    }
}

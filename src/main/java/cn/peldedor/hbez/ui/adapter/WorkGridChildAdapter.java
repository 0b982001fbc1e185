/*
 * Grid cell adapter for apps that loads each icon with Glide and shows a shortened name. Callers
 * either pass their own layout or take the four-column grid item layout.
 */
package cn.peldedor.hbez.ui.adapter;

import android.widget.ImageView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.AppEntity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class WorkGridChildAdapter extends BaseQuickAdapter<AppEntity, BaseViewHolder> {

    public WorkGridChildAdapter(int layoutResId) {
        super(layoutResId);
    }


    public WorkGridChildAdapter() {
        super(R.layout.item_apps_layout_type_one_grid_4);
    }

    @Override
    protected void convert(BaseViewHolder holder, AppEntity item) {

        ImageView ivAppIcon = holder.getView(R.id.ivAppIcon);
        // The same grey shape is shown while the icon loads and again if loading fails.
        Glide.with(getContext())
                .load(item.getIcon())
                .placeholder(R.drawable.shape_f5f5f5_20)
                .error(R.drawable.shape_f5f5f5_20).into(ivAppIcon);

        String name = item.getName();
        // For example, "ABCDEF" has six characters, so it becomes "ABCD..."; names of five
        // characters or fewer are shown unchanged.
        if (name.length() > 5) {
            name = name.substring(0, 4) + "...";
        }
        holder.setText(R.id.tvAppName, name);

    }
}

/*
 * Grid cell adapter that shows each app's full name and Glide-loaded icon, in a layout chosen by
 * the caller. Unlike WorkGridChildAdapter, it sets no placeholder and does not shorten names.
 */
package cn.peldedor.hbez.ui.adapter;

import android.widget.ImageView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.AppEntity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class WorkGridChild2Adapter extends BaseQuickAdapter<AppEntity, BaseViewHolder> {
    public WorkGridChild2Adapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, AppEntity item) {

        holder.setText(R.id.tvAppName, item.getName());
        ImageView ivAppIcon = holder.getView(R.id.ivAppIcon);
        Glide.with(getContext()).load(item.getIcon()).into(ivAppIcon);

    }
}

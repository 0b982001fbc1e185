/*
 * Shows each AppEntity as a grid cell with a Glide-loaded icon and a shortened name.
 */
package cn.peldedor.hbez.ui.adapter;

import android.widget.ImageView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.AppEntity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class CareUserfulAdapter extends BaseQuickAdapter<AppEntity, BaseViewHolder>{
    public CareUserfulAdapter(){
        super(R.layout.item_care_userful_grid);
    }

    @Override
    protected void convert(BaseViewHolder holder, AppEntity item) {
        ImageView imageView = holder.getView(R.id.ivAppIcon);
        // The same grey shape shows while loading and when the load fails.
        Glide.with(getContext()).load(item.getIcon())
                .placeholder(R.drawable.shape_f5f5f5_20)
                .error(R.drawable.shape_f5f5f5_20)
                .into(imageView);
        String name = item.getName();
        // Names over 5 chars become 4 chars plus "...", so a 6-char name turns into 7 chars. A
        // 5-char name is kept whole.
        holder.setText(R.id.tvAppName,name.length()>5?name.substring(0,4)+"...":name);
    }
}

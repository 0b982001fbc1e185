/*
 * Binds AppEntity items to the personal-apps row layout. Each icon is loaded with Glide and each
 * name is shown shortened, and BaseQuickAdapter calls convert for every row it binds.
 */
package cn.peldedor.hbez.ui.adapter;

import android.widget.ImageView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.AppEntity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class PersonalAppAdapter extends BaseQuickAdapter<AppEntity, BaseViewHolder> {

    public PersonalAppAdapter() {
        super(R.layout.item_personal_apps);
    }

    @Override
    protected void convert(BaseViewHolder holder, AppEntity item) {
        ImageView ivAppIcon = holder.getView(R.id.ivAppIcon);
        Glide.with(getContext()).load(item.getIcon())
                .into(ivAppIcon);
        String name = item.getName();
        // A name longer than five characters keeps its first four characters plus "...", so
        // "ABCDEF" becomes "ABCD...", while a five-character name stays whole.
        if (name.length() > 5) {
            name = name.substring(0, 4) + "...";
        }
        holder.setText(R.id.tvAppName, name);
    }
}

/*
 * Binds AppEntity rows into tiles whose picture Glide loads through a TileBackgroundTarget on
 * rlRoots, with name and detail texts shown only when the text-image type is "1".
 */
package cn.peldedor.hbez.ui.adapter;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.AppEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HomeAppsChildItemFiveAdapter extends BaseQuickAdapter<AppEntity, BaseViewHolder> {
    public HomeAppsChildItemFiveAdapter() {
        super(R.layout.item_home_apps_child_item_five);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AppEntity data) {
        // Only the exact string "1" shows the texts; null or any other value hides both. Because
        // holders are recycled, each bind must set visibility in both branches.
        if ("1".equals(data.getTextImageType())) {
            baseViewHolder.setVisible(R.id.tvName, true).setVisible(R.id.tvDetail, true);
            String name = data.getName();
            // A name longer than five characters is cut to four plus an ellipsis: "ABCDEF" shows
            // as "ABCD...", while "ABCDE" shows whole.
            if (name.length() > 5) {
                baseViewHolder.setText(R.id.tvName, name.substring(0, 4) + "...");
            } else {
                baseViewHolder.setText(R.id.tvName, name);
            }

        } else {
            baseViewHolder.setVisible(R.id.tvName, false).setVisible(R.id.tvDetail, false);
        }
        // The same grey shape is the placeholder while loading and the fallback on failure;
        // corners are rounded with a 10-pixel radius.
        Glide.with(getContext()).load(data.getIcon()).placeholder(R.drawable.shape_e4e2e2_5).error(R.drawable.shape_e4e2e2_5).apply(new RequestOptions().transform(new RoundedCorners(10))).into(new TileBackgroundTarget(baseViewHolder.getView(R.id.rlRoots)));
    }
}

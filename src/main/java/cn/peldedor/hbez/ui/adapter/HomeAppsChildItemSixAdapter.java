/*
 * Binds AppEntity rows into tiles with a Glide-loaded rounded picture. A name and a "see detail"
 * view are shown together only for text-image type "1".
 */
package cn.peldedor.hbez.ui.adapter;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.AppEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HomeAppsChildItemSixAdapter extends BaseQuickAdapter<AppEntity, BaseViewHolder> {
    public HomeAppsChildItemSixAdapter() {
        super(R.layout.item_home_apps_child_item_six);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AppEntity data) {
        // The comparison is written as "1".equals(...), so a null type counts as "not 1" and hides
        // both views instead of throwing.
        if ("1".equals(data.getTextImageType())) {
            baseViewHolder.setVisible(R.id.tvSeeDetail, true).setVisible(R.id.tvName, true);
            String name = data.getName();
            // Truncation example: a seven-character name becomes its first four characters plus
            // "...". Names of up to five characters are kept whole.
            if (name.length() > 5) {
                baseViewHolder.setText(R.id.tvName, name.substring(0, 4) + "...");
            } else {
                baseViewHolder.setText(R.id.tvName, name);
            }
        } else {
            baseViewHolder.setVisible(R.id.tvSeeDetail, false).setVisible(R.id.tvName, false);
        }
        // The grey rounded shape covers both the loading state and a failed load, and the 10-pixel
        // corner radius matches the other app tiles.
        Glide.with(getContext()).load(data.getIcon()).placeholder(R.drawable.shape_e4e2e2_5).error(R.drawable.shape_e4e2e2_5).apply(new RequestOptions().transform(new RoundedCorners(10))).into(new TileBackgroundTarget(baseViewHolder.getView(R.id.rlRoots)));
    }
}

/*
 * Binds AppEntity rows into tiles with a Glide-loaded picture behind an optional name, following
 * the same rules as the five-variant tile but without a detail text.
 */
package cn.peldedor.hbez.ui.adapter;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.AppEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HomeAppsChildItemFourAdapter extends BaseQuickAdapter<AppEntity, BaseViewHolder> {
    public HomeAppsChildItemFourAdapter() {
        super(R.layout.item_home_apps_child_item_four);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AppEntity data) {
        // Only the exact type "1" shows the name; any other value, null included, hides it, and
        // recycled holders get their visibility reset on every bind.
        if ("1".equals(data.getTextImageType())) {
            baseViewHolder.setVisible(R.id.tvName, true);
            String name = data.getName();
            // Example: a six-character name shows its first four characters plus "...", while a
            // name of five or fewer characters is shown unchanged.
            if (name.length() > 5) {
                baseViewHolder.setText(R.id.tvName, name.substring(0, 4) + "...");
            } else {
                baseViewHolder.setText(R.id.tvName, name);
            }
        } else {
            baseViewHolder.setVisible(R.id.tvName, false);
        }
        // The grey placeholder also serves as the error image, so a failed or missing icon URL
        // still leaves a visible tile.
        Glide.with(getContext()).load(data.getIcon()).placeholder(R.drawable.shape_e4e2e2_5).error(R.drawable.shape_e4e2e2_5).apply(new RequestOptions().transform(new RoundedCorners(10))).into(new TileBackgroundTarget(baseViewHolder.getView(R.id.rlRoots)));
    }
}

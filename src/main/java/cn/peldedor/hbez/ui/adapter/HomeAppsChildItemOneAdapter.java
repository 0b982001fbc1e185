/*
 * Loads each AppEntity icon with Glide into a TileBackgroundTarget on rlRoots. A request listener
 * also sets the loaded drawable directly as the background of rlRoots.
 */
package cn.peldedor.hbez.ui.adapter;

import android.graphics.drawable.Drawable;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.AppEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HomeAppsChildItemOneAdapter extends BaseQuickAdapter<AppEntity, BaseViewHolder> {
    public HomeAppsChildItemOneAdapter() {
        super(R.layout.item_home_apps_child_item_one);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AppEntity data) {
        // No placeholder, error image or transform is set, so the tile shows the drawable exactly
        // as decoded, and shows nothing extra while loading or after a failure.
        Glide.with(getContext()).load(data.getIcon()).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide go on with its normal failure handling on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                baseViewHolder.getView(R.id.rlRoots).setBackground(resource);
                // Returning false means the event is not consumed, so Glide still hands the same
                // drawable to the target after this background is set.
                return false;
            }
        }).into(new TileBackgroundTarget(baseViewHolder.getView(R.id.rlRoots))); // starts the load; binding the tile again cancels it
    }
}

package cn.peldedor.hbez.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.AppEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Binds an app tile whose icon becomes the background of rlRoots, so the name and detail text sit
 * on top of the image.
 */
public class HomeAppsChildItemFiveAdapter extends BaseQuickAdapter<AppEntity, BaseViewHolder> {
    public HomeAppsChildItemFiveAdapter() {
        super(R.layout.item_home_apps_child_item_five);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AppEntity data) {
        // Only text-image type "1" shows the overlay text. Both views are set either way because
        // holders are recycled.
        if ("1".equals(data.getTextImageType())) {
            baseViewHolder.setVisible(R.id.tvName, true).setVisible(R.id.tvDetail, true);
            String name = data.getName();
            // getName() must not be null. A name over five characters keeps its first four, so
            // "ABCDEFG" becomes "ABCD...". A five-character name is shown whole.
            if (name.length() > 5) {
                baseViewHolder.setText(R.id.tvName, name.substring(0, 4) + "...");
            } else {
                baseViewHolder.setText(R.id.tvName, name);
            }

        } else {
            baseViewHolder.setVisible(R.id.tvName, false).setVisible(R.id.tvDetail, false);
        }
        // RoundedCorners takes its radius in pixels, not dp, so the corners look tighter on denser
        // screens.
        Glide.with(getContext()).load(data.getIcon()).placeholder(R.drawable.shape_e4e2e2_5).error(R.drawable.shape_e4e2e2_5).apply(new RequestOptions().transform(new RoundedCorners(10))).into(new CustomViewTarget<View, Drawable>(baseViewHolder.getView(R.id.rlRoots)) {
            // The tile is the target, so binding it again cancels the earlier app's load, and it shows
            // the placeholder while loading and the error shape when the load fails.
            @Override
            protected void onResourceLoading(Drawable placeholder) {
                getView().setBackground(placeholder);
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                baseViewHolder.getView(R.id.rlRoots).setBackground(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                getView().setBackground(errorDrawable);
            }

            @Override
            protected void onResourceCleared(Drawable placeholder) {
                getView().setBackground(placeholder);
            }
        });
    }
}

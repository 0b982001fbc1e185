package cn.peldedor.hbez.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Puts an app's icon as the background of its tile. The tile is the target, so binding it again
 * cancels the earlier app's load; it shows the placeholder while loading and the error shape when
 * the load fails.
 */
class TileBackgroundTarget extends CustomViewTarget<View, Drawable> {

    TileBackgroundTarget(View tile) {
        super(tile);
    }

    @Override
    protected void onResourceLoading(Drawable placeholder) {
        getView().setBackground(placeholder);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        getView().setBackground(resource);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        getView().setBackground(errorDrawable);
    }

    @Override
    protected void onResourceCleared(Drawable placeholder) {
        getView().setBackground(placeholder);
    }
}

/*
 * Binds one AppEntityList per row into a layout with three fixed slots, filling slot i from the
 * i-th AppEntity in the list. Each bind first resets every slot, then the loop fills titles, Glide
 * images and click handlers for the entries that exist. Clicks go to the TClickListener set
 * through settClickListener, which is read when a click happens, not when the row is bound.
 */
package cn.peldedor.hbez.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.dialog.TClickListener;
import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.AppEntityList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Items are whole lists, so each RecyclerView row shows up to three apps.
 */
public class HomeAppsChildItemTwoAdapter extends BaseQuickAdapter<AppEntityList, BaseViewHolder> {
    public HomeAppsChildItemTwoAdapter() {
        super(R.layout.item_home_app_left_one_right_two);
    }

    /**
     * May be called before or after rows are bound. Existing click handlers pick up the new
     * listener because they read the field at click time.
     */
    public void settClickListener(TClickListener tClickListener) {
        this.tClickListener = tClickListener;
    }

    /**
     * Stays null until settClickListener is called. While it is null, clicks on any slot do
     * nothing.
     */
    private TClickListener tClickListener;

    @Override
    protected void convert(BaseViewHolder helper, AppEntityList item) {
        // Clear all three slots first. Holders are recycled, so a row with fewer than three
        // entries would otherwise keep titles, images (and their pending loads), detail tags and
        // clicks from an earlier row.
        helper.setText(R.id.tvTitleOne, "");
        helper.setText(R.id.tvTitleTwo, "");
        helper.setText(R.id.tvTitleThree, "");
        ImageView imageViewOne = helper.getView(R.id.ivItemOne);
        ImageView imageViewTwo = helper.getView(R.id.ivItemTwo);
        ImageView imageViewThree = helper.getView(R.id.ivItemThree);
        // Glide's clear cancels any load still pending into these views, so a slow image from an
        // earlier row cannot land after this row's image.
        Glide.with(getContext()).clear(imageViewOne);
        Glide.with(getContext()).clear(imageViewTwo);
        Glide.with(getContext()).clear(imageViewThree);
        // Setting the drawable to null covers slots that receive no entry this time. Clearing
        // alone does not guarantee an empty view.
        helper.setImageDrawable(R.id.ivItemOne, null);
        helper.setImageDrawable(R.id.ivItemTwo, null);
        helper.setImageDrawable(R.id.ivItemThree, null);
        helper.setVisible(R.id.tvSeeDetailOne, false);
        helper.setVisible(R.id.tvSeeDetailTwo, false);
        helper.setVisible(R.id.tvSeeDetailThree, false);
        helper.getView(R.id.rlItemOne).setOnClickListener(null);
        helper.getView(R.id.rlItemTwo).setOnClickListener(null);
        helper.getView(R.id.rlItemThree).setOnClickListener(null);
        // Only indices 0 to 2 have a slot; entries from index 3 on are read but not shown. An
        // empty list leaves all three slots blank and not clickable.
        for (int i = 0; i < item.getAppEntity().size(); i++) {
            AppEntity appEntity = item.getAppEntity().get(i);
            if (i == 0) {
                // For any type other than "1", the title stays empty and the detail tag stays
                // hidden, as set by the reset above.
                if ("1".equals(appEntity.getTextImageType())) {
                    String name = appEntity.getName();
                    // Example: a six-character name shows as its first four characters followed by
                    // "...".
                    if (name.length() > 5) {
                        helper.setText(R.id.tvTitleOne, name.substring(0, 4) + "...");
                    } else {
                        helper.setText(R.id.tvTitleOne, name);
                    }
                    helper.setVisible(R.id.tvSeeDetailOne, true);
                }
                Glide.with(getContext()).load(appEntity.getIcon())
                        .placeholder(R.drawable.shape_e4e2e2_5)
                        .error(R.drawable.shape_e4e2e2_5)
                        .apply(new RequestOptions().transform(new RoundedCorners(10))).into(imageViewOne);
                // The handler captures this slot's own AppEntity, so a click reports the entity
                // that was bound, not a later one from the loop.
                helper.getView(R.id.rlItemOne).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tClickListener != null)
                            tClickListener.click4T(appEntity);
                    }
                });
            } else if (i == 1) {
                // Second slot, following the same rules as the first.
                if ("1".equals(appEntity.getTextImageType())) {
                    String name = appEntity.getName();
                    if (name.length() > 5) {
                        helper.setText(R.id.tvTitleTwo, name.substring(0, 4) + "...");
                    } else {
                        helper.setText(R.id.tvTitleTwo, name);
                    }
                    helper.setVisible(R.id.tvSeeDetailTwo, true);
                }
                Glide.with(getContext()).load(appEntity.getIcon()).placeholder(R.drawable.shape_e4e2e2_5).error(R.drawable.shape_e4e2e2_5).apply(new RequestOptions().transform(new RoundedCorners(10))).into(imageViewTwo);
                helper.getView(R.id.rlItemTwo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tClickListener != null)
                            tClickListener.click4T(appEntity);
                    }
                });
            } else if (i == 2) {
                // Third slot, the last one the layout has.
                if ("1".equals(appEntity.getTextImageType())) {
                    String name = appEntity.getName();
                    if (name.length() > 5) {
                        helper.setText(R.id.tvTitleThree, name.substring(0, 4) + "...");
                    } else {
                        helper.setText(R.id.tvTitleThree, name);
                    }
                    helper.setVisible(R.id.tvSeeDetailThree, true);
                }
                Glide.with(getContext()).load(appEntity.getIcon()).placeholder(R.drawable.shape_e4e2e2_5).error(R.drawable.shape_e4e2e2_5).apply(new RequestOptions().transform(new RoundedCorners(10))).into(imageViewThree);
                helper.getView(R.id.rlItemThree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tClickListener != null)
                            tClickListener.click4T(appEntity);
                    }
                });
            }
        }
    }
}

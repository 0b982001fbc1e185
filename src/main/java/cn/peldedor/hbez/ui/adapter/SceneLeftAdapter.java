/*
 * Shows scene group names in a side list and highlights one selected row, whose index is held in
 * selectIndex. setSelectIndex moves the highlight, and convert paints each row by comparing its
 * position with that index.
 */
package cn.peldedor.hbez.ui.adapter;

import android.widget.RelativeLayout;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.AppGroupEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SceneLeftAdapter extends BaseQuickAdapter<AppGroupEntity, BaseViewHolder> {
    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private int selectIndex = 0;

    public SceneLeftAdapter() {
        super(R.layout.item_scene_left);
    }

    public void setSelectIndex(int index) {
        // Reselecting the current index returns early and skips two needless rebinds.
        if (selectIndex == index) {
            return;
        }
        int last = selectIndex;
        selectIndex = index;

        // Both the old and the new row are rebound: moving from 0 to 2 refreshes rows 0 and 2,
        // which clears the old highlight and draws the new one.
        notifyItemChanged(last);
        notifyItemChanged(selectIndex);
    }

    @Override
    protected void convert(BaseViewHolder holder, AppGroupEntity item) {

        RelativeLayout rl = holder.getView(R.id.rlBackground);
        if (holder.getBindingAdapterPosition() == selectIndex) {
            holder.setTextColor(R.id.tvName, getContext().getResources().getColor(R.color.color_017AFF));
            rl.setBackgroundResource(R.drawable.shape_ffffff_5_0_5_0);
        } else {
            holder.setTextColor(R.id.tvName, getContext().getResources().getColor(R.color.color_606672));
            // The background is cleared explicitly because a recycled view may still carry the
            // selected shape.
            rl.setBackground(null);
        }
        holder.setText(R.id.tvName, item.getName());
    }
}

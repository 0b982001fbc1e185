/*
 * Lists InfoEntity point records with their points and time. The last row's footer text becomes a
 * load-more or all-loaded hint, and every other row hides that footer.
 */
package cn.peldedor.hbez.ui.adapter;

import android.util.Log;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.InfoEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class PointAdapter extends BaseQuickAdapter<InfoEntity, BaseViewHolder> {

    public PointAdapter() {
        super(R.layout.item_app_point);
    }

    @Override
    protected void convert(BaseViewHolder holder, InfoEntity item) {
        holder.setText(R.id.tvTitle, item.getPoints());
        holder.setText(R.id.tvTime, item.getCreateTime());
        // Logs the bound position, the item count and the show-all flag on each bind.
        Log.e("pointAdapter", holder.getBindingAdapterPosition() + "---" + getItemCount() + "---" + item.isShowAll());
        // Only the row at position count − 1 shows the footer, so with 10 items that is position
        // 9. The hint text comes from that last item's own isShowAll flag.
        if (holder.getBindingAdapterPosition() == getItemCount() - 1) {
            Log.e("pointAdapter", "visible");
            holder.setVisible(R.id.tvLastTime, true);
            if (item.isShowAll()) {
                holder.setText(R.id.tvLastTime, "已加载完全部内容");
            } else {
                holder.setText(R.id.tvLastTime, "上拉加载更多内容");
            }
        } else {
            Log.e("pointAdapter", "gone");
            // setGone takes the footer out of the layout, so earlier rows reserve no space for it.
            // A recycled row that was once last gets reset here.
            holder.setGone(R.id.tvLastTime, true);
        }

    }
}

/*
 * Lists work notices with title, content, send time and a status tag. The last row gets a footer
 * hint about loading more, as in PointAdapter.
 */
package cn.peldedor.hbez.ui.adapter;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.InfoEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class WorkNewsChildAdapter extends BaseQuickAdapter<InfoEntity, BaseViewHolder> {

    public WorkNewsChildAdapter() {
        super(R.layout.item_work_new_child);
    }

    @Override
    protected void convert(BaseViewHolder holder, InfoEntity item) {
        holder.setText(R.id.tvTitle, item.getTitle())
                .setText(R.id.tvContent, item.getContent())
                .setText(R.id.tvTime, item.getSendTime())
                .setText(R.id.tvWorkNewsStatusTag, item.getStatus() == 0 ? "待处理" : "已处理");
        // Only the row at count − 1 shows the footer, with text following that item's isShowAll
        // flag. Other rows set it gone to undo recycled state.
        if (holder.getBindingAdapterPosition() == getItemCount() - 1) {
            holder.setVisible(R.id.tvLastTime, true);
            if (item.isShowAll()) {
                holder.setText(R.id.tvLastTime, "已加载完全部内容");
            } else {
                holder.setText(R.id.tvLastTime, "上拉加载更多内容");
            }
        } else {
            holder.setGone(R.id.tvLastTime, true);
        }
    }

}

/*
 * Binds InfoEntity records to message rows showing source, time, title and content. A load-status
 * line appears under the last row only.
 */
package cn.peldedor.hbez.ui.adapter;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.InfoEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class AppMessageAdapter extends BaseQuickAdapter<InfoEntity, BaseViewHolder> {
    public AppMessageAdapter() {
        super(R.layout.item_app_message);
    }
    private String tabTitle;
    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }
    @Override
    protected void convert(BaseViewHolder holder, InfoEntity entity) {
        holder.setText(R.id.tvFrom,entity.getSource());
        holder.setText(R.id.tvTime,entity.getCreateTime());
        holder.setText(R.id.tvMsgTitle,entity.getName());
        holder.setText(R.id.tvMsgContent,entity.getContent());
        // Only the row at getItemCount()-1 shows the status text; with 10 items, position 9 does.
        // Other rows set it gone explicitly, because a recycled view may still have it visible
        // from an earlier last row.
        if(holder.getBindingAdapterPosition()==getItemCount()-1){
            holder.setVisible(R.id.tvLastTime,true);
            // isShowAll on the last entity chooses between the "all loaded" text and the "pull up
            // for more" text.
            if(entity.isShowAll()){
                holder.setText(R.id.tvLastTime,"已加载完全部内容");
            }else{
                holder.setText(R.id.tvLastTime,"上拉加载更多内容");
            }
        }else {
            holder.setGone(R.id.tvLastTime,true);
        }
    }
}

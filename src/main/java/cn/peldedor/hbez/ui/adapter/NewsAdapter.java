/*
 * Binds InfoEntity news items into list rows showing a cover, title, time and source. The last row
 * also shows a footer line that says either that everything is loaded or to pull up for more.
 */
package cn.peldedor.hbez.ui.adapter;

import android.widget.ImageView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.InfoEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class NewsAdapter extends BaseQuickAdapter<InfoEntity, BaseViewHolder> {
    public NewsAdapter() {
        super(R.layout.item_app_news_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoEntity item) {
        ImageView imageView = helper.getView(R.id.ivNewsIcon);
        Glide.with(getContext()).load(item.getFileImg())
                .placeholder(R.drawable.shape_e4e2e2_5)
                .error(R.drawable.shape_e4e2e2_5)
                .apply(new RequestOptions().transform(new RoundedCorners(10))).into(imageView);
        helper.setText(R.id.tvTitle, item.getName());
        helper.setText(R.id.tvTime, item.getCreateTime());
        // The source text always carries the fixed prefix, so a null source still produces a
        // visible line.
        helper.setText(R.id.tvFrom, "来源：" + item.getSource());
        // The footer appears only on the row whose binding position equals getItemCount() minus
        // one. Example: with 10 rows, only position 9 gets it.
        if (helper.getBindingAdapterPosition() == (getItemCount() - 1)) {
            helper.setVisible(R.id.tvLastTime, true);
            // isShowAll on the last item decides the message: true shows the all-loaded text,
            // false shows the pull-up-to-load-more hint.
            if (item.isShowAll()) {
                helper.setText(R.id.tvLastTime, "已加载完全部内容");
            } else {
                helper.setText(R.id.tvLastTime, "上拉加载更多内容");
            }
        } else {
            // setGone removes the footer's space, not just its visibility, so a recycled former
            // last row shrinks back to normal height.
            helper.setGone(R.id.tvLastTime, true);
        }
    }
}

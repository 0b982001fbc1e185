/*
 * Binds InfoEntity news items into rows showing a title, a creation-time string and a Glide-loaded
 * rounded cover image.
 */
package cn.peldedor.hbez.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.InfoEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HomeZiXunAdapter extends BaseQuickAdapter<InfoEntity, BaseViewHolder> {

    public HomeZiXunAdapter() {
        super(R.layout.item_home_zi_xun_lib);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoEntity item) {
        // The creation time is shown exactly as the entity returns it, with no date formatting.
        helper.setText(R.id.tvTitle, item.getName()).setText(R.id.tvTime, item.getCreateTime());
        ImageView imageView = helper.getView(R.id.img_item);
        // Uses the file image field, not an icon field, and shows the grey shape both while
        // loading and when loading fails.
        Glide.with(getContext()).load(item.getFileImg())
                .placeholder(R.drawable.shape_e4e2e2_5)
                .error(R.drawable.shape_e4e2e2_5)
                .apply(new RequestOptions().transform(new RoundedCorners(10))).into(imageView);
    }

    /**
     * Converts dp to pixels by multiplying by the screen density. Adding 0.5 before the int cast
     * rounds positive values to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

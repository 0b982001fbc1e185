/*
 * Binds InfoEntity rows into one of three layouts chosen by the entity's item type: 0 is text
 * only, 1 adds a large image loaded with Glide, and 2 adds a video player preview. The dataType
 * string is set from outside through the setter and is read on every bind to decide whether the
 * match percentage badge shows. After the type-specific binding, the row at the last adapter
 * position also shows a footer line whose text depends on that entity's isShowAll flag.
 */
package cn.peldedor.hbez.ui.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.InfoEntity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

public class CompanyNewsChildAdapter extends BaseMultiItemQuickAdapter<InfoEntity, BaseViewHolder> {
    /**
     * Only the values "1" and "2" change the result in convert, and it is read when each row
     * binds, so setting it affects only rows bound afterwards.
     */
    private String dataType;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public CompanyNewsChildAdapter() {
        // The keys 0, 1 and 2 must match InfoEntity.getItemType() and the cases in convert. A type
        // with no case here binds no fields, but the footer logic still runs.
        addItemType(0, R.layout.item_company_new_type_one);
        addItemType(1, R.layout.item_company_new_type_two);
        addItemType(2, R.layout.item_company_new_type_three);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, InfoEntity infoEntity) {
        // The match badge rule differs by type. Types 0 and 1 hide it only when dataType is "2",
        // and type 2 shows it only for "1" or "2", so a null dataType shows it on rows of type 0
        // and 1 but not on type 2.
        switch (infoEntity.getItemType()) {
            case 0:
                // Only this type sets tvNewsTitle. Types 1 and 2 bind no title.
                baseViewHolder.setText(R.id.tvNewsTitle, infoEntity.getPolicyTitle())
                        .setText(R.id.tvTagZFGG, infoEntity.getCategory())
                        .setVisible(R.id.tvMatchNum, !"2".equals(dataType))
                        .setText(R.id.tvMatchNum, "匹配度:" + infoEntity.getMatchNum() + "%")
                        .setText(R.id.tvFrom, infoEntity.getPolicyDeptName())
                        .setText(R.id.tvReadNumAndDate, infoEntity.getBrowseNum() + "阅读 | " + infoEntity.getPolicyTime());
                break;
            case 2:
                NiceVideoPlayer nicevideoplayer = baseViewHolder.getView(R.id.niceviedeoplayer);
                // A recycled holder may still own the active player; release it before rebinding
                if (nicevideoplayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                }
                nicevideoplayer.setPlayerType(111);
                // The policyFile field is the video source here, while type 1 loads the same field
                // as an image URL.
                nicevideoplayer.setUp(infoEntity.getPolicyFile(), null);
                nicevideoplayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // Consume all touches so the list preview cannot be operated directly
                nicevideoplayer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                nicevideoplayer.seekTo(0);
                // The same chain of tag, badge, source and read-count calls as types 0 and 1, but
                // with a different visibility rule for the badge.
                baseViewHolder.setText(R.id.tvTagZFGG, infoEntity.getCategory())
                        .setVisible(R.id.tvMatchNum, "1".equals(dataType) || "2".equals(dataType))
                        .setText(R.id.tvMatchNum, "匹配度:" + infoEntity.getMatchNum() + "%")
                        .setText(R.id.tvFrom, infoEntity.getPolicyDeptName())
                        .setText(R.id.tvReadNumAndDate, infoEntity.getBrowseNum() + "阅读 | " + infoEntity.getPolicyTime());
                break;
            case 1:
                ImageView ivCompanNewBigImg = baseViewHolder.getView(R.id.ivCompanNewBigImg);
                // The view's own context ties the load to that view, and centerCrop fills the
                // image bounds without distortion.
                Glide.with(ivCompanNewBigImg.getContext())
                        .load(infoEntity.getPolicyFile())
                        .centerCrop()
                        .into(ivCompanNewBigImg);
                baseViewHolder.setText(R.id.tvTagZFGG, infoEntity.getCategory())
                        .setVisible(R.id.tvMatchNum, !"2".equals(dataType))
                        .setText(R.id.tvMatchNum, "匹配度:" + infoEntity.getMatchNum() + "%")
                        .setText(R.id.tvFrom, infoEntity.getPolicyDeptName())
                        .setText(R.id.tvReadNumAndDate, infoEntity.getBrowseNum() + "阅读 | " + infoEntity.getPolicyTime());
                break;
        }
        // Only the last item shows the load-more / all-loaded footer text
        if (baseViewHolder.getBindingAdapterPosition() == (getItemCount() - 1)) {
            baseViewHolder.setVisible(R.id.tvLastTime, true);
            if (infoEntity.isShowAll()) {
                baseViewHolder.setText(R.id.tvLastTime, "已加载完全部内容");
            } else {
                baseViewHolder.setText(R.id.tvLastTime, "上拉加载更多内容");
            }
        } else {
            // Holders are recycled, so a holder that once bound the last row must hide the footer
            // again when it binds any other position.
            baseViewHolder.setGone(R.id.tvLastTime, true);
        }
    }
}

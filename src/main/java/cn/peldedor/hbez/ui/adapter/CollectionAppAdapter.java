/*
 * Binds AppEntity items to icon-and-name cells and shows a delete icon on every cell while delete
 * mode is on.
 */
package cn.peldedor.hbez.ui.adapter;

import android.widget.ImageView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.AppEntity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class CollectionAppAdapter extends BaseQuickAdapter<AppEntity, BaseViewHolder>{
    /**
     * A custom layout must contain tvAppName, ivAppIcon and ivDelete, since convert looks them up.
     */
    public CollectionAppAdapter(int layoutResId) {
        super(layoutResId);
    }
    public CollectionAppAdapter(){
        super(R.layout.item_apps_collction);
    }
    private boolean deleteFlag=false;


    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    /**
     * Changing the flag does not rebind rows. Visible cells keep their icon state until the
     * adapter is notified.
     */
    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    @Override
    protected void convert(BaseViewHolder holder, AppEntity item) {
        holder.setText(R.id.tvAppName,item.getName());
        ImageView imageView = holder.getView(R.id.ivAppIcon);
        Glide.with(getContext()).load(item.getIcon()).into(imageView);
        // Both branches are needed because recycled cells keep whatever visibility they were last
        // bound with.
        if(deleteFlag){
            holder.setVisible(R.id.ivDelete,true);
        }else{
            holder.setGone(R.id.ivDelete,true);
        }
    }
}

/*
 * Renders each scene group as a titled section holding a three-column grid of its apps. Each bind
 * builds a fresh WorkGridChild2Adapter for the nested RecyclerView and fills it with the group's
 * list. Taps on a grid cell are forwarded to the listener as the tapped AppEntity.
 */
package cn.peldedor.hbez.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.dialog.TClickListener;
import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.AppGroupEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SceneRightAdapter extends BaseQuickAdapter<AppGroupEntity, BaseViewHolder> {
    /**
     * Receives the AppEntity of a tapped grid cell. While it is null, taps are ignored.
     */
    private TClickListener<AppEntity> listener;

    public SceneRightAdapter() {
        super(R.layout.item_scene_right);
    }

    public TClickListener<AppEntity> getListener() {
        return listener;
    }

    public void setListener(TClickListener<AppEntity> listener) {
        this.listener = listener;
    }


    @Override
    protected void convert(BaseViewHolder holder, AppGroupEntity item) {
        holder.setText(R.id.tvTitle, item.getName());
        RecyclerView rcChild = holder.getView(R.id.rvChild);
        // A new layout manager and child adapter are created on every bind, since the recycled
        // holder may last have shown another group.
        rcChild.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        WorkGridChild2Adapter gridChildAdapter = new WorkGridChild2Adapter(R.layout.item_apps_scene_child_grid_3);
        gridChildAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The field is read at tap time, so a listener set after binding still receives
                // clicks.
                if (listener != null) {
                    listener.click4T(gridChildAdapter.getData().get(position));
                }
            }
        });
        rcChild.setAdapter(gridChildAdapter);
        // The position passed to onItemClick indexes into this same list, through
        // gridChildAdapter.getData().
        gridChildAdapter.setNewInstance(item.getList());
    }
}

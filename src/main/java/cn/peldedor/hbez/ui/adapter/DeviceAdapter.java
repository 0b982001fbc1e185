/*
 * Binds each DeviceEntity into item_device_list, showing the device name and version. It shows
 * tvLasttime only for the entity whose id is "0".
 */
package cn.peldedor.hbez.ui.adapter;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.DeviceEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class DeviceAdapter extends BaseQuickAdapter<DeviceEntity, BaseViewHolder> {

    public DeviceAdapter() {
        super(R.layout.item_device_list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DeviceEntity deviceEntity) {
        // A null id or any other id hides tvLasttime, because the equality check is on the
        // literal.
        baseViewHolder.setText(R.id.tvDevicesType, deviceEntity.getDeviceName())
                .setText(R.id.tvSystem, deviceEntity.getDeviceVersion())
                .setVisible(R.id.tvLasttime, "0".equals(deviceEntity.getId()));
    }
}

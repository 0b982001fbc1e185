/*
 * Centered dialog that explains requested permissions in plain language. When its button is
 * tapped, it closes and hands the same permission array to a listener. The constructor runs init,
 * which inflates the layout and prepares an empty vertical list. The caller then calls
 * setPermissons, which turns each recognised permission string into a title/content pair from
 * string resources and shows them through PermissionTipAdapter. setPermissons has to come after
 * construction because it uses the list view that init creates.
 */
package cn.peldedor.hbez.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.PermissionsDesc;
import cn.peldedor.hbez.ui.adapter.PermissionTipAdapter;

import java.util.ArrayList;

public class PermissionTipDialog extends Dialog implements View.OnClickListener {
    /**
     * Receives the stored permission array after the button closes the dialog; it may stay null,
     * and then the tap only closes the dialog.
     */
    private TClickListener<String[]> myTClickListener;

    private RecyclerView aim_tip_id_recycle_view;
    private TextView aim_tip_id_button_view;

    /**
     * Stays null until setPermissons runs, so click4T can be handed null.
     */
    private String[] permissons;

    public PermissionTipDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_permission_tips, null);
        setContentView(root);

        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParam = window.getAttributes();
        // Shifts the window 20 units vertically away from its centered gravity position.
        layoutParam.y = 20;

        window.setAttributes(layoutParam);
        setCancelable(true);
        // The back key can close the dialog, but a touch outside it cannot.
        setCanceledOnTouchOutside(false);

        aim_tip_id_button_view = root.findViewById(R.id.aim_tip_id_button_view);
        aim_tip_id_button_view.setOnClickListener(this);

        aim_tip_id_recycle_view = root.findViewById(R.id.aim_tip_id_recycle_view);
        aim_tip_id_recycle_view.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

    }
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.aim_tip_id_button_view) {
            // The dialog is dismissed before the listener runs, so the listener sees an
            // already-closed dialog.
            dismiss();
            if (null != myTClickListener){
                myTClickListener.click4T(this.permissons);
            }
        }
    }

    public void setMyTClickListener(TClickListener<String[]> myTClickListener) {
        this.myTClickListener = myTClickListener;
    }

    public String[] getPermissons() {
        return permissons;
    }

    /**
     * The array must not be null, because its length is read. Strings that match no case produce
     * no row. Camera and location rows are not deduplicated, so passing CAMERA twice shows two
     * camera rows.
     */
    public void setPermissons(String[] permissons) {
        this.permissons = permissons;
        ArrayList<PermissionsDesc> permissionsDescs = new ArrayList();
        for (int i = 0; i < permissons.length; i++) {
             switch (permissons[i]){
                 case Manifest.permission.CAMERA:
                     PermissionsDesc cameraDesc = new PermissionsDesc();
                     cameraDesc.title=getContext().getString(R.string.permission_camera_title);
                     cameraDesc.content=getContext().getString(R.string.permission_camera_content);
                     permissionsDescs.add(cameraDesc);
                     break;
                 case Manifest.permission.ACCESS_FINE_LOCATION:
                     PermissionsDesc locationDesc = new PermissionsDesc();
                     locationDesc.title=getContext().getString(R.string.permission_location_title);
                     locationDesc.content=getContext().getString(R.string.permission_location_content);
                     permissionsDescs.add(locationDesc);
                     break;
                 // The three storage-related permissions share one row. For example, {CAMERA,
                 // READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE} yields two rows: camera, then a
                 // single storage row.
                 case Manifest.permission.READ_EXTERNAL_STORAGE:
                 case Manifest.permission.READ_MEDIA_IMAGES:
                 case Manifest.permission.WRITE_EXTERNAL_STORAGE:

                     // Deduplicates by comparing against the localized storage title, so the first
                     // storage permission adds the row and later ones skip it.
                     if (!isContains(permissionsDescs,getContext().getString(R.string.permission_storage_title))){
                         PermissionsDesc storageDesc = new PermissionsDesc();
                         storageDesc.title=getContext().getString(R.string.permission_storage_title);
                         storageDesc.content=getContext().getString(R.string.permission_storage_content);
                         permissionsDescs.add(storageDesc);
                     }
                     break;
             }
        }
        // A new adapter is attached on every call, so calling again replaces the previous rows
        // instead of appending to them.
        PermissionTipAdapter permissionTipAdapter = new PermissionTipAdapter();
        aim_tip_id_recycle_view.setAdapter(permissionTipAdapter);
        permissionTipAdapter.setNewInstance(permissionsDescs);
    }

    /**
     * Linear scan by exact title match; an empty list returns false.
     */
    private boolean isContains(ArrayList<PermissionsDesc> permissionsDescs, String content) {
      for (PermissionsDesc permissionDesc:permissionsDescs) {
          if (permissionDesc.title.equals(content)){
              return true;
          }
      }
      return  false;
    }
}

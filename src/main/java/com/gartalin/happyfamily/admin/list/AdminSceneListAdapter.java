/*
 * Shows scenes as swipeable RecyclerView rows, each with a name, a power button and an edit icon.
 * Row taps go to an onItemClickListener set by the activity, and the power button changes its look
 * only when the listener reports the toggle as handled. The edit icon opens a rename dialog that
 * writes the new name into the bean, stores it through the DBFlow model adapter and rebinds that
 * row. The list given to the constructor is held by reference, so the caller and the adapter share
 * it, and renamed beans show the change on both sides.
 */
package com.gartalin.happyfamily.admin.list;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean;
import com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean_Table;
import com.gartalin.happyfamily.base.MyCache;
import com.gartalin.happyfamily.base.OnDialogButtonListener;
import com.gartalin.happyfamily.weight.EditDialogFragment;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class AdminSceneListAdapter extends RecyclerSwipeAdapter<AdminSceneListAdapter.MyViewHolder> {
    private List<AdminSceneListBean> zones = new ArrayList<>();
    private final ModelAdapter<AdminSceneListBean> modelAdapter;
    private onItemClickListener listener;
    private AdminSceneListActivity activity;

    /**
     * The list is kept as given rather than copied, so the caller must notify the adapter after
     * adding or removing items; the model adapter is fetched once here and reused for every rename
     * save.
     */
    public AdminSceneListAdapter(AdminSceneListActivity adminSceneListActivity, List<AdminSceneListBean> adminSceneListBeans) {
        zones = adminSceneListBeans;
        this.activity = adminSceneListActivity;
        modelAdapter = FlowManager.getModelAdapter(AdminSceneListBean.class);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The swipe library looks up this id in each row to find its SwipeLayout, so
        // item_scene_list must contain a view with R.id.swipe.
        return R.id.swipe;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.zonesName.setText(zones.get(position).SceneName);
        // Lets the library's item manager record by position which rows are swiped open, so a
        // recycled view gets back the right open or closed state.
        mItemManger.bindView(holder.swipe, position);
    }

    @Override
    public int getItemCount() {
        return zones.size();
    }

    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView zonesEdit;
        TextView zonesName;
        Button powerBtn;
        boolean isOn;
        SwipeLayout swipe;
        LinearLayout cardView;

        public MyViewHolder(View itemView) {
            super(itemView);
            zonesEdit = itemView.findViewById(R.id.sceneEdit);
            powerBtn = itemView.findViewById(R.id.sceneOn);
            zonesName = itemView.findViewById(R.id.sceneName);
            swipe = itemView.findViewById(R.id.swipe);
            cardView = itemView.findViewById(R.id.ll);

            powerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isHandle stays false when no listener is set, so without one the button and
                    // text color never change.
                    boolean isHandle = false;
                    // The selected state stands for "on" and its current value is sent as isOn;
                    // for example, a selected button sends true and, if the listener returns true,
                    // becomes unselected with the toummainback text color.
                    if (powerBtn.isSelected()) {
                        if (listener != null) {
                            isHandle = listener.OnOffClick(zones.get(getAdapterPosition()), true);
                        }
                        if (isHandle) {
                            powerBtn.setSelected(false);
                            zonesName.setTextColor(ContextCompat.getColor(v.getContext(), R.color.toummainback));
                        }
                    } else {
                        if (listener != null) {
                            isHandle = listener.OnOffClick(zones.get(getAdapterPosition()), false);
                        }
                        if (isHandle) {
                            powerBtn.setSelected(true);
                            zonesName.setTextColor(ContextCompat.getColor(v.getContext(), R.color.mainback));
                        }
                    }

                }

            });


            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the power button's current selected state so the receiver knows
                    // whether the scene is on; the returned boolean is ignored.
                    listener.OnSceneSetting(zones.get(getAdapterPosition()), powerBtn.isSelected());
                }
            });

            zonesEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position and bean are both read at click time, so they match the row as it
                    // is now bound.
                    showUpdateName(getAdapterPosition(), zones.get(getAdapterPosition()));
                }
            });
        }
    }

    private void showUpdateName(final int position, final AdminSceneListBean adminSceneListBean) {
        // Loads the stored row that matches both the current mesh name from MyCache and this scene
        // id; the submit callback changes its name only in memory.
        final AdminSceneListBean listBean = SQLite.select().from(AdminSceneListBean.class)
                .where(AdminSceneListBean_Table.meshName.eq(MyCache.getInstance().getMeshName()))
                .and(AdminSceneListBean_Table.sceneId.eq(adminSceneListBean.sceneId))
                .querySingle();

        final EditDialogFragment editDialogFragment = EditDialogFragment.newInstance(activity.getString(R.string.editScene), "");
        editDialogFragment.show(activity.getSupportFragmentManager(), "");
        editDialogFragment.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onCancel() {
                editDialogFragment.dismiss();
            }

            @Override
            public void onSubmit() {
                String name = editDialogFragment.getEditString();
                // An empty name shows an error toast and leaves the dialog open for another try.
                if (!TextUtils.isEmpty(name)) {
                    adminSceneListBean.SceneName = name;
                    listBean.SceneName = name;
                    // Only the bean from the list is written to the database, and
                    // notifyItemChanged then rebinds the row to show the new name.
                    modelAdapter.update(adminSceneListBean);
                    notifyItemChanged(position);
                    editDialogFragment.dismiss();
                } else {
                    Toasty.error(activity, activity.getString(R.string.app_name)).show();
                }

            }
        });
    }

    public interface onItemClickListener {
        /**
         * Returns true when the toggle was carried out, which lets the row flip its button; isOn
         * is the state before the click.
         */
        boolean OnOffClick(AdminSceneListBean adminSceneListBean, boolean isOn);

        boolean OnSceneSetting(AdminSceneListBean adminSceneListBean, boolean isOn);
    }

}

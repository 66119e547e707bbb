/*
 * Builds and shows a three-level expandable list of admin data stored in the local DBFlow
 * database. Each mesh becomes a top row, each device in that mesh a row under it, and each
 * AdminScene decoded from the device's stored JSON a cell under that device. generateData runs
 * once in onCreate and hands its result to ManagerAdapter, which expands and collapses rows on
 * click. A three-column GridLayoutManager puts scene cells three to a row, while the other rows
 * span the full width.
 */
package com.gartalin.happyfamily.admin.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.admin.javaBean.AdminScene;
import com.gartalin.happyfamily.admin.javaBean.DevicesBean;
import com.gartalin.happyfamily.admin.javaBean.DevicesBean_Table;
import com.gartalin.happyfamily.admin.javaBean.MeshBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

public class ManagerActivity extends AppCompatActivity {

    @BindView(R.id.admin_list)
    RecyclerView adminList;
    @BindView(R.id.quite)
    ImageView quite;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    ManagerAdapter adapter;
    ArrayList<MultiItemEntity> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);
        ButterKnife.bind(this);
        list=generateData();
        adapter=new ManagerAdapter(list);

        final GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Scene cells (type 2) take one of the three columns; mesh and device rows take
                // all spanCount columns, so each sits on its own line.
                return adapter.getItemViewType(position) == adapter.TYPE_LEVEL_2 ? 1 : manager.getSpanCount();
            }
        });
        adminList.setAdapter(adapter);
        adminList.setLayoutManager(manager);
        quite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Launches the screen with no extras; everything shown comes from the database.
     */
    public static void start(Context context){
        Intent starter = new Intent(context, ManagerActivity.class);
        context.startActivity(starter);
    }

    /**
     * Only mesh items go into the returned list; devices and scenes are attached as sub-items and
     * enter the adapter's list when their parent is expanded. One device query, matched on
     * meshName, runs per mesh.
     */
    private ArrayList<MultiItemEntity> generateData(){
        ArrayList<MultiItemEntity> res = new ArrayList<>();
        List<MeshBean> meshBeans = SQLite.select().from(MeshBean.class).queryList();
        Log.e("generateData", "generateData: "+meshBeans.size() );
        for (int i=0;i<meshBeans.size();i++){
            List<DevicesBean> devicesBeans = SQLite.select().from(DevicesBean.class).where(DevicesBean_Table.meshName.eq(meshBeans.get(i).meshName)).queryList();
            Level0Item lv0=new Level0Item(meshBeans.get(i).meshName);
            for (int j=0;j<devicesBeans.size();j++){
             // The row title is the device's meshAddress turned into text by concatenation, e.g. 5
             // becomes "5".
             Level1Item lv1= new Level1Item(""+devicesBeans.get(j).meshAddress) ;
                Gson gson  = new Gson();
                // Gson yields null when AdminSceneJson is null or empty, which is why the null
                // check below comes before iterating.
                List<AdminScene> adminSceneList= gson.fromJson(devicesBeans.get(j).AdminSceneJson, new TypeToken<List<AdminScene>>(){}.getType()) ;
                // A device without a scene list still gets its row, just with no children.
                if (adminSceneList == null) {
                } else {
                    for (int k=0;k<adminSceneList.size();k++){
                        lv1.addSubItem(adminSceneList.get(k));

                    }
                }
                lv0.addSubItem(lv1);
            }
            res.add(lv0);
        }
        return res;
    }


}

/*
 * Shows a full-screen overlay window where the user picks a use-car type, car lengths and car
 * types from three four-column grids, and returns them to the caller joined into one
 * comma-separated string. onCreate binds the views in setView, reads the optional "title" extra,
 * builds the three adapters and their tap listeners in setEvent, then fills the lists from
 * string-array resources in loadData. The tap listeners update selectUseCarType, selectCarLength
 * and selectCarType. The confirm button checks them in that order and returns a "car_type" extra
 * with RESULT_OK, while cancel finishes with RESULT_CANCELED and no data.
 */
package com.welvoria.apps.android.delivery.ui.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.adapter.CarLengthAdapter;
import com.welvoria.apps.android.delivery.adapter.CarTypeAdapter;
import com.welvoria.apps.android.delivery.adapter.UseCarTypeAdapter;
import com.welvoria.apps.android.delivery.model.other.CarLengthInfo;
import com.welvoria.apps.android.delivery.model.other.CarTypeInfo;
import com.welvoria.apps.android.delivery.model.other.UseCarTypeInfo;
import com.welvoria.apps.android.delivery.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CarTypeSelectActivity extends Activity {

    private Button btnConfirm;
    private Button btnCancel;
    private TextView txtvTitle;
    private RecyclerView mRecyclerView1;
    private RecyclerView mRecyclerView2;
    private RecyclerView mRecyclerView3;
    private UseCarTypeAdapter mAdapter1;
    private CarLengthAdapter mAdapter2;

    /**
     * This list instance is shared with mAdapter1 and filled by loadData, so grid tap positions
     * index straight into it.
     */
    private List<UseCarTypeInfo> mUseCarTypeList = new ArrayList<>();
    /**
     * Shared with mAdapter2; its order follows the car_length resource array.
     */
    private List<CarLengthInfo> mCarLengthList = new ArrayList<>();

    /**
     * Shared with mAdapter3; its order follows the car_type resource array.
     */
    private List<CarTypeInfo> mCarTypeList = new ArrayList<>();
    private CarTypeAdapter mAdapter3;
    /**
     * Null until the first tap on the use-car-type grid; later taps replace it but never clear it.
     */
    private UseCarTypeInfo selectUseCarType;
    /**
     * Comma-joined types of every length mAdapter2 reports as selected, or "" when none are.
     */
    private String selectCarLength;
    /**
     * Comma-joined types of every car type mAdapter3 reports as selected, or "" when none are.
     */
    private String selectCarType;
    private String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_type_select);

        // Makes the window fill the screen instead of keeping the default size for the activity's
        // window.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // TYPE_APPLICATION_OVERLAY exists only from API 26, so earlier releases use
        // TYPE_SYSTEM_ALERT instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性

            this.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);

        } else {

            this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        }

        setView();

        Intent intent = getIntent();
        title = intent.getStringExtra("title");

        setEvent();
        // loadData must run after setEvent, because it pushes data into the three adapters that
        // setEvent creates.
        loadData();
    }

    private void setView() {
        btnConfirm = (Button) findViewById(R.id.btnConfirm4CarTypeSelect);
        txtvTitle = (TextView) findViewById(R.id.txtvTitle4CarTypeSelect);
        btnCancel = (Button) findViewById(R.id.btnCancel4CarTypeSelect);
        mRecyclerView1 = (RecyclerView) findViewById(R.id.recyclerView14CarTypeSelect);
        mRecyclerView2 = (RecyclerView) findViewById(R.id.recyclerView24CarTypeSelect);
        mRecyclerView3 = (RecyclerView) findViewById(R.id.recyclerView34CarTypeSelect);
    }

    private void setEvent() {
        // A null, empty or whitespace-only "title" extra falls back to the built-in default title.
        if (title == null || title.trim().equalsIgnoreCase("")) {
            txtvTitle.setText("车型选择");
        } else {
            txtvTitle.setText(title);
        }

        btnConfirm.setOnClickListener(onConfirmClickListener);

        btnCancel.setOnClickListener(onCancelClickListener);

        //选择用车类型
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecyclerView1.setLayoutManager(layoutManager);

        mAdapter1 = new UseCarTypeAdapter(this, mUseCarTypeList);
        mRecyclerView1.setAdapter(mAdapter1);
        mRecyclerView1.addItemDecoration(new GridRecyclerItemDecoration(2, 4));
        mAdapter1.setOnClickListener(new UseCarTypeAdapter.OnClickListener() {
            @Override
            public void onDetailClick(int position) {
                // The field takes the item at the tapped index regardless of the adapter's
                // selection state after the tap.
                mAdapter1.setItemSelected(position);
                selectUseCarType = mUseCarTypeList.get(position);
            }
        });

        //选择车长
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 4);
        mRecyclerView2.setLayoutManager(layoutManager2);

        mAdapter2 = new CarLengthAdapter(this, mCarLengthList);
        mRecyclerView2.setAdapter(mAdapter2);
        mRecyclerView2.addItemDecoration(new GridRecyclerItemDecoration(2, 4));
        mAdapter2.setOnClickListener(new CarLengthAdapter.OnClickListener() {
            @Override
            public void onDetailClick(int position) {
                mAdapter2.setItemSelected(position);
                // The length string is rebuilt from the adapter's full selection on each tap, so
                // deselecting an item also removes it here.
                List<CarLengthInfo> carLengthInfos = mAdapter2.getSelectedList();
                String tempTitle = "";
                for (CarLengthInfo tempCarLengthInfo : carLengthInfos) {
                    tempTitle = tempTitle + tempCarLengthInfo.getType() + ",";
                }
                // Strips the last comma, for example "4.2,6.8," becomes "4.2,6.8"; with nothing
                // selected the value stays "" and fails the confirm check.
                if (tempTitle.length() > 1) {
                    selectCarLength = tempTitle.substring(0, tempTitle.length() - 1);
                } else {
                    selectCarLength = tempTitle;
                }
            }
        });

        //选择车型
        GridLayoutManager layoutManager3 = new GridLayoutManager(this, 4);
        mRecyclerView3.setLayoutManager(layoutManager3);

        mAdapter3 = new CarTypeAdapter(this, mCarTypeList);
        mRecyclerView3.setAdapter(mAdapter3);
        mRecyclerView3.addItemDecoration(new GridRecyclerItemDecoration(2, 4));
        mAdapter3.setOnClickListener(new CarTypeAdapter.OnClickListener() {
            @Override
            public void onDetailClick(int position) {
                mAdapter3.setItemSelected(position);
                // This works the same way as the length grid: the whole current selection of
                // mAdapter3 is re-read and joined on each tap.
                List<CarTypeInfo> carTypeInfos = mAdapter3.getSelectedList();
                String tempTitle = "";
                for (CarTypeInfo tempCarTypeInfo : carTypeInfos) {
                    tempTitle = tempTitle + tempCarTypeInfo.getType() + ",";
                }
                // For selected types "A" and "B" the loop builds "A,B,", and the substring keeps
                // "A,B".
                if (tempTitle.length() > 1) {
                    selectCarType = tempTitle.substring(0, tempTitle.length() - 1);
                } else {
                    selectCarType = tempTitle;
                }
            }
        });

    }

    private void loadData() {
        String[] useCarTypes = getResources().getStringArray(R.array.use_car_type);
        for (int i = 0, len = useCarTypes.length; i < len; i++) {
            UseCarTypeInfo info = new UseCarTypeInfo();
            // Each id is the item's array position as a string, so ids line up with grid
            // positions.
            info.setId(i + "");
            info.setType(useCarTypes[i]);
            mUseCarTypeList.add(info);
        }
        // The adapter already holds this same list, so this call tells it to redraw with the newly
        // added items.
        mAdapter1.setNewData(mUseCarTypeList);

        String[] carLength = getResources().getStringArray(R.array.car_length);
        for (int i = 0, len = carLength.length; i < len; i++) {
            CarLengthInfo info = new CarLengthInfo();
            info.setId(i + "");
            info.setType(carLength[i]);
            mCarLengthList.add(info);
        }
        // This refreshes the length grid after its list has been filled from the car_length array.
        mAdapter2.setNewData(mCarLengthList);

        String[] carTypes = getResources().getStringArray(R.array.car_type);
        for (int i = 0, len = carTypes.length; i < len; i++) {
            CarTypeInfo info = new CarTypeInfo();
            info.setId(i + "");
            info.setType(carTypes[i]);
            mCarTypeList.add(info);
        }
        // This refreshes the car-type grid after its list has been filled from the car_type array.
        mAdapter3.setNewData(mCarTypeList);
    }

    private View.OnClickListener onConfirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {


            // Checks run in grid order (use type, then length, then car type), and only the first
            // missing choice gets a toast before returning.
            if (selectUseCarType == null) {
                ToastUtils.show(CarTypeSelectActivity.this, "请选择用车类型", Toast.LENGTH_SHORT);
                return;
            }
            if (selectCarLength == null || selectCarLength.isEmpty()) {
                ToastUtils.show(CarTypeSelectActivity.this, "请选择车长", Toast.LENGTH_SHORT);
                return;
            }
            if (selectCarType == null || selectCarType.isEmpty()) {
                ToastUtils.show(CarTypeSelectActivity.this, "请选择车型", Toast.LENGTH_SHORT);
                return;
            }

            // For use type "X", lengths "L1,L2" and type "T" the result is "X,L1,L2,T", so the
            // field count depends on how many lengths and types were picked.
            String carType = "" + selectUseCarType.getType() + "," + selectCarLength + "," + selectCarType;

            Intent intent = new Intent();
            intent.putExtra("car_type", carType);
            // The result has to be set before finish() so the caller's onActivityResult receives
            // the "car_type" extra.
            setResult(Activity.RESULT_OK, intent);

            finish();

        }
    };

    private View.OnClickListener onCancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Only the car-type choice is reset here before the window closes.
            selectCarType = null;

            // The caller receives RESULT_CANCELED with no data intent, so there is no "car_type"
            // extra to read.
            setResult(Activity.RESULT_CANCELED, null);

            finish();

        }
    };
}

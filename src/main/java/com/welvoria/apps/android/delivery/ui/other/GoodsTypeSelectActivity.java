/*
 * Shows the goods types from a string-array resource as a selectable three-column grid and returns
 * the chosen one to the caller. loadData turns each array entry into a GoodsTypeInfo whose id is
 * its index. The adapter's click callback marks the tapped cell and remembers it. Confirm returns
 * that item under the goods_type extra with RESULT_OK, and Cancel returns RESULT_CANCELED with no
 * data.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.adapter.GoodsTypeAdapter;
import com.welvoria.apps.android.delivery.model.other.GoodsTypeInfo;
import com.welvoria.apps.android.delivery.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsTypeSelectActivity extends Activity {

    private TextView txtvTitle;
    private Button btnCancel;
    private Button btnConfirm;
    private RecyclerView mRecyclerView;
    private EditText editAddress;

    private String title;

    private GoodsTypeAdapter mAdapter;
    private List<GoodsTypeInfo> mDataList = new ArrayList<>();

    private GoodsTypeInfo selectedType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_type_select);

        // The window fills the screen. On API 26 and above its type is TYPE_APPLICATION_OVERLAY;
        // on older versions it is TYPE_SYSTEM_ALERT.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //26
            this.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        setView();
        // The title must be read before setEvent, which writes it to the header. setEvent must
        // also run before loadData, which fills the adapter that setEvent creates.
        Intent intent = getIntent();
        title = intent.getStringExtra("title");

        setEvent();

        loadData();
    }

    /**
     * 设置视图
     */
    private void setView() {
        txtvTitle = (TextView) findViewById(R.id.txtvTitle4GoodsTypeSelect);
        btnConfirm = (Button) findViewById(R.id.btnConfirm4GoodsTypeSelect);
        btnCancel = (Button) findViewById(R.id.btnCancel4GoodsTypeSelect);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView4GoodsTypeSelect);
        editAddress = (EditText) findViewById(R.id.editAddress4AddressSelect);
    }

    /**
     * 设置事件
     */
    private void setEvent() {
        // A null or whitespace-only title falls back to the fixed default text.
        if (title == null || title.trim().equalsIgnoreCase("")) {
            txtvTitle.setText("地址选择");
        } else {
            txtvTitle.setText(title);
        }

        btnConfirm.setOnClickListener(onConfirmClickListener);
        btnCancel.setOnClickListener(onCancelClickListener);


        int numColumns = 3;
        GridLayoutManager layoutManager = new GridLayoutManager(this, numColumns);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new GoodsTypeAdapter(this, mDataList);
        mRecyclerView.setAdapter(mAdapter);
        // Adds 2 px of spacing below every cell and to the left of every cell except those in the
        // first column.
        mRecyclerView.addItemDecoration(new GridRecyclerItemDecoration(2, numColumns));

        mAdapter.setOnClickListener(new GoodsTypeAdapter.OnClickListener() {
            @Override
            public void onDetailClick(int position) {
                // The selection is kept in two places: the adapter holds it for display, and
                // selectedType holds it for Confirm to read.
                mAdapter.setItemSelected(position);

                selectedType = mDataList.get(position);
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        String[] typeArray = getResources().getStringArray(R.array.goods_type);
        int count = typeArray.length;

        for (int index = 0; index < count; index++) {
            GoodsTypeInfo info = new GoodsTypeInfo();
            // The id is the entry's array position as a string, so the third entry gets id "2",
            // and ids shift if the array is reordered.
            info.setGoodsTypeId("" + index);
            info.setGoodsTypeName(typeArray[index]);

            mDataList.add(info);
        }
        mAdapter.setNewData(mDataList);
    }

    private View.OnClickListener onConfirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Pressing Confirm before any cell is tapped only shows a toast and keeps the screen
            // open.
            if (selectedType == null) {
                ToastUtils.show(GoodsTypeSelectActivity.this, "请选择货物类型", Toast.LENGTH_SHORT);
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("goods_type", selectedType);
            setResult(RESULT_OK, intent);

            finish();
        }
    };

    private View.OnClickListener onCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clearing the selection before finishing means no item is returned along with
            // RESULT_CANCELED.
            selectedType = null;

            setResult(RESULT_CANCELED, null);

            finish();
        }
    };

}

/*
 * Lets the user pick a province, then a city, then a district from three grids filled by
 * CityListLoader, with an optional free-text detail address, and hands the choice back to the
 * caller as Intent extras. onCreate reads the style, title and localAddress extras, setEvent
 * builds the three grid adapters and their tap listeners, and loadData fills the province grid and
 * sets which panels show for the chosen style. The selectedProvince, selectedCity and
 * selectedDistrict fields are the shared state. Each grid tap sets its own level and clears the
 * deeper ones, the header buttons only switch panels as far as those fields allow, and confirm
 * turns them into the result.
 */
package com.welvoria.apps.android.delivery.ui.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.adapter.AddresCityAdapter;
import com.welvoria.apps.android.delivery.adapter.AddresDistrictAdapter;
import com.welvoria.apps.android.delivery.adapter.AddresProvinceAdapter;
import com.welvoria.apps.android.delivery.common.CityListLoader;
import com.welvoria.apps.android.delivery.model.address.CityInfo;
import com.welvoria.apps.android.delivery.model.address.DistrictInfo;
import com.welvoria.apps.android.delivery.model.address.ProvinceInfo;
import com.welvoria.apps.android.delivery.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Finishes either with RESULT_OK and the extras "province", "city", an optional "district" and an
 * optional "address", or with RESULT_CANCELED and no data. The window is stretched to full screen
 * and given an overlay window type.
 */
public class AddressSelectActivity extends Activity {

    /**
     * One grid per level: province, city and district. In the listeners, llayoutAddress is shown
     * and hidden together with mRecyclerView3 as the district panel.
     */
    private RecyclerView mRecyclerView1, mRecyclerView2, mRecyclerView3;
    /**
     * The header buttons show the chosen names, or the placeholders "市"/"区" when nothing is chosen
     * yet. Their selected state marks which level's grid is currently visible.
     */
    private Button btnProvince, btnCity, btnArea;
    private Button btnConfirm, btnCancel;
    private TextView txtvTitle;
    private LinearLayout llayoutAddress;
    private EditText editAddress;

    /**
     * These lists are replaced, not edited: each getChildren result becomes the new list and is
     * passed to setNewData. This keeps the listeners' get(pos) calls indexing the same list the
     * adapter shows.
     */
    private List<ProvinceInfo> mProDataList = new ArrayList<>(); // 省
    private List<CityInfo> mCityDataList = new ArrayList<>(); // 市
    private List<DistrictInfo> mDistrictDataList = new ArrayList<>(); // 区
    private AddresProvinceAdapter mAdapter1; // 省
    private AddresCityAdapter mAdapter2; // 市
    private AddresDistrictAdapter mAdapter3; // 区
    private ProvinceInfo selectedProvince; // 所选中的省
    private CityInfo selectedCity; // 所选中的市
    private DistrictInfo selectedDistrict; // 所选中的区
    private String selectedAddress; // 详细地址
    /**
     * loadData recognises "style_select", "style_select_city" and "style_select_local". A null or
     * any other value gets the default layout, which shows all three levels plus the
     * detail-address row.
     */
    private String style; // 地理信息选择的风格
    private String title; // 标题
    /**
     * Used only in style_select_local, as a comma-separated province and city name pair.
     */
    private String localAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_select);
        // Fill the whole screen rather than the size the layout would give the window.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // From API 26 on, TYPE_APPLICATION_OVERLAY replaces TYPE_SYSTEM_ALERT as the window type
        // for app overlays, so the type is picked by SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // Order matters: views must exist before setEvent, the title extra must be read before
        // setEvent uses it, and loadData needs the three adapters that setEvent creates.
        setView();
        Intent intent = getIntent();
        style = intent.getStringExtra("style");
        title = intent.getStringExtra("title");
        localAddress = intent.getStringExtra("localAddress");
        setEvent();
        loadData();
    }

    /**
     * Only binds view references. Every later method dereferences these fields, so this must run
     * first.
     */
    private void setView() {
        btnConfirm = (Button) findViewById(R.id.btnConfirm4AddressSelect);
        txtvTitle = (TextView) findViewById(R.id.txtvTitle4AddressSelect);
        btnCancel = (Button) findViewById(R.id.btnCancel4AddressSelect);
        btnProvince = (Button) findViewById(R.id.btnProvince4AddressSelect);
        btnCity = (Button) findViewById(R.id.btnCity4AddressSelect);
        btnArea = (Button) findViewById(R.id.btnArea4AddressSelect);
        mRecyclerView1 = (RecyclerView) findViewById(R.id.recyclerView14AddressSelect);
        mRecyclerView2 = (RecyclerView) findViewById(R.id.recyclerView24AddressSelect);
        llayoutAddress = (LinearLayout) findViewById(R.id.llayout34AddressSelect);
        mRecyclerView3 = (RecyclerView) findViewById(R.id.recyclerView34AddressSelect);
        editAddress = (EditText) findViewById(R.id.editAddress4AddressSelect);
    }

    private void setEvent() {
        // A null, empty or whitespace-only title falls back to the default heading "地址选择".
        if (title != null && !title.trim().equalsIgnoreCase("")) {
            txtvTitle.setText(title);
        } else {
            txtvTitle.setText("地址选择");
        }

        btnConfirm.setOnClickListener(onConfirmClickListener);
        btnCancel.setOnClickListener(onCancelClickListener);
        btnProvince.setOnClickListener(onProvinceClickListener);
        btnCity.setOnClickListener(onCityClickListener);
        btnArea.setOnClickListener(onAreaClickListener);

        // Each grid has three columns. Every RecyclerView gets its own GridLayoutManager because
        // one manager cannot be attached to two RecyclerViews.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecyclerView1.setLayoutManager(manager);
        mAdapter1 = new AddresProvinceAdapter(this, mProDataList);
        mRecyclerView1.setAdapter(mAdapter1);
        mRecyclerView1.addItemDecoration(new GridRecyclerItemDecoration(2, 3));
        // This listener uses mAdapter2 and mAdapter3, which are created further down in setEvent.
        // That works because it only runs on a tap, after setEvent has finished.
        mAdapter1.setOnClickListener(new AddresProvinceAdapter.OnClickListener() {
            @Override
            public void onDetailClick(int pos) {
                mAdapter1.setItemSelected(pos);
                if (pos < 0 || pos > mAdapter1.getItemCount()) {
                    return;
                }
                // Picking a province clears any city and district chosen earlier and resets their
                // button labels to placeholders. It then moves the user on to the city grid.
                ProvinceInfo provinceInfo = mProDataList.get(pos);
                selectedProvince = provinceInfo;
                selectedCity = null;
                selectedDistrict = null;
                btnProvince.setText(provinceInfo.getName());
                btnCity.setText("市");
                btnArea.setText("区");
                mRecyclerView1.setVisibility(View.INVISIBLE);
                mRecyclerView2.setVisibility(View.VISIBLE);
                llayoutAddress.setVisibility(View.INVISIBLE);
                mRecyclerView3.setVisibility(View.INVISIBLE);
                btnProvince.setSelected(false);
                btnCity.setSelected(true);
                btnArea.setSelected(false);
                // From here on, city taps index into this province's cities.
                mCityDataList = provinceInfo.getChildren();
                mAdapter2.setNewData(mCityDataList);
                // Single-city shortcut: if the province has exactly one city, that city is
                // selected automatically and the district grid opens directly. In
                // style_select_city the city is the last level, so the flow stops on the city grid
                // with selectedCity already set.
                if (mCityDataList.size() == 1) {
                    mAdapter2.setItemSelected(0);
                    CityInfo cityInfo = mCityDataList.get(0);
                    selectedCity = cityInfo;
                    selectedDistrict = null;
                    if (style != null && style.trim().equalsIgnoreCase("style_select_city")) {
                        return;
                    }
                    mRecyclerView1.setVisibility(View.INVISIBLE);
                    mRecyclerView2.setVisibility(View.INVISIBLE);
                    llayoutAddress.setVisibility(View.VISIBLE);
                    mRecyclerView3.setVisibility(View.VISIBLE);
                    btnCity.setText(cityInfo.getName());
                    btnProvince.setSelected(false);
                    btnCity.setSelected(false);
                    btnArea.setSelected(true);
                    mDistrictDataList = cityInfo.getChildren();
                    mAdapter3.setNewData(mDistrictDataList);
                }
            }
        });

        GridLayoutManager manager2 = new GridLayoutManager(this, 3);
        mRecyclerView2.setLayoutManager(manager2);
        mAdapter2 = new AddresCityAdapter(this, mCityDataList);
        mRecyclerView2.setAdapter(mAdapter2);
        mRecyclerView2.addItemDecoration(new GridRecyclerItemDecoration(2, 3));
        mAdapter2.setOnClickListener(new AddresCityAdapter.OnClickListener() {
            @Override
            public void onDetailClick(int pos) {
                // Picking a city records it and drops any district. In style_select_city it
                // returns at once, leaving the city grid on screen, and confirm then sends only
                // province and city.
                mAdapter2.setItemSelected(pos);
                CityInfo cityInfo = mCityDataList.get(pos);
                selectedCity = cityInfo;
                selectedDistrict = null;
                if (style != null && style.trim().equalsIgnoreCase("style_select_city")) {
                    return;
                }
                mRecyclerView1.setVisibility(View.INVISIBLE);
                mRecyclerView2.setVisibility(View.INVISIBLE);
                llayoutAddress.setVisibility(View.VISIBLE);
                mRecyclerView3.setVisibility(View.VISIBLE);
                // The area label goes back to "区" because the earlier district was just cleared.
                btnCity.setText(cityInfo.getName());
                btnArea.setText("区");
                btnProvince.setSelected(false);
                btnCity.setSelected(false);
                btnArea.setSelected(true);
                mDistrictDataList = cityInfo.getChildren();
                mAdapter3.setNewData(mDistrictDataList);
            }
        });

        GridLayoutManager manager3 = new GridLayoutManager(this, 3);
        mRecyclerView3.setLayoutManager(manager3);
        mAdapter3 = new AddresDistrictAdapter(this, mDistrictDataList);
        mRecyclerView3.setAdapter(mAdapter3);
        mRecyclerView3.addItemDecoration(new GridRecyclerItemDecoration(2, 3));
        mAdapter3.setOnClickListener(new AddresDistrictAdapter.OnClickListener() {
            @Override
            public void onDetailClick(int pos) {
                // The district is the last level, so the grid stays open. btnArea loses its
                // selected highlight and shows the chosen name.
                mAdapter3.setItemSelected(pos);
                DistrictInfo info = mDistrictDataList.get(pos);
                selectedDistrict = info;
                btnArea.setText(info.getName());
                btnArea.setSelected(false);
            }
        });
    }

    /**
     * The province list is taken from the loader singleton after its loadData call. setNewData
     * then replaces the empty list that mAdapter1 was built with in setEvent.
     */
    private void loadData() {
        CityListLoader.getInstance().loadData(this);
        mProDataList = CityListLoader.getInstance().getProListData();
        mAdapter1.setNewData(mProDataList);
        // Initial state: the province level is active.
        btnProvince.setSelected(true);
        btnCity.setSelected(false);
        btnArea.setSelected(false);

        // style_select: three levels, with the detail-address row removed (GONE). editAddress is
        // then hidden, so confirm normally reads empty text and adds no "address" extra.
        if (style != null && style.equalsIgnoreCase("style_select")) {
            btnProvince.setVisibility(View.VISIBLE);
            btnCity.setVisibility(View.VISIBLE);
            btnArea.setVisibility(View.VISIBLE);
            mRecyclerView1.setVisibility(View.VISIBLE);
            mRecyclerView2.setVisibility(View.INVISIBLE);
            llayoutAddress.setVisibility(View.INVISIBLE);
            mRecyclerView3.setVisibility(View.INVISIBLE);
            editAddress.setVisibility(View.GONE);
            ((LinearLayout) editAddress.getParent()).setVisibility(View.GONE);
        } else if (style != null && style.equalsIgnoreCase("style_select_city")) {
            // style_select_city: the district button and panel are removed and the detail row is
            // made invisible. The listeners also stop at the city level in this style.
            btnProvince.setVisibility(View.VISIBLE);
            btnCity.setVisibility(View.VISIBLE);
            btnArea.setVisibility(View.GONE);
            mRecyclerView1.setVisibility(View.VISIBLE);
            mRecyclerView2.setVisibility(View.INVISIBLE);
            llayoutAddress.setVisibility(View.GONE);
            mRecyclerView3.setVisibility(View.INVISIBLE);
            editAddress.setVisibility(View.INVISIBLE);
            ((LinearLayout) editAddress.getParent()).setVisibility(View.INVISIBLE);
        }else if (style != null && style.equalsIgnoreCase("style_select_local")) {
            // style_select_local: shows all three levels plus the detail row, then tries to
            // preselect the province and city named in localAddress.
            btnProvince.setVisibility(View.VISIBLE);
            btnCity.setVisibility(View.VISIBLE);
            btnArea.setVisibility(View.VISIBLE);
            mRecyclerView1.setVisibility(View.VISIBLE);
            mRecyclerView2.setVisibility(View.INVISIBLE);
            llayoutAddress.setVisibility(View.INVISIBLE);
            mRecyclerView3.setVisibility(View.INVISIBLE);
            editAddress.setVisibility(View.VISIBLE);
            ((LinearLayout) editAddress.getParent()).setVisibility(View.VISIBLE);

            // In this style the localAddress extra is required. Expected form is "province,city",
            // e.g. "A,B" gives provinceName "A" and cityName "B". With fewer than two parts the
            // province grid is simply shown.
            String[] array = localAddress.split(",");
            if (array.length >= 2) {
                String provinceName = array[0]; // 规定：第一个元素为省，
                String cityName = array[1]; // 规定：第二个元素为市，

                // Names are matched case-insensitively and the first match wins. A value of -1
                // means no match was found.
                int proPos = -1; // 省的位置
                int cityPos = -1; // 市的位置

                // 省：
                for (int i = 0, len = mProDataList.size(); i < len; i++) {
                    ProvinceInfo pro = mProDataList.get(i);
                    if (pro.getName().equalsIgnoreCase(provinceName)) {
                        proPos = i;
                        break;
                    }
                }
                // If the province name is not found, the method returns, leaving the province grid
                // showing with nothing selected.
                if (proPos > -1) {
                    mAdapter1.setItemSelected(proPos);
                } else {
                    return;
                }
                // 所选省下的市列表
                mCityDataList = mProDataList.get(proPos).getChildren();
                mAdapter2.setNewData(mCityDataList);

                // 市：
                for (int i = 0, len = mCityDataList.size(); i < len; i++) {
                    CityInfo city = mCityDataList.get(i);
                    if (city.getName().equalsIgnoreCase(cityName)) {
                        cityPos = i;
                        break;
                    }
                }
                // If the city name is not found, the province stays highlighted and the city grid
                // is filled. selectedProvince is still null, though, because it is only set at the
                // end, so confirm and the city button will still ask for a province.
                if (cityPos > -1) {
                    mAdapter2.setItemSelected(cityPos);
                } else {
                    return;
                }
                // 选中的区列表
                mDistrictDataList = mCityDataList.get(cityPos).getChildren();
                mAdapter3.setNewData(mDistrictDataList);

                // On a full match the screen ends up as after a manual city tap: the district grid
                // is open, province and city are recorded, and the district is still pending.
                btnProvince.setSelected(false);
                btnCity.setSelected(false);
                btnArea.setSelected(true);
                mRecyclerView1.setVisibility(View.INVISIBLE);
                mRecyclerView2.setVisibility(View.INVISIBLE);
                llayoutAddress.setVisibility(View.VISIBLE);
                mRecyclerView3.setVisibility(View.VISIBLE);
                ((LinearLayout) editAddress.getParent()).setVisibility(View.VISIBLE);

                btnProvince.setText(mProDataList.get(proPos).getName());
                btnCity.setText(mCityDataList.get(cityPos).getName());
                btnArea.setText("区");

                selectedProvince = mProDataList.get(proPos);
                selectedCity = mCityDataList.get(cityPos);
                selectedDistrict = null;
                selectedAddress = null;
            }

        } else {
            // Default style: all three levels plus a visible detail-address row.
            btnProvince.setVisibility(View.VISIBLE);
            btnCity.setVisibility(View.VISIBLE);
            btnArea.setVisibility(View.VISIBLE);
            mRecyclerView1.setVisibility(View.VISIBLE);
            mRecyclerView2.setVisibility(View.INVISIBLE);
            llayoutAddress.setVisibility(View.INVISIBLE);
            mRecyclerView3.setVisibility(View.INVISIBLE);
            editAddress.setVisibility(View.VISIBLE);
            ((LinearLayout) editAddress.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Province and city are required, and the district is optional unless detail text is typed.
     * For example, with province and city chosen and an empty text box, the result is RESULT_OK
     * with two extras. With text "X" but no district, the "请选择区县" toast appears and the screen
     * stays open. putExtra on these model objects compiles only because they are Serializable or
     * Parcelable.
     */
    private View.OnClickListener onConfirmClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (selectedProvince == null) {
                ToastUtils.show(AddressSelectActivity.this, "请选择省", Toast.LENGTH_SHORT);
                return;
            }
            if (selectedCity == null) {
                ToastUtils.show(AddressSelectActivity.this, "请选择市", Toast.LENGTH_SHORT);
                return;
            }
            Intent result = new Intent();
            result.putExtra("province", selectedProvince);
            result.putExtra("city", selectedCity);
            if (selectedDistrict != null) {
                result.putExtra("district", selectedDistrict);
            }
            // The text is read even when the row is hidden. Whitespace-only text counts as empty
            // and adds no "address" extra.
            selectedAddress = editAddress.getText().toString();
            if (selectedAddress != null && !selectedAddress.trim().equalsIgnoreCase("")) {
                if (selectedDistrict == null) {
                    ToastUtils.show(AddressSelectActivity.this, "请选择区县", Toast.LENGTH_SHORT);
                    return;
                }
                result.putExtra("address", selectedAddress);
            }
            setResult(RESULT_OK, result);
            finish();
        }
    };

    /**
     * Clears the selection state, then returns RESULT_CANCELED with no data Intent.
     */
    private View.OnClickListener onCancelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            selectedProvince = null;
            selectedCity = null;
            selectedDistrict = null;
            selectedAddress = null;
            setResult(RESULT_CANCELED, null);
            finish();
        }
    };

    /**
     * Always reopens the province grid. The toast is only a hint and does not block when no
     * province is chosen yet.
     */
    private View.OnClickListener onProvinceClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            btnProvince.setSelected(true);
            btnCity.setSelected(false);
            btnArea.setSelected(false);
            mRecyclerView1.setVisibility(View.VISIBLE);
            mRecyclerView2.setVisibility(View.INVISIBLE);
            llayoutAddress.setVisibility(View.INVISIBLE);
            mRecyclerView3.setVisibility(View.INVISIBLE);
            if (selectedProvince == null) {
                ToastUtils.show(AddressSelectActivity.this, "请选择省", Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Blocked until a province is chosen. It reopens the city grid, which still holds the cities
     * of the last chosen province.
     */
    private View.OnClickListener onCityClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (selectedProvince == null) {
                ToastUtils.show(AddressSelectActivity.this, "请选择省", Toast.LENGTH_SHORT);
                return;
            }
            btnProvince.setSelected(false);
            btnCity.setSelected(true);
            btnArea.setSelected(false);
            mRecyclerView1.setVisibility(View.INVISIBLE);
            mRecyclerView2.setVisibility(View.VISIBLE);
            llayoutAddress.setVisibility(View.INVISIBLE);
            mRecyclerView3.setVisibility(View.INVISIBLE);
            if (selectedCity == null) {
                ToastUtils.show(AddressSelectActivity.this, "请选择市", Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Needs both province and city. It reopens the district grid with the districts of the last
     * chosen city.
     */
    private View.OnClickListener onAreaClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (selectedProvince == null) {
                ToastUtils.show(AddressSelectActivity.this, "请选择省", Toast.LENGTH_SHORT);
                return;
            }
            if (selectedCity == null) {
                ToastUtils.show(AddressSelectActivity.this, "请选择市", Toast.LENGTH_SHORT);
                return;
            }
            btnProvince.setSelected(false);
            btnCity.setSelected(false);
            btnArea.setSelected(true);
            mRecyclerView1.setVisibility(View.INVISIBLE);
            mRecyclerView2.setVisibility(View.INVISIBLE);
            llayoutAddress.setVisibility(View.VISIBLE);
            mRecyclerView3.setVisibility(View.VISIBLE);

        }
    };

}

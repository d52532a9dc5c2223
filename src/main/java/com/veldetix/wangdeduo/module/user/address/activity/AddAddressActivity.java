/*
 * Lets the user create a delivery address, or edit and delete an existing one. The start extras
 * pick the mode: initCommonTitleBar adds the delete action in edit mode, and getIntentData fills
 * the form from the passed AddressBean. The region comes from three chained pickers fed by the
 * bundled province file. Save and delete go through NetClient with request codes that
 * onLoadSuccess uses to toast, post the refresh event and close. The chosen province, city and
 * area live in fields shared by the pickers, the prefill and the save check.
 */
package com.veldetix.wangdeduo.module.user.address.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.user.address.bean.AddressBean;
import com.veldetix.wangdeduo.module.user.address.bean.JsonBean;
import com.veldetix.wangdeduo.widget.dialog.CommonConfirmDialog;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.RegexUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 新增/编辑收货地址。保存或删除成功后发送TypeEvent(20)，地址列表页收到后重新加载
 */
public class AddAddressActivity extends BaseActivity implements NetCallback {

    /**
     * 新增
     */
    private static final int TYPE_ADD = 0;
    /**
     * 编辑
     */
    private static final int TYPE_EDIT = 1;

    /**
     * Request codes echoed back to the NetCallback methods; onLoadSuccess uses them to tell a save
     * from a delete.
     */
    private static final int REQUEST_SAVE_ADDRESS = 1;
    private static final int REQUEST_DELETE_ADDRESS = 2;

    /**
     * 省市区数据，随应用打包在assets中
     */
    private static final String REGION_DATA_FILE = "province.json";

    /**
     * Form views, which must be found before getIntentData writes into them.
     */
    private EditText et_receiver;
    private EditText et_receiver_mobile;
    private TextView tv_region;
    private EditText et_address_detail;
    private CheckBox cb_default;
    private TextView tv_solid;

    /**
     * Created in initEventAndData with this activity as callback, so every response lands in the
     * NetCallback methods below.
     */
    private NetClient mNetClient;
    /**
     * Built on the first delete tap and reused on later ones.
     */
    private CommonConfirmDialog mDeleteDialog;

    /**
     * Either TYPE_ADD or TYPE_EDIT. Any other value behaves as add, since only TYPE_EDIT is
     * tested.
     */
    private int mType;
    /**
     * 编辑时的原地址，新增时为null
     */
    private AddressBean mAddressBean;

    /**
     * Parsed region tree, loaded once by getProvinces. It stays null until the first region picker
     * opens.
     */
    private List<JsonBean> mProvinces;
    /**
     * Chosen names, written only by setRegion. The save check reads an empty mArea as no region
     * chosen.
     */
    private String mProvince;
    private String mCity;
    private String mArea;

    /**
     * @param type 0 新增，1 编辑
     * @param bean 编辑的地址，新增时传null
     */
    public static void start(Context context, int type, AddressBean bean) {
        // The address goes in as a Serializable extra, so AddressBean must stay Serializable;
        // getIntentData casts it back.
        Intent intent = new Intent(context, AddAddressActivity.class);
        intent.putExtra("key_intent_type", type);
        intent.putExtra("key_intent_address_bean", bean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            DefaultTitleBar defaultTitleBar = (DefaultTitleBar) titleBar;
            // Reads the mode straight from the intent rather than from mType, so the title bar
            // does not depend on getIntentData having run.
            if (getIntent().getIntExtra("key_intent_type", TYPE_ADD) == TYPE_EDIT) {
                defaultTitleBar.setTitleText("编辑收货地址");
                defaultTitleBar.setRightText("删除");
                // Delete is offered only in edit mode, and showDeleteDialog still checks for a
                // missing address.
                defaultTitleBar.setOnRightClickListener(tv -> showDeleteDialog());
            } else {
                defaultTitleBar.setTitleText("新增收货地址");
            }
        }
    }

    @Override
    protected void initView() {
        et_receiver = findViewById(R.id.et_receiver);
        et_receiver_mobile = findViewById(R.id.et_receiver_mobile);
        tv_region = findViewById(R.id.tv_region);
        et_address_detail = findViewById(R.id.et_address_detail);
        cb_default = findViewById(R.id.cb_default);
        tv_solid = findViewById(R.id.tv_solid);
        // The shared bottom button is relabelled as save.
        tv_solid.setText("保存");
    }

    @Override
    protected void initEventAndData() {
        getIntentData();
        // Both clicks are routed to processClick by view id.
        tv_region.setOnClickListener(this);
        tv_solid.setOnClickListener(this);
        mNetClient = new NetClient(mActivity, this);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mType = intent.getIntExtra("key_intent_type", TYPE_ADD);
        mAddressBean = (AddressBean) intent.getSerializableExtra("key_intent_address_bean");
        // Add mode, or edit mode without an address, leaves the form empty and the region unset.
        if (mType != TYPE_EDIT || mAddressBean == null) {
            return;
        }
        et_receiver.setText(mAddressBean.name);
        et_receiver_mobile.setText(mAddressBean.phone);
        et_address_detail.setText(mAddressBean.adr_detail);
        // is_default 1 checks the box; any other value leaves it unchecked.
        cb_default.setChecked(mAddressBean.is_default == 1);
        // The region is prefilled only when all three parts are present. Otherwise mArea stays
        // null and saving asks for a region.
        if (mAddressBean.province != null && mAddressBean.city != null && mAddressBean.area != null) {
            setRegion(mAddressBean.province.name, mAddressBean.city.name, mAddressBean.area.name);
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_region:
                showProvincePicker();
                break;
            case R.id.tv_solid:
                doSaveClick();
                break;
        }
    }

    private void doSaveClick() {
        // Inputs are trimmed, so input of only spaces counts as empty.
        String name = et_receiver.getText().toString().trim();
        String phone = et_receiver_mobile.getText().toString().trim();
        String detail = et_address_detail.getText().toString().trim();
        // Checks run in form order and stop at the first failure, so only one toast shows.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(mActivity, "请输入收货人姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(mActivity, "请输入手机号");
            return;
        }
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.show(mActivity, "请输入正确格式的手机号");
            return;
        }
        // Only the area is tested, because setRegion always writes all three names together.
        if (TextUtils.isEmpty(mArea)) {
            ToastUtils.show(mActivity, "请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(detail)) {
            ToastUtils.show(mActivity, "请输入详细地址");
            return;
        }
        // The checkbox maps to 1 or 0 for the request.
        int isDefault = cb_default.isChecked() ? 1 : 0;
        // Edit keeps the address id and its tag, while add sends an empty tag. Both use
        // REQUEST_SAVE_ADDRESS, so one success branch covers them.
        if (mType == TYPE_EDIT && mAddressBean != null) {
            mNetClient.requestModifyAddress(REQUEST_SAVE_ADDRESS, mAddressBean.id, name, phone, mProvince, mCity, mArea,
                    detail, mAddressBean.tag, isDefault);
        } else {
            mNetClient.requestAddAddress(REQUEST_SAVE_ADDRESS, name, phone, mProvince, mCity, mArea, detail, "", isDefault);
        }
    }

    private void showDeleteDialog() {
        // There is nothing to delete without an original address.
        if (mAddressBean == null) {
            return;
        }
        if (mDeleteDialog == null) {
            mDeleteDialog = new CommonConfirmDialog(mActivity);
            // The listener reads mAddressBean when the user confirms, not when the dialog is
            // built.
            mDeleteDialog.setOnConfirmClickListener(v -> mNetClient.requestDeleteAddress(REQUEST_DELETE_ADDRESS, mAddressBean.id));
        }
        mDeleteDialog.show();
        mDeleteDialog.setTitle("提示");
        mDeleteDialog.setContent("确定删除该收货地址？");
        mDeleteDialog.setButtonVisible(true, true);
        mDeleteDialog.setButtonText("取消", "删除");
    }

    /*===========================================省市区选择===========================================*/

    /**
     * 依次选择省、市、区县，选完区县后写入tv_region
     */
    private void showProvincePicker() {
        // Loaded lazily on first use. An empty list means the file could not be read or parsed.
        final List<JsonBean> provinces = getProvinces();
        if (provinces.isEmpty()) {
            ToastUtils.show(mActivity, "地区数据加载失败");
            return;
        }
        // Each pick opens the next level: the chosen province goes to the city picker, then both
        // go to the area picker, and only the area pick writes the region. Backing out midway
        // leaves the previous region untouched.
        showPicker("选择省份", provinces, (options1, options2, options3, v) -> showCityPicker(provinces.get(options1)));
    }

    private void showCityPicker(final JsonBean province) {
        final List<JsonBean.CityBean> cities = province.getCity();
        // A province with no cities ends the chain silently, and the region stays as before.
        if (cities == null || cities.isEmpty()) {
            return;
        }
        showPicker("选择城市", cities, (options1, options2, options3, v) -> showAreaPicker(province, cities.get(options1)));
    }

    private void showAreaPicker(final JsonBean province, final JsonBean.CityBean city) {
        final List<JsonBean.CityBean.AreaBean> areas = city.getArea();
        // A city with no areas ends the chain the same way.
        if (areas == null || areas.isEmpty()) {
            return;
        }
        showPicker("选择区县", areas,
                (options1, options2, options3, v) -> setRegion(province.getName(), city.getName(), areas.get(options1).getAreaName()));
    }

    /**
     * Single-column picker: the chosen index arrives as options1, and each row shows the item's
     * getPickerViewText.
     */
    private <T> void showPicker(String title, List<T> items, OnOptionsSelectListener listener) {
        OptionsPickerView<T> pickerView = new OptionsPickerBuilder(mActivity, listener)
                .setTitleText(title)
                .build();
        pickerView.setPicker(items);
        pickerView.show();
    }

    /**
     * Only writer of the region fields, used by both the edit prefill and the area picker.
     */
    private void setRegion(String province, String city, String area) {
        mProvince = province;
        mCity = city;
        mArea = area;
        // The three names are joined by single spaces, e.g. province P, city C and area A show as
        // "P C A".
        tv_region.setText(province + " " + city + " " + area);
    }

    private List<JsonBean> getProvinces() {
        if (mProvinces == null) {
            // Set to an empty list before reading, so a failed read still leaves a non-null list.
            // Later calls then skip the read and return it empty.
            mProvinces = new ArrayList<>();
            // try-with-resources closes the reader whether parsing succeeds or fails.
            try (Reader reader = new InputStreamReader(getAssets().open(REGION_DATA_FILE), "UTF-8")) {
                List<JsonBean> provinces = new Gson().fromJson(reader, new TypeToken<List<JsonBean>>() {
                }.getType());
                // Gson returns null for an empty file, which keeps the empty list.
                if (provinces != null) {
                    mProvinces = provinces;
                }
            } catch (IOException | RuntimeException e) {
                // IO errors and Gson's runtime parse errors are only logged.
                e.printStackTrace();
            }
        }
        return mProvinces;
    }

    /*===========================================网络回调===========================================*/

    @Override
    public void onLoadStart(int requestCode, int method) {

    }

    @Override
    public void onLoadComplete(int requestCode, int method) {

    }

    @Override
    public void onNetworkFail(int requestCode, int method) {
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int method, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int method, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_SAVE_ADDRESS:
                ToastUtils.show(mActivity, "保存成功");
                break;
            case REQUEST_DELETE_ADDRESS:
                ToastUtils.show(mActivity, "删除成功");
                break;
            // Unknown request codes return before the event is posted and the activity finishes.
            default:
                return;
        }
        // Posted only after a save or delete succeeds, and the activity closes afterwards. Failure
        // paths stay open with just a toast.
        EventBus.getDefault().post(new TypeEvent(TypeEvent.REFRESH_ADDRESS_ACTIVITY));
        finish();
    }

    @Override
    public void onLoadFail(int requestCode, int method, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int method, ApiException e) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int method, ApiException e) {
        // Unknown errors show the message and the code joined by a colon, e.g. message "err" and
        // code 500 show as err:500.
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }
}

/*
 * Prefills three fields from an optional address extra and sends their trimmed text on submit. A
 * successful reply returns a fresh user-data object that carries only the saved address, then the
 * screen finishes.
 */
package com.obbelix.tutor.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.tutor.R;
import com.obbelix.tutor.model.AddressResponse;
import com.obbelix.tutor.model.RegistResponse;
import com.obbelix.tutor.model.UserAddressEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 收货地址：传入 EXTRA_ADDRESS（UserAddressEntity），保存后读回 EXTRA_USER_DATA（带 userAddress 的用户信息）。
 */
public class AddressActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Key of the optional UserAddressEntity used to prefill the form.
     */
    public static final String EXTRA_ADDRESS = "extra_address";

    /**
     * Key of the RegistResponse.DataEntity returned with RESULT_OK.
     */
    public static final String EXTRA_USER_DATA = "extra_user_data";

    private EditText nameEdit, phoneEdit, addressEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        nameEdit = (EditText) findViewById(R.id.skin_address_name_et);
        phoneEdit = (EditText) findViewById(R.id.skin_address_phone_et);
        addressEdit = (EditText) findViewById(R.id.skin_address_detail_et);
        findViewById(R.id.skin_address_submit_btn).setOnClickListener(this);
        // Without this extra the form starts empty; with it, each field shows the stored value.
        UserAddressEntity address = (UserAddressEntity) getIntent().getSerializableExtra(EXTRA_ADDRESS);
        if (address != null) {
            nameEdit.setText(address.getName());
            phoneEdit.setText(address.getPhone());
            addressEdit.setText(address.getAddress());
        }
    }

    @Override
    public void onClick(View v) {
        // No field is checked here, so empty strings are sent as they are; any rejection comes
        // back through ReplyListener as a toast.
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", nameEdit.getText().toString().trim());
        params.put("phone", phoneEdit.getText().toString().trim());
        params.put("address", addressEdit.getText().toString().trim());
        BBRequest request = new BBRequest(UploadHelper.getUploadUrl("5004"), params, AddressResponse.class,
                new ReplyListener<AddressResponse>(this) {
                    @Override
                    void onSuccess(AddressResponse response) {
                        // A new DataEntity is built with only userAddress set, so the caller
                        // should read just that field from it.
                        RegistResponse.DataEntity userData = new RegistResponse.DataEntity();
                        // Assumes getData() is non-null on a successful reply.
                        userData.setUserAddress(response.getData().getUserAddress());
                        setResult(RESULT_OK, new Intent().putExtra(EXTRA_USER_DATA, userData));
                        finish();
                    }
                });
        ImageManager.getInstance(getApplicationContext()).addRequest(request);
    }
}

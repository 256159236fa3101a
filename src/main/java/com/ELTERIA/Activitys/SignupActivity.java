package com.ELTERIA.Activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ELTERIA.Controller.AppController;
import com.ELTERIA.Models.MemberTypeResponseBean;
import com.ELTERIA.Models.PackageResponseBean;
import com.ELTERIA.R;
import com.ELTERIA.Services.ConnectivityReceiver;
import com.ELTERIA.Utils.BaseActivity;
import com.ELTERIA.Utils.DialoInterfaceClickListner;
import com.ELTERIA.Utils.PrefManager;
import com.ELTERIA.Utils.Utility;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {


    private TextInputEditText editUserName, editEmail, editlastName, editMobile;
    private TextInputEditText editPass, editConfirmPass;
    private String userEmail, userPass, userConfirmPass, userName, userMobile, lastName;
    private Button signup_btn;
    private String requestURL;
    private JSONObject  jObjectSignupData;
    private HashMap<String, String> params;
    private Toolbar toolbar;
    private Menu menu;
    JSONObject obj;
    JSONArray arr;
    private KProgressHUD hud;

    EditText input_otp;
    String otp;
    AlertDialog otpDialog;
    private TelephonyManager telephonyManager;
    private String imei_number;

    private RelativeLayout rlMember;
    private RelativeLayout rl_package;
    private MaterialSpinner spinType;
    private MaterialSpinner spinPackage;
    private AVLoadingIndicatorView pd_package, pd_type;



    private List<String> packageList = new ArrayList<>();
    private String packageId = "";
    private String memberTypeId = "";

    private List<String> memberTypeList = new ArrayList<>();



    private List<PackageResponseBean> packageListModel = new ArrayList<>();
    private List<MemberTypeResponseBean> memberTypeListModel = new ArrayList<>();

    private Bundle bundle;
    private PrefManager prefManager;
    String UserID;
    String Password;
    private String first_name;
    private String email;
    String txnPassword = "";

    private String fbId = "";
    private String regBy = "";

    private String memberTypeName;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_layout);
        try {
            bundle = getIntent().getExtras();
            if (bundle != null) {

                if (bundle.containsKey("fname")) {
                    first_name = bundle.getString("fname");
                }
                if (bundle.containsKey("id")) {
                    fbId = bundle.getString("id");
                }
                if (bundle.containsKey("regBy")) {
                    regBy = bundle.getString("regBy");
                }
            }

            bindViews();
            setDeviceImei();


            signup_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userName = editUserName.getText().toString().trim();
                    lastName = editlastName.getText().toString().trim();
                    userMobile = editMobile.getText().toString().trim();
                    userEmail = editEmail.getText().toString().trim();
                    userPass = editPass.getText().toString().trim();
                    userConfirmPass = editConfirmPass.getText().toString().trim();


                    if (validateName() && validateLastName() && validateMobile() && validateEmail() && validatePass() && validateConfirmPass()) {

                        txnPassword = String.format(Locale.US, "%04d", new SecureRandom().nextInt(10000));


                        if (regBy.equals("Member")) {

                            int pos = spinType.getSelectedIndex();
                            if (pos > 0) {
                                memberTypeId = memberTypeListModel.get(pos - 1).getMemberTypeId();
                                memberTypeName = memberTypeListModel.get(pos - 1).getMembertypename();

                            } else {
                                Toast.makeText(SignupActivity.this, "Select Member Type", Toast.LENGTH_SHORT).show();
                                return;
                            }



                            int packagePos = spinPackage.getSelectedIndex();
                            if (packagePos > 0)
                                packageId = packageListModel.get(packagePos - 1).getPackageID();
                            else {
                                Toast.makeText(SignupActivity.this, "Select Package", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else { //self
                            memberTypeId = "5";
                            memberTypeName = "Retailer";
                        }


                        JSONObject jobject = new JSONObject();
                        try {
                            jobject.put("MethodName", "registrationotp");
                            jobject.put("UserID", userMobile);
                            params = new HashMap<>();
                            params.put("Request", jobject.toString());
                            Log.d("registrationotp", params.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hud.show();
                        execute(Request.Method.POST, AppController.domain_otp, params, "registrationotp");


                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getMemberType() {
        try {
            JSONObject json_request;
            try {
                json_request = new JSONObject();

                json_request.put("MethodName", "getmembertype");

                params = new HashMap<>();
                params.put("Request", json_request.toString());
                Log.d("String Request", params.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            pd_package.setVisibility(View.VISIBLE);
            execute(Request.Method.POST, AppController.domainName_base_retrofit + AppController.domainNameSignUP, params,
                    "getmembertypeList");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void btnCancel() {
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindViews() {
        try {

            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setMaxProgress(100);

            hud.setProgress(90);



            prefManager = new PrefManager(getApplicationContext());
            // get user data from session
            HashMap<String, String> user = prefManager.getUserDetails();

            UserID = user.get("userId");
            Password = user.get("password");

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);


            requestURL = AppController.domainName;


            jObjectSignupData = new JSONObject();
            editUserName = findViewById(R.id.input_full_name);
            editlastName = findViewById(R.id.input_last_name);
            editMobile = findViewById(R.id.input_mobile_number);
            editEmail = findViewById(R.id.input_emailId);
            editPass = findViewById(R.id.input_pass);
            editConfirmPass = findViewById(R.id.input_confirm_pass);
            rlMember = findViewById(R.id.rl_spin_type);


            signup_btn = findViewById(R.id.signup);

            if (bundle != null) {
                editUserName.setText(first_name);
                editEmail.setText(email);
            }

            pd_package = findViewById(R.id.pdPackage);
            pd_type = findViewById(R.id.pdType);
            spinType = findViewById(R.id.spin_type);
            spinPackage = findViewById(R.id.spin_package);
            rl_package = findViewById(R.id.rl_spin_package);


            if (regBy.equals("Self")) {
                rl_package.setVisibility(View.GONE);
                rlMember.setVisibility(View.GONE);
            } else {
                rl_package.setVisibility(View.VISIBLE);
                rlMember.setVisibility(View.VISIBLE);
                getPackageList();
                getDownlineMemberType();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getPackageList() {
        try {
            JSONObject json_request;
            try {
                HashMap<String, String> user = prefManager.getUserDetails();
                String userId = user.get("userId");
                String password = user.get("password");

                json_request = new JSONObject();
                json_request.put("UserID", userId);
                json_request.put("Password", password);
                json_request.put("MethodName", "Getpackage");


                params = new HashMap<>();
                params.put("Request", json_request.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            pd_package.setVisibility(View.VISIBLE);
            execute(Request.Method.POST, AppController.domainName_base_retrofit + AppController.domainNameSignUP, params,
                    "GetPackageMember");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getDownlineMemberType() {
        try {
            JSONObject json_request;
            try {
                HashMap<String, String> user = prefManager.getUserDetails();
                String userId = user.get("userId");
                String password = user.get("password");

                json_request = new JSONObject();
                json_request.put("UserID", userId);
                json_request.put("Password", password);
                json_request.put("MethodName", "Getdownlinemembertype ");

                params = new HashMap<>();
                params.put("Request", json_request.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            pd_package.setVisibility(View.VISIBLE);
            execute(Request.Method.POST, AppController.domainName_base_retrofit + AppController.domainNameSignUP, params,
                    "GetdownlinemembertypeList");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean validateName() {
        try {
            if (!TextUtils.isEmpty(userName)) {
                return true;
            } else {
                editUserName.setError("User Name can't be blank");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean validateLastName() {
        try {
            if (!TextUtils.isEmpty(lastName)) {
                return true;
            } else {
                editlastName.setError("User Last Name can't be blank");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean validateEmail() {
        try {
            if (!TextUtils.isEmpty(userEmail) && Patterns.EMAIL_ADDRESS.matcher(userEmail).matches()) {
                return true;
            } else {
                editEmail.setError("Enter Valid Email");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean validateMobile() {
        try {
            if (!TextUtils.isEmpty(userMobile) && Patterns.PHONE.matcher(userMobile).matches() && (userMobile.length() == 10)) {
                return true;
            } else {
                editMobile.setError("Enter Valid Mobile Number");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean validatePass() {
        try {
            if (!TextUtils.isEmpty(userPass) && userPass.length() >= 6) {
                return true;
            } else {
                editPass.setError("Password can't be blank & Min. 6 Digits.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean validateConfirmPass() {
        try {
            if (userPass.equals(userConfirmPass)) {
                return true;
            } else {
                editConfirmPass.setError("Password and Confirm Password can't be match");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onResponseHandler(String str, String method) {
        try {
            hud.dismiss();
            Log.d("Response String ", str);
            hud.dismiss();
            pd_package.setVisibility(View.GONE);
            pd_type.setVisibility(View.GONE);
            Log.e("Response String", str);
            switch (method) {
                case "GetPackageMember": {
                    packageListModel.clear();
                    packageList.clear();
                    try {
                        arr = new JSONArray(str);
                        packageList.add("Select Package");
                        for (int i = 0; i < arr.length(); i++) {
                            obj = arr.getJSONObject(i);
                            if (obj.getString("Status").equals("0")) {

                                PackageResponseBean model = new PackageResponseBean();

                                model.setStatus(obj.getString("Status"));
                                model.setPackageID(obj.getString("PackageID"));
                                model.setPackageName(obj.getString("PackageName"));
                                packageListModel.add(model);
                                packageList.add(obj.getString("PackageName"));


                            } else {
                                Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    spinPackage.setItems(packageList);
                    spinPackage.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                            if (position > 0)
                                packageId = packageListModel.get(position - 1).getPackageID();
                            else
                                packageId = "";
                        }
                    });
                    break;

                }



                case "memberRegistration":
                    try {

                        arr = new JSONArray(str);
                        for (int i = 0; i < arr.length(); i++) {
                            obj = arr.getJSONObject(i);
                            if (obj.getString("Status").equals("0")) {
                                Toast.makeText(this, obj.getString("Description"), Toast.LENGTH_SHORT).show();
                                Utility.getInstance().showDialogAlert(this,
                                        "Registration..!",
                                        obj.getString("Description") + "\nTransaction Password: " + txnPassword, "Ok",
                                        new DialoInterfaceClickListner() {
                                            @Override
                                            public void onclick(boolean yes, String value) {

                                                if (regBy.equals("Member"))
                                                    finish();
                                                else {
                                                    JSONObject obj = new JSONObject();
                                                    try {
                                                        obj.put("MethodName", "GetLoginDetails");
                                                        obj.put("UserID", userMobile);
                                                        obj.put("Password", userPass);
                                                        obj.put("IPAddress", getMobileIPAddress());
                                                        obj.put("AppType", "B2B");

                                                        params = new HashMap<>();
                                                        params.put("Request", obj.toString());
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    hud.show();
                                                    execute(Request.Method.POST, requestURL, params, "getLogin");
                                                }
                                            }
                                        });

                            } else {
                                Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "GetdownlinemembertypeList":
                    try {
                        arr = new JSONArray(str);
                        memberTypeList.add("Select MemberType");
                        for (int i = 0; i < arr.length(); i++) {
                            obj = arr.getJSONObject(i);
                            if (obj.getString("Status").equals("0")) {

                                MemberTypeResponseBean model = new MemberTypeResponseBean();

                                model.setMembertypename(obj.getString("MemberTypeName"));
                                model.setMemberTypeId(obj.getString("MemberTypeID"));
                                memberTypeListModel.add(model);
                                memberTypeList.add(obj.getString("MemberTypeName"));

                            } else {
                                Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"),
                                        Snackbar.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (memberTypeList != null && memberTypeList.size() > 0) {
                        spinType.setItems(memberTypeList);
                        spinType.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                                if (position > 0) {
                                    memberTypeId = memberTypeListModel.get(position - 1).getMemberTypeId();
                                    memberTypeName = memberTypeListModel.get(position - 1).getMembertypename();
                                    Log.d("MemberTypeName", memberTypeListModel.get(position - 1).getMembertypename() + " ----" + memberTypeName);
                                } else {
                                    memberTypeId = "";
                                    memberTypeName = "";
                                }
                            }
                        });
                    }
                    break;

                case "registrationotp": {
                    try {
                        arr = new JSONArray(str);
                        obj = arr.getJSONObject(0);

                        if (obj.getInt("Status") == 0) {
                           OTPPopup();

                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }

                case "GetOTPVerify": {
                    try {
                        arr = new JSONArray(str);
                        obj = arr.getJSONObject(0);
                        if (obj.getInt("Status") == 0) {
                            getRegistration();

                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }

                case "getLogin": {
                    try {
                        arr = new JSONArray(str);
                        obj = arr.getJSONObject(0);
                        if (obj.getString("Status").equals("0")) {
                            prefManager.createUserDetails(obj.getString("FirstName"),
                                    obj.getString("Mobile"),
                                    obj.getString("PackageID"),
                                    obj.getString("MemberID"),
                                    obj.getString("Email"),
                                    obj.getString("LastName"),
                                    obj.getString("Address"),
                                    userMobile,
                                    userPass,
                                    obj.getString("DateOfBirth"),
                                    getMobileIPAddress(),
                                    imei_number,obj.getString("MemberTypeID"));
                            Toast.makeText(this, "Login Successfully", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SignupActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }

                case "getmembertypeList":
                    try {
                        arr = new JSONArray(str);
                        memberTypeList.add("Select Member Type");
                        for (int i = 0; i < arr.length(); i++) {
                            obj = arr.getJSONObject(i);
                            if (obj.getString("Status").equals("0")) {

                                MemberTypeResponseBean model = new MemberTypeResponseBean();

                                model.setMemberTypeId(obj.getString("MemberTypeID"));
                                model.setMembertypename(obj.getString("MemberTypeName"));
                                memberTypeListModel.add(model);
                                memberTypeList.add(obj.getString("MemberTypeName"));

                            } else {
                                Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"),
                                        Snackbar.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (memberTypeList != null && memberTypeList.size() > 0) {
                        spinType.setItems(memberTypeList);
                        spinType.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                                if (position > 0) {
                                    memberTypeId = memberTypeListModel.get(position - 1).getMemberTypeId();
                                    memberTypeName = memberTypeListModel.get(position - 1).getMembertypename();
                                    Log.d("MemberTypeName", memberTypeListModel.get(position - 1).getMembertypename());
                                } else {
                                    memberTypeId = "";
                                    memberTypeName = "";
                                }
                            }
                        });
                    }
                    break;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getRegistration() {
        try {
            if (regBy.equals("Member")) {
                jObjectSignupData.put("MethodName", "Domemberregistration");
                jObjectSignupData.put("UserID", UserID);
                jObjectSignupData.put("Password", Password);
                jObjectSignupData.put("PackageID", packageId);
            } else {
                jObjectSignupData.put("MethodName", "membersignup");
            }
            jObjectSignupData.put("MemberTypeID", memberTypeId);
            jObjectSignupData.put("FirstName", userName);
            jObjectSignupData.put("LastName", lastName);
            jObjectSignupData.put("MemberMobile", userMobile);
            jObjectSignupData.put("MemberEmail", userEmail);
            jObjectSignupData.put("MemberPassword", userPass);
            jObjectSignupData.put("MemberTransactionPassword", txnPassword);
            jObjectSignupData.put("MemberTypeName", memberTypeName);

            params = new HashMap<>();
            params.put("Request", jObjectSignupData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (validateName() && validateLastName()  && validateMobile() && validateEmail() && validatePass() && validateConfirmPass()) {
            hud.show();
            execute(Request.Method.POST, AppController.domainName_base_retrofit + AppController.domainNameSignUP, params, "memberRegistration");
        }
    }

    private void OTPPopup() {
        if (otpDialog != null) otpDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.custom_alert, null);
        builder.setView(view);
        otpDialog = builder.create();
        otpDialog.setCanceledOnTouchOutside(false);
        otpDialog.show();

        Button btnSubmit = view.findViewById(R.id.btn_submit);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        input_otp = view.findViewById(R.id.input_otp);
        TextView resend = view.findViewById(R.id.resend);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpDialog.dismiss();
            }
        });
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jobject = new JSONObject();
                try {
                    jobject.put("MethodName", "registrationotp");
                    jobject.put("UserID", userMobile);
                    params = new HashMap<>();
                    params.put("Request", jobject.toString());
                    Log.d("registrationotp", params.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hud.show();
                execute(Request.Method.POST, AppController.domain_otp, params, "registrationotp");
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp = input_otp.getText().toString().trim();

                JSONObject jobject = new JSONObject();
                try {
                    jobject.put("MethodName", "GetOTPVerify");
                    jobject.put("UserID", userMobile);
                    jobject.put("SixDigitOTP", otp);
                    jobject.put("DeviceID", AppController.DeviceID);
                    params = new HashMap<>();
                    params.put("Request", jobject.toString());
                    Log.d("GetOTPVerify", params.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (validateOtp()) {
                    otpDialog.dismiss();
                    hud.show();
                    execute(Request.Method.POST, AppController.domain_otp, params, "GetOTPVerify");
                }

            }
        });

    }

    private boolean validateOtp() {
        if (!TextUtils.isEmpty(otp)) {
            return true;
        } else {
            input_otp.setError("Otp can't be blank");
        }

        return false;
    }

    @Override
    public void onErrorHandler(VolleyError error, String method) {
        hud.dismiss();
        pd_package.setVisibility(View.GONE);
        pd_type.setVisibility(View.GONE);
        Snackbar.make(findViewById(R.id.toolbar), "Unable to reach the server, please try again", Snackbar.LENGTH_LONG).show();
        Log.e("Volley Error", method);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet",
                    Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected())
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        Utility.getInstance().checkValidSession(this);
    }


    //get mobile IP Address method
    public String getMobileIPAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        //Return IP Address
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("IP Address", "Exception in Get IP Address: " + ex.toString());
        }

        return null;
    }

    private void setDeviceImei() {

        imei_number = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}

/*
 * Runs the grid of payment services on a home tab and drives the multi-step server checks behind
 * three of its tiles. A tap on a tile looks up that tile's service type id and then either opens a
 * screen for that service or starts a chain of requests. Each request is sent through execute with
 * a tag, and the reply comes back to onResponseHandler under that same tag. The handler for each
 * reply picks the next request, so the chain moves from one tag to the next. The chains end by
 * opening a login or upload screen, the AEPS dashboard, or the external Micro ATM activity.
 * Results from those last two come back through onActivityResult, and the Micro ATM result is
 * turned into a receipt screen.
 */
package com.ELTERIA.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ELTERIA.Activitys.BroadBandActivity;
import com.ELTERIA.Activitys.DTHActivity;
import com.ELTERIA.Activitys.DatacardActivity;
import com.ELTERIA.Activitys.ElectricityActivity;
import com.ELTERIA.Activitys.GASActivity;
import com.ELTERIA.Activitys.InsuranceActivity;
import com.ELTERIA.Activitys.LandlineActivity;
import com.ELTERIA.Activitys.MainActivity;
import com.ELTERIA.Activitys.MobileActivity;
import com.ELTERIA.Activitys.ReciptActivity;
import com.ELTERIA.Activitys.UploadActivity;
import com.ELTERIA.Activitys.WaterActivity;
import com.ELTERIA.Adapter.RechargeListAdapter;
import com.ELTERIA.Controller.AppController;
import com.ELTERIA.R;
import com.ELTERIA.Utils.BaseFragment;
import com.ELTERIA.Utils.DialoInterfaceClickListner;
import com.ELTERIA.Utils.GridSpacingItemDecoration;
import com.ELTERIA.Utils.PrefManager;
import com.ELTERIA.Utils.RecyclerTouchListener;
import com.ELTERIA.Utils.Utility;
import com.ELTERIA.dmtNew.Activity.DmtNewLogin;
import com.ELTERIA.pan.PANActivity;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;

import org.egram.aepslib.DashboardActivity;
import org.egram.microatm.other.util;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network step here is asynchronous and keeps its state in fields. A later step in a chain
 * reads values that an earlier reply stored, so the steps only work in the order that
 * onResponseHandler calls them.
 */
public class Payment_recharge_Fragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Shared by most tile launches and by the response handlers, and overwritten each time. It
     * only holds the intent that is about to be started.
     */
    private Intent rechargeIntent;
    private RecyclerView rechargeRecyclerView;
    private PrefManager prefManager;
    private Context context;
    /**
     * Each Call* method and getClientRefId replace this with a new spinner before sending.
     * onResponseHandler and onErrorResponseHandler dismiss whichever spinner was created last, so
     * each request must set it before calling execute.
     */
    private KProgressHUD hud;
    /**
     * Loaded from PrefManager in onCreateView and reloaded in CallAPIValidateMerchant.
     * CallAPICheckKYC and CallAPIMicroATM put them into their request JSON.
     */
    private String requestURL, UserID, Password;
    /**
     * Only CallAPIMicroATM and CallAPIValidateMerchant build their request in this field. The
     * other request methods use a local map of the same name.
     */
    HashMap<String, String> params;
    /**
     * Filled from the BC details by either the getbcdetailsmicroatmRQ reply or the
     * validateMerchantAEPS reply. Both flows read the same fields afterwards, so the values come
     * from whichever of those replies arrived last.
     */
    String saltKey, secretKey, bcId, bcEmail, bcPhone, cpID;

    /**
     * Request code that startActivityForResult uses for the external Micro ATM activity.
     * onActivityResult matches on it.
     */
    int MICRO_CODE = 130;
    /**
     * Set from the "data" field of the Getreferenceid reply. The receipt later gets it as
     * "clientrefid2", next to the client ref id that the external activity returns.
     */
    private String clientRefId = "";
    /**
     * This list and the two below it are replaced with the lists from AppController in
     * onCreateView. Index i in each list describes the same tile.
     */
    private ArrayList<String> serviceTypeId = new ArrayList<>();
    private ArrayList<String> serviceName = new ArrayList<>();
    private ArrayList<Integer> serviceIcon = new ArrayList<>();
    int AEPS_CODE = 65;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_payment_recharge_, container, false);
        // The host activity, kept for toasts, intents, dialogs and the location service lookup.
        context = getActivity();

        rechargeRecyclerView = rootView.findViewById(R.id.recharge_list_item);
        prefManager = new PrefManager(getActivity());
        // The stored credentials go into the KYC and Micro ATM detail requests.
        HashMap<String, String> user = prefManager.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");


        // The adapter only gets the names and icons, while serviceTypeId decides what a tap does.
        // All three lists must therefore have the same length and order, or a tile runs another
        // service's action.
        serviceName = AppController.serviceNameFinal;
        serviceIcon = AppController.serviceIconFinal;
        serviceTypeId = AppController.serviceTypeId;
        RechargeListAdapter mAdapter = new RechargeListAdapter(serviceName, serviceIcon);
        // Four columns; spanCount below must stay equal to this so the spacing decoration lines up
        // with the grid.
        rechargeRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));

        int spanCount = 4;
        int spacing = 5;
        boolean includeEdge = true;
        // Adds 5 units of spacing between items, and around the outer edge because includeEdge is
        // true.
        rechargeRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));

        rechargeRecyclerView.setAdapter(mAdapter);

        // The position reported by the touch listener is the adapter position, and it indexes
        // straight into serviceTypeId.
        rechargeRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, rechargeRecyclerView, new MainActivity.ClickListener() {

            @Override
            public void onClick(View view, final int position) {

                // The service type id is a string that is parsed again in each branch. Ids 1 to 9,
                // 12, 13 and 17 open screens, 18, 19 and 21 start request chains, and 10 shows a
                // notice. Id 11 does nothing, and any other id shows a toast with the tapped
                // position.
                if(Integer.parseInt(serviceTypeId.get(position))==1){
                    Intent intent = new Intent(context, MobileActivity.class);
                    // Ids 1 and 2 both open MobileActivity, and only this "plan" extra ("pre" or
                    // "post") tells them apart.
                    intent.putExtra("plan", "pre");
                    // setFlags replaces any flags already on the intent, while ids 12, 13 and 17
                    // use addFlags with CLEAR_TOP as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    // Called after startActivity so the fade applies to the transition that was
                    // just started.
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }else if(Integer.parseInt(serviceTypeId.get(position))==2){
                    Intent intent = new Intent(context, MobileActivity.class);
                    intent.putExtra("plan", "post");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }else if(Integer.parseInt(serviceTypeId.get(position))==3){
                    // Ids 3 and 4 both open DatacardActivity with identical intents, so nothing in
                    // the intent tells the two tiles apart.
                    rechargeIntent = new Intent(context, DatacardActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }else if(Integer.parseInt(serviceTypeId.get(position))==4){
                    rechargeIntent = new Intent(context, DatacardActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }else if(Integer.parseInt(serviceTypeId.get(position))==5){
                    rechargeIntent = new Intent(context, DTHActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }else if(Integer.parseInt(serviceTypeId.get(position))==6){
                    rechargeIntent = new Intent(context, LandlineActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }else if(Integer.parseInt(serviceTypeId.get(position))==7){
                    rechargeIntent = new Intent(context, ElectricityActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }else if(Integer.parseInt(serviceTypeId.get(position))==8){
                    rechargeIntent = new Intent(context, GASActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }else if(Integer.parseInt(serviceTypeId.get(position))==9){
                    rechargeIntent = new Intent(context, InsuranceActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }else if(Integer.parseInt(serviceTypeId.get(position))==10){
                    // Id 10 only shows a snackbar anchored to the tapped view; no screen is
                    // opened.
                    Snackbar.make(view, "Coming Soon!", Snackbar.LENGTH_LONG).show();

                }else if(Integer.parseInt(serviceTypeId.get(position))==11){


                }else if(Integer.parseInt(serviceTypeId.get(position))==12){
                    rechargeIntent = new Intent(context, WaterActivity.class);
                    // From this tile on, the flags are added to the intent's flags with CLEAR_TOP
                    // and CLEAR_TASK together.
                    rechargeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }else if(Integer.parseInt(serviceTypeId.get(position))==13){
                    rechargeIntent = new Intent(context, PANActivity.class);
                    rechargeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }else if(Integer.parseInt(serviceTypeId.get(position))==17){

                    rechargeIntent = new Intent(context, BroadBandActivity.class);
                    rechargeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }else if(Integer.parseInt(serviceTypeId.get(position))==18){
                    // Starts the Micro ATM chain: validateMerchant, then getbcdetailsmicroatmRQ,
                    // then bcidcheckMicroATM, optionally deductchargesMicroATM, then the device
                    // checks, Getreferenceid and the external activity.
                    CallAPIValidateMerchant();

                }else if(Integer.parseInt(serviceTypeId.get(position))==19){
                    // Starts the AEPS chain: validateMerchantAEPS, then bcidcheckviaMobileAEPS,
                    // optionally deductcharges_MobileAEPS, then the dashboard.
                    CallAPIValidateMerchantAEPS();

                }
                else if(Integer.parseInt(serviceTypeId.get(position))==21){
                    // Starts the KYC check, whose reply decides between the DmtNewLogin screen and
                    // the upload prompt.
                    CallAPICheckKYC("");


                }

                else{ Toast.makeText(context, "click "+position, Toast.LENGTH_SHORT).show();}

            }
        }));

        return rootView;
    }

    /**
     * Posts a GetKYC request with the stored credentials to domainName, tagged GetKYCRequest. The
     * handler for that tag expects a JSON array whose first element has a "Status" field.
     */
    private void CallAPICheckKYC(String s) {
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(120);
        try{
            JSONObject jsonObject = new JSONObject();
            // This server takes one form field, "Request", that holds the JSON text. That is
            // unlike the flat fields sent to the Micro ATM and AEPS domains.
            jsonObject.put("MethodName", "GetKYC");
            jsonObject.put("UserID", UserID);
            jsonObject.put("Password", Password);

            HashMap<String, String> params = new HashMap<>();
            params.put("Request", jsonObject.toString());
            // The spinner is shown before sending so that the reply or error handler has a spinner
            // to dismiss.
            hud.show();
            execute(Request.Method.POST, AppController.domainName, params,"GetKYCRequest");
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Second Micro ATM step, run only after validateMerchant returns "TXN". It asks domainName for
     * the BC details, sending the merchant ID and Micro ATM key inside the wrapped Request JSON
     * together with the user's credentials.
     */
    private void CallAPIMicroATM() {
        try{
            hud = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setMaxProgress(100);
            hud.setProgress(120);

            params = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("MethodName", "getbcdetailsmicroatm");
            jsonObject.put("UserID", UserID);
            jsonObject.put("Password", Password);
            jsonObject.put("MerchantID", AppController.merchantID);
            jsonObject.put("MerchantKey", AppController.merchantKeyMicroATM);
            params.put("Request", jsonObject.toString());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // These two calls sit outside the try, so the request is still sent if building the JSON
        // throws. In that case params holds whatever was put into it before the failure.
        hud.show();
        execute(Request.Method.POST, AppController.domainName, params,"getbcdetailsmicroatmRQ");
    }

    /**
     * First Micro ATM step. It posts flat fields (method validateuser, merchant ID and Micro ATM
     * key) to domainMicroATM, and the reply arrives under validateMerchant.
     */
    private void CallAPIValidateMerchant() {
        try{
            hud = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setMaxProgress(100);
            hud.setProgress(120);

            requestURL = AppController.domainName;
            prefManager = new PrefManager(getActivity());

            // Reloads the credentials into the fields. They are not sent in this request, but
            // CallAPIMicroATM, the next step, sends them.
            HashMap<String, String> user = prefManager.getUserDetails();
            UserID = user.get("userId");
            Password = user.get("password");

            params = new HashMap<>();
            params.put("MethodName", "validateuser");
            params.put("MerchantID", AppController.merchantID);
            params.put("MerchantKey", AppController.merchantKeyMicroATM);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        hud.show();
        execute(Request.Method.POST, AppController.domainMicroATM, params,"validateMerchant");
    }

    @Override
    public void onResponseHandler(String result, String cmd) {

        JSONObject jObj = null;
        String status = "";
        // Dismissed first, so every reply closes the spinner, even one that fails to parse.
        hud.dismiss();

        try {
            switch (cmd) {

                case "validateMerchant":
                    try {
                        jObj = new JSONObject(result);
                        // getString throws JSONException when the key is absent. The catch below
                        // then ends this case without any message to the user.
                        status = jObj.getString("statuscode");

                        if (status.equalsIgnoreCase("TXN")) {

                            // Success moves the chain on to the BC details request, which shows
                            // its own spinner.
                            CallAPIMicroATM();

                        }else{
                            // On failure the server's "status" text is shown, and the chain stops
                            // here.
                            Toast.makeText(context, jObj.getString("status"), Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;

                case "GetKYCRequest":
                    try {
                        // The GetKYC reply is an array, and only element 0 is read.
                        JSONArray jsonArray = new JSONArray(result);
                        jObj = jsonArray.getJSONObject(0);
                        status = jObj.getString("Status");

                        // Status "0" counts as KYC done; any other status leads to the upload
                        // prompt.
                        if (status.equalsIgnoreCase("0")) {
                            rechargeIntent = new Intent(context, DmtNewLogin.class);
                            rechargeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(rechargeIntent);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        }else{
                            // The listener opens UploadActivity only when the dialog reports true;
                            // otherwise nothing happens.
                            Utility.getInstance().showDialogAlert(context, "KYC Not Completed", "Please upload kyc first", "No", "UploadKYC",  new DialoInterfaceClickListner() {
                                @Override
                                public void onclick(boolean status, String msg) {
                                    if(status){
                                        rechargeIntent = new Intent(context, UploadActivity.class);
                                        rechargeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(rechargeIntent);
                                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    }
                                }
                            });

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;

                case "Getreferenceid":
                    try {
                        jObj = new JSONObject(result);
                        // The raw reference id reply is logged under the same tag that the Micro
                        // ATM result uses later.
                        Log.d("mATMResponse", result);

                        status = jObj.getString("statuscode");
                        if (status.equalsIgnoreCase("TXN")) {

                            // Kept in a field because onActivityResult puts it on the receipt as
                            // "clientrefid2".
                            clientRefId = jObj.getString("data");
                            Intent intent = new Intent();
                            // The target is addressed by package and class name in another app.
                            // CallIntentMicroATM checked that this package is installed before
                            // this request was sent.
                            intent.setComponent(new ComponentName("org.egram.microatm",
                                    "org.egram.microatm.BluetoothMacSearchActivity"));
                            // Extra keys are case-sensitive and are sent exactly as spelled. They
                            // are all lower case here, unlike the keys in CallIntent_AEPS.
                            intent.putExtra("saltkey", saltKey);
                            intent.putExtra("secretkey", secretKey);
                            intent.putExtra("bcid", bcId);
                            // "userid" is given the BC registration id, the same value as "bcid".
                            intent.putExtra("userid", bcId);
                            intent.putExtra("bcemailid", bcEmail);
                            intent.putExtra("phone1", bcPhone);
                            // This is the same "data" value that was just stored in clientRefId.
                            intent.putExtra("clientrefid", jObj.getString("data"));
                            // vendorid, udf2, udf3 and udf4 are sent empty, and udf1 repeats the
                            // BC phone number.
                            intent.putExtra("vendorid", "");
                            intent.putExtra("udf1", bcPhone);
                            intent.putExtra("udf2", "");
                            intent.putExtra("udf3", "");
                            intent.putExtra("udf4", "");
                            // The outcome returns to onActivityResult with MICRO_CODE.
                            startActivityForResult(intent, MICRO_CODE);
                        }else{
                            Toast.makeText(context, jObj.getString("status"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                    break;

                case "getbcdetailsmicroatmRQ":
                    try{
                        JSONArray jsonArray = new JSONArray(result);
                        jObj = jsonArray.getJSONObject(0);
                        status = jObj.getString("Status");

                        if (status.equalsIgnoreCase("0")) {
                            // "Description" holds JSON text for an array, and element 0 of that
                            // array is itself a JSON string. That is why there is a second parse.
                            // For example, a Description of ["{\"SaltKey\":\"a\"}"] gives an
                            // object whose SaltKey is "a".
                            String description = jObj.getString("Description");
                            JSONArray descriptionArray = new JSONArray(description);
                            JSONObject jsonObject = new JSONObject(descriptionArray.getString(0));

                            saltKey = jsonObject.getString("SaltKey");
                            bcId = jsonObject.getString("BCRegistrationId");
                            bcEmail= jsonObject.getString("Email");
                            bcPhone= jsonObject.getString("Mobile");
                            secretKey= jsonObject.getString("SecretKey");
                            cpID = jsonObject.getString("CPId");

                            // The BC id has just been stored, so the bcidcheck request can send
                            // it.
                            CallAPICheckBCID_MicroATM();

                        }else{
                            // The error text is read from a key that contains a space, "Error
                            // Description". The dialog's listener does nothing.
                            Utility.getInstance().showDialogAlert(getActivity(), "Alert..!", jObj.getString("Error Description"), "Ok", new DialoInterfaceClickListner() {
                                @Override
                                public void onclick(boolean status, String msg) {
                                }
                            });
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                case "bcidcheckMicroATM":
                    try {
                        jObj = new JSONObject(result);
                        status = jObj.getString("statuscode");

                        if (status.equalsIgnoreCase("TXN")) {
                            // "data" of "1" means the BC is already active, so the device checks
                            // start at once. "0" asks to charge for activation, and any other
                            // value does nothing.
                            if(jObj.getString("data").equalsIgnoreCase("1")){
                                CallIntentMicroATM();

                            }else if(jObj.getString("data").equalsIgnoreCase("0")){

                                // Only a true result from the dialog sends the deduct charges
                                // request; otherwise the chain stops.
                                Utility.getInstance().showDialogAlert(context, "OnBoard Activation Conformation", "Deduct activation charge", "No", "Yes", new DialoInterfaceClickListner() {
                                    @Override
                                    public void onclick(boolean status, String msg) {
                                        if (status){
                                            CallAPIDeductChargeMicroATM();

                                        }
                                    }
                                });
                            }

                        }else{
                            Toast.makeText(context, jObj.getString("status"), Toast.LENGTH_SHORT).show();
                        }

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;

                case "deductchargesMicroATM":
                    try {
                        jObj = new JSONObject(result);
                        status = jObj.getString("statuscode");

                        if (status.equalsIgnoreCase("TXN")) {

                            // Only "000" in "data" continues to the device checks. A "TXN" reply
                            // with other data ends silently.
                            if(jObj.getString("data").equalsIgnoreCase("000")){
                                CallIntentMicroATM();
                            }

                        }else{
                            Toast.makeText(context, jObj.getString("status"), Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;

                case "deductcharges_MobileAEPS":
                    try {
                        jObj = new JSONObject(result);
                        status = jObj.getString("statuscode");

                        if (status.equalsIgnoreCase("TXN")) {

                            // Same rule as the Micro ATM charge: only "000" opens the dashboard.
                            if(jObj.getString("data").equalsIgnoreCase("000")){
                                CallIntent_AEPS();
                            }

                        }else{
                            Toast.makeText(context, jObj.getString("status"), Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;

                    //AEPS
                case "validateMerchantAEPS":
                    try{
                        JSONArray jsonArray = new JSONArray(result);
                        jObj = jsonArray.getJSONObject(0);
                        status = jObj.getString("Status");

                        if (status.equalsIgnoreCase("0")) {
                            String description = jObj.getString("Description");
                            JSONArray descriptionArray = new JSONArray(description);
                            // Here element 0 is read directly as an object. getbcdetailsmicroatmRQ
                            // instead reads it as a string holding JSON, so each path expects its
                            // own reply shape.
                            JSONObject jsonObject = descriptionArray.getJSONObject(0);

                            saltKey = jsonObject.getString("SaltKey");
                            // Overwrites the same key fields that the Micro ATM path fills, so
                            // they now belong to this AEPS run.
                            secretKey= jsonObject.getString("SecretKey");
                            bcId = jsonObject.getString("BCRegistrationId");
                            bcEmail= jsonObject.getString("Email");
                            bcPhone= jsonObject.getString("Mobile");
                            cpID = jsonObject.getString("CPId");

                            // Next AEPS step, using the bcId that was just stored.
                            CallAPICheckBCID_AEPS();

                        }else{
                            // Failures in this step show the "Error Description" text as a toast,
                            // not a dialog.
                            Toast.makeText(context, jObj.getString("Error Description"), Toast.LENGTH_SHORT).show();
                        }

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;

                case "bcidcheckviaMobileAEPS":
                    try {
                        jObj = new JSONObject(result);
                        status = jObj.getString("statuscode");

                        if (status.equalsIgnoreCase("TXN")) {
                            // "1" opens the dashboard directly, "0" asks about the activation
                            // charge, and other values do nothing.
                            if(jObj.getString("data").equalsIgnoreCase("1")){
                                CallIntent_AEPS();

                            }else if(jObj.getString("data").equalsIgnoreCase("0")){

                                Utility.getInstance().showDialogAlert(context, "OnBoard Activation Conformation", "Deduct activation charge", "No", "Yes", new DialoInterfaceClickListner() {
                                    @Override
                                    public void onclick( boolean status, String msg) {
                                        if (status){
                                            // Confirmation sends the AEPS charge request, whose
                                            // reply comes back as deductcharges_MobileAEPS.
                                            CallAPIDeductChargeAEPS();

                                        }
                                    }
                                });
                            }

                        }else{
                            Toast.makeText(context, jObj.getString("status"), Toast.LENGTH_SHORT).show();
                        }

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {e.printStackTrace();}

    }

    /**
     * Charges the Micro ATM activation for the stored bcId on domainMicroATM. bcId must already be
     * set by the BC details reply, which always comes earlier in this chain.
     */
    private void CallAPIDeductChargeMicroATM() {
        HashMap<String, String> params = new HashMap<>();
        try {

            hud = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setMaxProgress(100);
            hud.setProgress(120);

            params.put("MethodName", "deductcharges");
            params.put("MerchantID", AppController.merchantID);
            params.put("MerchantKey", AppController.merchantKeyMicroATM);
            params.put("BCRegistrationId", bcId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hud.show();
        // The reply is handled under deductchargesMicroATM.
        execute(Request.Method.POST, AppController.domainMicroATM, params,"deductchargesMicroATM");
    }

    @Override
    public void onErrorResponseHandler(VolleyError volleyError) {
        hud.dismiss();
        Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks domainMicroATM whether the stored BC id is active, using the Micro ATM merchant key.
     * The reply lands in bcidcheckMicroATM.
     */
    private void CallAPICheckBCID_MicroATM() {
        HashMap<String, String> params = new HashMap<>();
        try {

            hud = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setMaxProgress(100);
            hud.setProgress(120);

            params.put("MethodName", "bcidcheck");
            params.put("MerchantID", AppController.merchantID);
            params.put("MerchantKey", AppController.merchantKeyMicroATM);
            params.put("BCRegistrationId", bcId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hud.show();
        // The tag must match the case label in onResponseHandler, or the reply is ignored.
        execute(Request.Method.POST, AppController.domainMicroATM, params,"bcidcheckMicroATM");

    }


    /**
     * Two launches report back here. AEPS_CODE (65) comes from the AEPS dashboard and MICRO_CODE
     * (130) from the external Micro ATM app, so the two codes must stay different.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent call comes first, before this class reads the result.
        super.onActivityResult(requestCode, resultCode, data);

        StringBuilder stringBuilder;

        try {
            // AEPS dashboard result. On RESULT_OK the StatusCode and Message extras are joined
            // with no separator, so "00" and "Done" show as "00Done".
            if (requestCode == AEPS_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    stringBuilder = new StringBuilder();
                    // StringBuilder.append with a null String appends the text "null", so a
                    // missing extra shows as "null".
                    stringBuilder.append(data.getStringExtra("StatusCode"));
                    stringBuilder.append(data.getStringExtra("Message"));
                    Toast.makeText(context, stringBuilder.toString(), Toast.LENGTH_SHORT).show();

                } else   {
                    if (data != null) {
                        data.getStringExtra("StatusCode");
                        // The empty-string prefix turns a null message into the text "null"
                        // instead of passing null to makeText.
                        Toast.makeText(context, ""+data.getStringExtra("Message"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Data is null", Toast.LENGTH_SHORT).show();
                        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                    }

                }
            }



            // Micro ATM result. On RESULT_OK, fourteen extras are collected and passed to the
            // receipt screen.
            if (requestCode == MICRO_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    stringBuilder = new StringBuilder();

                    // Every field starts as "N/A", and each check below keeps that value when the
                    // extra is missing.
                    String reqtxn = "N/A", bankremarks="N/A", refstan="N/A", cardno="N/A", date="N/A", amt="N/A",
                            invoicenumber="N/A", mid="N/A", tid="N/A", clientrefid="N/A", vendorid="N/A",
                            txnamount="N/A", rrn="N/A", respcode="N/A";

                    // The same null check repeats for each extra. For example, a result with no
                    // "rrn" extra puts "rrn": "N/A" on the receipt.
                    if(data.getStringExtra("requesttxn")==null){
                        reqtxn="N/A";
                    }else{
                        reqtxn = data.getStringExtra("requesttxn");
                    }

                    if(data.getStringExtra("msg")==null){
                        bankremarks="N/A";
                    }else {
                        bankremarks = data.getStringExtra("msg");
                    }

                    if(data.getStringExtra("refstan")==null){
                        refstan="N/A";
                    }else {
                        refstan = data.getStringExtra("refstan");
                    }


                   if(data.getStringExtra("cardno")==null){
                        cardno="N/A";
                    }else {
                        cardno = data.getStringExtra("cardno");
                    }

                    if(data.getStringExtra("date")==null){
                        date="N/A";
                    }else {
                        date = data.getStringExtra("date");
                    }

                   if(data.getStringExtra("amount")==null){
                        amt="N/A";
                    }else {
                        amt = data.getStringExtra("amount");
                    }

                    if(data.getStringExtra("invoicenumber")==null){
                        invoicenumber="N/A";
                    }else {
                        invoicenumber = data.getStringExtra("invoicenumber");
                    }

                   if(data.getStringExtra("mid")==null){
                        mid="N/A";
                    }else {
                        mid = data.getStringExtra("mid");
                    }

                   if(data.getStringExtra("tid")==null){
                        tid="N/A";
                    }else {
                        tid = data.getStringExtra("tid");
                    }

                    if(data.getStringExtra("clientrefid")==null){
                        clientrefid="N/A";
                    }else {
                        clientrefid = data.getStringExtra("clientrefid");
                    }


                   if(data.getStringExtra("vendorid")==null){
                        vendorid="N/A";
                    }else {
                        vendorid = data.getStringExtra("vendorid");
                    }

                   if(data.getStringExtra("txnamount")==null){
                        txnamount="N/A";
                    }else {
                        txnamount = data.getStringExtra("txnamount");
                    }

                    if(data.getStringExtra("rrn")==null){
                        rrn="N/A";
                    }else {
                        rrn = data.getStringExtra("rrn");
                    }

                   if(data.getStringExtra("respcode")==null){
                        respcode="N/A";
                    }else {
                        respcode = data.getStringExtra("respcode");
                    }


                    // The same fourteen values are bundled as JSON, logged, and given to the
                    // receipt as "requestJSON".
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("requesttxn", reqtxn);
                    jsonObject.put("bankremarks", bankremarks);
                    jsonObject.put("refstan", refstan);
                    jsonObject.put("cardno", cardno);
                    jsonObject.put("date", date);
                    jsonObject.put("amount", amt);
                    jsonObject.put("invoicenumber", invoicenumber);
                    jsonObject.put("mid", mid);
                    jsonObject.put("tid", tid);
                    jsonObject.put("clientrefid", clientrefid);
                    jsonObject.put("vendorid", vendorid);
                    jsonObject.put("txnamount", txnamount);
                    jsonObject.put("rrn", rrn);
                    jsonObject.put("respcode", respcode);

                    Log.d("mATMResponse", jsonObject.toString());

                    // getContext() is used here, while other intents use the context field; both
                    // give the host activity while the fragment is attached.
                    Intent reciptIntent = new Intent(getContext(), ReciptActivity.class);

                    reciptIntent.putExtra("requesttxn", reqtxn);
                    reciptIntent.putExtra("bankremarks", bankremarks);
                    reciptIntent.putExtra("refstan", refstan);
                    reciptIntent.putExtra("cardno", cardno);
                    reciptIntent.putExtra("date", date);
                    reciptIntent.putExtra("amount", amt);
                    reciptIntent.putExtra("invoicenumber", invoicenumber);
                    reciptIntent.putExtra("mid", mid);
                    reciptIntent.putExtra("tid", tid);
                    reciptIntent.putExtra("clientrefid", clientrefid);
                    // "clientrefid" comes from the external result and "clientrefid2" from the
                    // Getreferenceid reply, so the receipt receives both values side by side.
                    reciptIntent.putExtra("clientrefid2", clientRefId);
                    reciptIntent.putExtra("vendorid", vendorid);
                    reciptIntent.putExtra("txnamount", txnamount);
                    reciptIntent.putExtra("rrn", rrn);
                    reciptIntent.putExtra("respcode", respcode);

                    reciptIntent.putExtra("requestJSON", jsonObject.toString());
                    // "RefId" repeats the client ref id from the external result.
                    reciptIntent.putExtra("RefId", clientrefid);
                    // The key is spelled "secretekey", and the receipt screen must read that exact
                    // spelling.
                    reciptIntent.putExtra("secretekey", secretKey);
                    reciptIntent.putExtra("saltkey", saltKey);

                    startActivity(reciptIntent);

                } else {

                    // On cancel or failure, the external app's "message" extra is shown in a
                    // dialog. A missing extra shows as the text null; no result at all as cancelled.
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(data != null ? data.getStringExtra("message") : "Transaction Cancelled");

                    // The dialog only shows the message; its listener does nothing.
                    Utility.getInstance().showDialogAlert(getContext(), "Alert", stringBuilder.toString(), "Ok", new DialoInterfaceClickListner() {
                        @Override
                        public void onclick(boolean status, String msg) {


                        }
                    });
                }

            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }


    /**
     * Charges AEPS activation for the stored bcId on domainAEPS, using method deductcharges_Mobile
     * and the AEPS merchant key. The reply is handled under deductcharges_MobileAEPS.
     */
    private void CallAPIDeductChargeAEPS() {
        HashMap<String, String> params = new HashMap<>();
        try {

            hud = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setMaxProgress(100);
            hud.setProgress(120);

            params.put("MethodName", "deductcharges_Mobile");
            params.put("MerchantID", AppController.merchantID);
            params.put("MerchantKey", AppController.merchantKeyAEPS);
            params.put("BCRegistrationId", bcId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hud.show();
        execute(Request.Method.POST, AppController.domainAEPS, params,"deductcharges_MobileAEPS");
    }

    /**
     * First AEPS step. It posts a checkbcid request wrapped in the Request field to domainName, so
     * its reply is an array with a Status field. The credentials are read into locals here and
     * leave the UserID and Password fields unchanged.
     */
    private void CallAPIValidateMerchantAEPS() {
        HashMap<String, String> params = new HashMap<>();
        try {
            hud = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setMaxProgress(100);
            hud.setProgress(120);

            String userId = "", userPassword = "";
            PrefManager prefManager = new PrefManager(getActivity());
            HashMap<String, String> user = prefManager.getUserDetails();
            userId = user.get("userId");
            userPassword = user.get("password");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("MethodName", "checkbcid");
            jsonObject.put("UserID", userId);
            jsonObject.put("Password", userPassword);

            params.put("Request", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        hud.show();
        // The reply is handled under validateMerchantAEPS, which stores the BC keys and moves on
        // to the AEPS bcid check.
        execute(Request.Method.POST, AppController.domainName, params,"validateMerchantAEPS");
    }

    /**
     * Checks the stored BC id on domainAEPS with method bcidcheckviaMobile and the AEPS merchant
     * key. The reply lands in bcidcheckviaMobileAEPS.
     */
    private void CallAPICheckBCID_AEPS() {
        HashMap<String, String> params = new HashMap<>();
        try {

            hud = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setMaxProgress(100);
            hud.setProgress(120);

            params.put("MethodName", "bcidcheckviaMobile");
            params.put("MerchantID", AppController.merchantID);
            params.put("MerchantKey", AppController.merchantKeyAEPS);
            params.put("BCRegistrationId", bcId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hud.show();
        execute(Request.Method.POST, AppController.domainAEPS, params,"bcidcheckviaMobileAEPS");
    }

    /**
     * Opens the AEPS library dashboard with the BC keys from the last details reply. The extra
     * keys use their own casing, such as "saltKey" and "BcId", and "UserId" repeats the BC id.
     */
    private void CallIntent_AEPS() {
        Intent intent = new Intent(getActivity(), DashboardActivity.class);
        intent.putExtra("saltKey", saltKey);
        intent.putExtra("secretKey",secretKey);
        intent.putExtra("BcId", bcId);
        intent.putExtra("UserId", bcId);
        intent.putExtra("bcEmailId",bcEmail);
        intent.putExtra("Phone1",bcPhone);
        intent.putExtra("cpid",cpID);
        // The outcome returns to onActivityResult with AEPS_CODE.
        startActivityForResult(intent, AEPS_CODE);
    }

    /**
     * Checks conditions in this order before asking for a reference id: both location providers
     * on, a Bluetooth adapter present and enabled, then the external package installed. The first
     * check that fails shows its own message and stops. For example, GPS on with network location
     * off gives the location toast.
     */
    private void CallIntentMicroATM() {
        // START MICROATM..!
        boolean locationGPS = false;
        boolean locationNetwork = false;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // A provider whose check throws is treated as off.
            locationGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored){}

        try {
            locationNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {}

        // Both GPS and network location must be on; one alone is not enough.
        if (locationGPS && locationNetwork) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // A device with no Bluetooth adapter gets the same "Enable Bluetooth" message as one
            // with Bluetooth turned off.
            if(mBluetoothAdapter!=null) {
                if (mBluetoothAdapter.isEnabled()) {

                    // The reference id is only requested once the external app is known to be
                    // installed, so the explicit launch in the Getreferenceid case can find its
                    // target.
                    if (util.isPackageInstalled("org.egram.microatm", context.getPackageManager())) {
                        getClientRefId();

                    } else {
                        // Without the app, a dialog offers to open its store page; cancelling just
                        // closes the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Get Service");
                        builder.setMessage("MicroATM Service not installed. Click OK to download .");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Wrapped in a try because starting a view intent throws when
                                    // no installed app can handle it.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.egram.microatm")));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                } else {
                    Toast.makeText(context, "Enable Bluetooth", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context, "Enable Bluetooth", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(context, "Enable Locaion GPS", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Last step before launch. It requests a client reference id from domainMicroATMRefID for the
     * stored bcId, sending the merchant ID as MemberID and the Micro ATM key as Pin.
     */
    private void getClientRefId() {
        HashMap<String, String> params = new HashMap<>();
        try {
            hud = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setMaxProgress(100);
            hud.setProgress(120);


            params.put("MethodName", "getreferenceid");
            params.put("MemberID", AppController.merchantID);
            params.put("Pin", AppController.merchantKeyMicroATM);
            params.put("BCID", bcId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hud.show();
        // The reply goes to the Getreferenceid case, which starts the external activity.
        execute(Request.Method.POST, AppController.domainMicroATMRefID, params,"Getreferenceid");

    }


}

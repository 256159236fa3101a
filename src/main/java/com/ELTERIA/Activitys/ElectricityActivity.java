/*
 * Runs an electricity bill payment screen. On creation it binds the views, loads the saved user
 * credentials, fills in any number, operator and amount passed in the intent extras, and requests
 * the operator list with MethodName GetOperators. Each request is sent through execute with a
 * string tag, and onResponseHandler branches on that tag: getOperators, rechargeReq, getPromoCode
 * or billFetchReq. Spinner index 0 is a "Select Operator" placeholder, so operatorList entry i
 * always matches spinner index i + 1. A promo code is kept only after the server accepts it, and
 * is then sent with the recharge request. Bill fetch posts plain form fields to a separate URL and
 * writes the amount picked in a dialog back into the amount field.
 */
package com.ELTERIA.Activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ELTERIA.Controller.AppController;
import com.ELTERIA.Models.OperatorList;
import com.ELTERIA.R;
import com.ELTERIA.Services.ConnectivityReceiver;
import com.ELTERIA.Utils.BaseActivity;
import com.ELTERIA.Utils.CustomEditText;
import com.ELTERIA.Utils.DialoInterfaceClickListner;
import com.ELTERIA.Utils.DrawableClickListener;
import com.ELTERIA.Utils.PrefManager;
import com.ELTERIA.Utils.Utility;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the connectivity listener so onNetworkConnectionChanged can warn about lost
 * connectivity. Network results come back to onResponseHandler or onErrorHandler, keyed by the tag
 * passed to execute.
 */
public class ElectricityActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    private Toolbar toolbar;
    /**
     * Most of these strings are re-read from the text fields on every proceed or bill-fetch press.
     * promo stays null until a promo request succeeds. UserID, Password, ipAddress and imeiNo come
     * from PrefManager in bindViews.
     */
    private String requestURL, UserID, Password, ipAddress, imeiNo, operatorName, operatorCode, promo, CANo, billAmount, billUnitNo, processCycle, cusName, cusMobile, customerName, mobile, rechargeNumber, rechargeAmt, uniqueID;
    private ImageView img;
    private LinearLayout infoLayout, moreLayout;
    /**
     * Gets the "Select Operator" placeholder first, so it holds one more entry than operatorList.
     */
    public ArrayList<String> operatorNames = new ArrayList<>();
    public ArrayList<OperatorList> operatorList = new ArrayList<>();
    /**
     * Replaced with a new map for each request, so it only ever holds the most recent request's
     * "Request" field.
     */
    private HashMap<String, String> params;
    private MaterialSpinner electricityOperator;
    private TextView surchargeCommission;
    private LinearLayout surchargeLayout;
    private TextInputEditText editConsumerMobile, editPromo, editCANo, editBillAmount, editCycleUnitNo, editConsumerName;
    private Button btn_proceed, btn_promoApply;
    private AVLoadingIndicatorView pdialog;
    private JSONObject promoParams, electricityParams, operatorParameter;
    private KProgressHUD hud;
    private boolean operatorFetch;
    private PrefManager prefManager;
    /**
     * operId comes from the "operator" extra and stays 0 without it; it is used only to preselect
     * the spinner. operatorId is set from the chosen operator when proceed is pressed.
     */
    private int operatorId, operId;
    private CustomEditText editProcessingCycle;
    private TextInputEditText input_City;
    private Button btn_billFetch;

    public static final String DATEPICKER_TAG = "datepicker";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electricity_layout);
        bindViews();
        btnCancel();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("number")) {
                rechargeNumber = extras.getString("number");
                editCANo.setText(rechargeNumber);
                editCANo.setSelection(rechargeNumber.length());
            }
            if (extras.containsKey("operator")) {
                // The extra is a string and is parsed to the numeric ID that the getOperators
                // handler matches against OperatorID.
                operId = Integer.parseInt(extras.getString("operator"));
            }
            if (extras.containsKey("amount")) {
                rechargeAmt = extras.getString("amount");
                editBillAmount.setText(rechargeAmt);
                editBillAmount.setSelection(rechargeAmt.length());
            }
        }

        // Depends on btn_billFetch, which bindViews binds.
        setBillFetch();

        // Only a tap on the right-hand drawable opens the popup; taps on other drawable positions
        // are ignored.
        editProcessingCycle.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        initiatePopupWindow();
                        break;
                    default:
                        break;
                }
            }
        });

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billUnitNo = editCycleUnitNo.getText().toString().trim();
                billAmount = editBillAmount.getText().toString().trim();
                processCycle = editProcessingCycle.getText().toString().trim();
                CANo = editCANo.getText().toString().trim();
                cusName = editConsumerName.getText().toString().trim();
                cusMobile = editConsumerMobile.getText().toString().trim();
                // Index 0 is the placeholder, so a value of 0 means no operator has been chosen
                // yet.
                int index = electricityOperator.getSelectedIndex();
                if (index != 0) {
                    if (CANo.length() > 0) {
                        // validateAmount reads billAmount, so it must run after the field values
                        // are copied above.
                        if (validateAmount()) {
                            // Shifts by one past the placeholder. For example, spinner index 3
                            // reads operatorList.get(2).
                            operatorId = operatorList.get(index - 1).getOperatorID();
                            // A new GUID is made on every press that passes validation, so two
                            // presses send two different GUIDs.
                            uniqueID = UUID.randomUUID().toString();
                            try {
                                electricityParams = new JSONObject();
                                electricityParams.put("MethodName", "RechargeRequest");
                                electricityParams.put("UserID", UserID);
                                electricityParams.put("Password", Password);
                                electricityParams.put("Number", CANo);
                                electricityParams.put("Amount", billAmount);
                                electricityParams.put("Operator", operatorId);
                                // Circle, CANumber, Account and the coupon fields are sent as
                                // fixed values. The processing cycle text goes out as DueDate and
                                // the unit number as Cycle.
                                electricityParams.put("Circle", "1");
                                electricityParams.put("CANumber", "");
                                electricityParams.put("Cycle", billUnitNo);
                                electricityParams.put("DueDate", processCycle);

                                electricityParams.put("Account", "");
                                electricityParams.put("IPAddress", ipAddress);
                                electricityParams.put("IMEINumber", imeiNo);
                                electricityParams.put("CustomerName", cusName);
                                electricityParams.put("CustomerMobile", cusMobile);
                                electricityParams.put("CoupanCodeStr", "");
                                electricityParams.put("CoupanAmount", "0");
                                // Sends an empty string until a promo code has been accepted by
                                // the getPromoCode response.
                                electricityParams.put("PromoCode", promo == null ? "" : promo);
                                electricityParams.put("GUID", uniqueID);
                                params = new HashMap<>();
                                // The whole JSON object is sent as a string in one form field
                                // named "Request"; every request in this class except bill fetch
                                // uses this shape.
                                params.put("Request", electricityParams.toString());
                                // The HUD is dismissed in onResponseHandler or onErrorHandler,
                                // whatever the tag.
                                hud.show();
                                execute(Request.Method.POST, requestURL, params, "rechargeReq");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        editCANo.setError("Enter Consumer Account (CA) Number");
                    }
                } else {
                    Snackbar.make(findViewById(R.id.toolbar), "Select Electricity Operator", Snackbar.LENGTH_LONG)
                            .show();
                }
            }
        });

        btn_promoApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local only builds the request. The promo field is set later, in the
                // response handler, which reads editPromo again at that moment.
                String promo = editPromo.getText().toString().trim();
                try {
                    promoParams = new JSONObject();
                     promoParams.put("MethodName", "GetPromoCode");
                    promoParams.put("UserID", UserID);
                    promoParams.put("Password", Password);
                    promoParams.put("PromoCode", promo);
                    params = new HashMap<>();
                    params.put("Request", promoParams.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hud.show();
                execute(Request.Method.POST, requestURL, params, "getPromoCode");
            }
        });
        img = findViewById(R.id.arrow_layout);
        infoLayout = findViewById(R.id.info_layout);
        moreLayout = findViewById(R.id.mor_option);
        // Toggles the extra-info section and swaps the arrow icon to match its new visibility.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoLayout.getVisibility() == View.GONE) {

                    img.setImageResource(R.drawable.ic_up_arrow);
                    infoLayout.setVisibility(View.VISIBLE);
                } else {
                    img.setImageResource(R.drawable.ic_down_arrow);
                    infoLayout.setVisibility(View.GONE);

                }
            }
        });

        // The operator list is requested last in onCreate, after every listener is set. It asks
        // for ServiceTypeID 7 with the saved credentials.
        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("UserID", UserID);
            operatorParameter.put("Password", Password);
            operatorParameter.put("ServiceTypeID", 7);
            operatorParameter.put("MethodName", "GetOperators");
            params = new HashMap<>();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The inline loading indicator is shown instead of the HUD here; both are hidden when any
        // response or error arrives.
        pdialog.setVisibility(View.VISIBLE);
        execute(Request.Method.POST, requestURL, params, "getOperators");
    }

    /**
     * Shows the bill-fetch row only when AppController.billFetchRequests is set. The row and the
     * button both trigger the same fetch.
     */
    private void setBillFetch() {
        billFetchLayout = findViewById(R.id.linearBillFetch);
        if (AppController.billFetchRequests) {
            billFetchLayout.setVisibility(View.VISIBLE);
        }else {
            billFetchLayout.setVisibility(View.GONE);
        }

        billFetchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBillFetchAPI();
            }
        });

        btn_billFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBillFetchAPI();
            }
        });
    }



    private LinearLayout billFetchLayout;
    /**
     * Checks the operator and CA number the same way proceed does, but not the amount. It also
     * requires a city for five specific operator codes.
     */
    private void callBillFetchAPI(){
        billUnitNo = editCycleUnitNo.getText().toString().trim();
        billAmount = editBillAmount.getText().toString().trim();
        processCycle = editProcessingCycle.getText().toString().trim();
        CANo = editCANo.getText().toString().trim();
        cusName = editConsumerName.getText().toString().trim();
        cusMobile = editConsumerMobile.getText().toString().trim();
        int index = electricityOperator.getSelectedIndex();
        if (index != 0) {
            if (CANo.length() > 0) {
                    // Overwrites operatorCode with the chosen operator's code, using the same
                    // index minus one mapping as proceed.
                    operatorCode = operatorList.get(index - 1).getOperatorCode();

                    // These operators need the city name to fetch the bill
                    if (operatorCode.equalsIgnoreCase("TP") || operatorCode.equalsIgnoreCase("TWE")  || operatorCode.equalsIgnoreCase("TXE") || operatorCode.equalsIgnoreCase("TYE") || operatorCode.equalsIgnoreCase("TZE")) {
                        // An empty or whitespace-only city stops the request with a toast before
                        // anything is sent.
                        if (input_City.getText().toString().trim()==null || input_City.getText().toString().trim().equalsIgnoreCase("")){
                            Toast.makeText(this, "Enter City Name", Toast.LENGTH_SHORT).show();
                            return ;
                        }
                    }

                    // Unlike the other requests, these are sent as separate form fields, not as a
                    // JSON string under "Request".
                    HashMap<String, String>  postDataParam = new HashMap<String, String>();
                    postDataParam.put("memberid", "YOUR_MEMBER_ID");
                    postDataParam.put("pin", "YOUR_PIN");
                    postDataParam.put("number", CANo);
                    postDataParam.put("operator", operatorCode);
                    // The amount is always sent as the fixed string "10", whatever is in the
                    // amount field.
                    postDataParam.put("amount", "10");
                    postDataParam.put("account", "");
                    postDataParam.put("format", "json");

                    // Chooses othervalue: the city for the five listed codes, otherwise the
                    // processing cycle if it is non-empty, else the unit number. For example, an
                    // empty cycle with unit "12" sends othervalue "12".
                    if (operatorCode.equalsIgnoreCase("TP") || operatorCode.equalsIgnoreCase("TWE")  || operatorCode.equalsIgnoreCase("TXE") || operatorCode.equalsIgnoreCase("TYE") || operatorCode.equalsIgnoreCase("TZE")) {
                        postDataParam.put("othervalue", input_City.getText().toString().trim());
                    }else {
                        if (!processCycle.isEmpty()) {
                            postDataParam.put("othervalue", processCycle);
                        } else {
                            postDataParam.put("othervalue", billUnitNo);
                        }
                    }


                    hud.show();
                    // Posts to AppController.billFetchUrl rather than requestURL; the billFetchReq
                    // branch handles the reply.
                    execute(Request.Method.POST, AppController.billFetchUrl, postDataParam, "billFetchReq");
            } else {
                editCANo.setError("Enter Consumer Account (CA) Number");
            }
        } else {
            Snackbar.make(findViewById(R.id.toolbar), "Select Electricity Operator", Snackbar.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Inflates the popup layout and shows it centred over mainLayout as a focusable window. Any
     * touch on its content dismisses it, and any exception is only printed.
     */
    private void initiatePopupWindow() {
        try {
            final PopupWindow popupWindow;
            LinearLayout mainLayout = findViewById(R.id.mainLayout);
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup, null);
            // The true argument makes the window focusable, so it takes input while it is shown.
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

            popupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);

            layout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindow.dismiss();
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Checks only that the text is non-empty, so "0" passes. On failure it puts an error on the
     * amount field and returns false.
     */
    private boolean validateAmount() {
        if (!TextUtils.isEmpty(billAmount)) {
            return true;
        } else {
            editBillAmount.setError("Amount can't be blank");
        }
        return false;
    }

    /**
     * The cancel button closes the screen without sending anything.
     */
    private void btnCancel() {
        Button btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Sets up the toolbar, binds every view, builds the HUD and loads the stored user details.
     * Later code uses these fields without null checks, so this must run before anything else in
     * onCreate.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Safe to call once setSupportActionBar has installed the toolbar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Every request except bill fetch posts to this domain URL.
        requestURL = AppController.domainName;
        pdialog = findViewById(R.id.pbMainProgresss);
        // The HUD spins indeterminately, so the progress value of 90 out of 100 is never shown as
        // a bar.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);
        electricityOperator = findViewById(R.id.electricity_provider);
        editPromo = findViewById(R.id.promo_code);
        editCANo = findViewById(R.id.input_consumer_number);
        input_City = findViewById(R.id.input_City);
        editBillAmount = findViewById(R.id.input_bill_amount);
        editProcessingCycle = findViewById(R.id.input_processing_cycle);
        editCycleUnitNo = findViewById(R.id.input_unitno);
        editConsumerName = findViewById(R.id.input_cus_name);
        editConsumerMobile = findViewById(R.id.input_cus_mobile);
        surchargeCommission = findViewById(R.id.surcharge_commision);
        surchargeLayout = findViewById(R.id.surcharge_layout);
        btn_proceed = findViewById(R.id.electricityrecharge);
        btn_promoApply=findViewById(R.id.promo_check);
        btn_billFetch=findViewById(R.id.browse_fetchBill);

        prefManager = new PrefManager(getApplicationContext());
        HashMap<String, String> user = prefManager.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");
        customerName = user.get("firstName");
        mobile = user.get("mobile");
        ipAddress = user.get("ipAddress");
        imeiNo = user.get("imeiNo");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
        // The session check runs on every resume, not only on first creation.
        Utility.getInstance().checkValidSession(ElectricityActivity.this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {

            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);

            View sbView = snackbar.getView();
            // Reaches the Snackbar's own text view to force white text.
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String response, String requestTag) {
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Log.d("Response String", requestTag);
        switch (requestTag) {
            case "getOperators":
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // The placeholder goes in first. Entries whose Status is not "0" are left out
                    // of both lists, which keeps their positions one apart.
                    operatorNames.add("Select Operator");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.getString("Status").equals("0")) {
                            OperatorList operator = new OperatorList();
                            operator.setOperatorID(jsonObject.getInt("OperatorID"));
                            operator.setOperatorCode(jsonObject.getString("OperatorCode"));
                            operator.setOperatorName(jsonObject.getString("OperatorName"));
                            operator.setOperatorDesc(jsonObject.getString("Description"));
                            operatorList.add(operator);
                            operatorNames.add(jsonObject.getString("OperatorName"));
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), jsonObject.getString("Error Description"), Snackbar.LENGTH_LONG)
                                    .show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The spinner is filled even if parsing stopped early, showing whatever entries
                // were added before the exception.
                electricityOperator.setItems(operatorNames);
                // Preselects the operator passed in the intent. For example, if operId 12 is at
                // operatorList position 0, spinner index 1 is selected. Without the extra, operId
                // is 0 and matches only an OperatorID of 0.
                for (int i = 0; i < operatorList.size(); i++) {
                    if (operId == operatorList.get(i).getOperatorID()) {
                        electricityOperator.setSelectedIndex(i + 1);
                        operatorName = operatorList.get(i).getOperatorName();
                        break;
                    }
                }
                // The listener is attached only after the list is loaded, so position minus one
                // always indexes the filled operatorList.
                electricityOperator.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                        if (position != 0) {
                            String operatorDesc = operatorList.get(position - 1).getOperatorDesc();
                            // The description is split on ":" and its first part is compared to
                            // "Surcharge" with a trailing space. For example, "Surcharge : 2%"
                            // gives "Surcharge " and shows the surcharge row with the full text.
                            String[] desc = operatorDesc.split(":");
                            Log.d("Surcharge", desc[0]);
                            // Keeps operatorCode in step with the spinner, though callBillFetchAPI
                            // reads it again itself.
                            operatorCode = operatorList.get(position - 1).getOperatorCode();
                            if (desc[0].equals("Surcharge ")) {
                                surchargeLayout.setVisibility(View.VISIBLE);
                                surchargeCommission.setText(operatorDesc);
                            } else {
                                surchargeLayout.setVisibility(View.GONE);
                            }
                            // Only one operator code shows the processing-cycle field; all others
                            // hide it.
                            if (operatorList.get(position - 1).getOperatorCode().equals("MSEDCL")) {
                                editProcessingCycle.setVisibility(View.VISIBLE);
                            } else {
                                editProcessingCycle.setVisibility(View.GONE);
                            }

                            // The same five codes that callBillFetchAPI requires a city for are
                            // the ones that show the city field here.
                            if (operatorCode.equalsIgnoreCase("TP") || operatorCode.equalsIgnoreCase("TWE")  || operatorCode.equalsIgnoreCase("TXE") || operatorCode.equalsIgnoreCase("TYE") || operatorCode.equalsIgnoreCase("TZE")) {
                                input_City.setVisibility(View.VISIBLE);
                            }else {
                                input_City.setVisibility(View.GONE);
                            }
                        } else {
                            // Choosing the placeholder hides both optional fields but leaves the
                            // surcharge row as it was.
                            editProcessingCycle.setVisibility(View.GONE);
                            input_City.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            // A status of "0" shows the description and closes the screen; any other status shows
            // the error description and keeps the form open.
            case "rechargeReq":
                try {
                    JSONArray jsonarray = new JSONArray(response);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        if (jsonobject.getString("Status").equals("0")) {
                            Toast.makeText(this, jsonobject.getString("Description"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), jsonobject.getString("Error Description"), Snackbar.LENGTH_LONG)
                                    .show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "getPromoCode":
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        String status = jsonObject.getString("Status");
                        if (status.equals("0")) {
                            // The promo is stored only when the server reports status "0", so a
                            // rejected code leaves the previous value, or null, in place.
                            promo = editPromo.getText().toString().trim();
                            Snackbar.make(findViewById(R.id.toolbar), jsonObject.getString("Description"), Snackbar.LENGTH_LONG)
                                    .show();
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), jsonObject.getString("Error Description"), Snackbar.LENGTH_LONG)
                                    .show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "billFetchReq":
                try {
                    // Unlike the other branches, this reply is parsed as a single JSON object, not
                    // an array.
                    JSONObject jsonObject = new JSONObject(response);
                    Utility utility = new Utility(this);
                    // The callback copies the dialog's data into the amount field without checking
                    // isCancelled.
                    utility.setDialogInterfaceClickListner(new DialoInterfaceClickListner() {
                        @Override
                        public void onclick(boolean isCancelled, String data) {
                            editBillAmount.setText(data);
                        }
                    });
                    utility.dialog_bill_fetchDetail(jsonObject, this);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String requestTag) {
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Snackbar.make(findViewById(R.id.toolbar), requestTag, Snackbar.LENGTH_LONG)
                .show();
    }
}

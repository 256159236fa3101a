/*
 * Collects a prepaid recharge request and turns it into a space-separated text that is handed to
 * the device's SMS app, addressed to AppController.sendMsg. The request holds an operator, a
 * mobile number, an amount and a 4-character transaction password. The click handler first copies
 * the field values into instance strings, and validateMobile and validateAmount then check those
 * copies rather than the views. A tap on the mobile field's right-hand drawable opens the contacts
 * picker. The picked URI is kept in contactData so it can be read right away, or after
 * READ_CONTACTS is granted.
 */
package com.ELTERIA.OfflineRecharge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ELTERIA.Controller.AppController;
import com.ELTERIA.R;
import com.ELTERIA.Utils.CustomEditText;
import com.ELTERIA.Utils.DrawableClickListener;
import com.google.android.material.textfield.TextInputEditText;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Collections;

public class OfflineMobilePrepaid extends Fragment {

    private TextInputEditText editAmt, editTPass;
    private CustomEditText mobileNumber;
    private TextView countryCode;
    private MaterialSpinner operator;
    private Button btn_recharge;
    public static final int PICK_CONTACT = 1;
    private static final int PERMISSIONS_REQUEST_READ_CONTACT = 1;
    private Uri contactData;
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 0;
    private String msg;
    private String mobile, tpass, amount;

    /**
     * Position 0 is a prompt, so operator index i maps to operCode[i-1]; the arrays must stay in
     * step, with 28 names against 27 codes.
     */
    String[] operatorName = new String[]{"Select Operator", "Aircel", "Airtel",
            "BSNL 3G","BSNL Recharge","BSNL Special (STV)","BSNL TopUp","Idea","Loop Mobile","MTNL DELHI","MTNL DELHI SPECIAL","MTNL MUMBAI",
            "MTNL MUMBAI SPECIAL","MTNL Top Up","MTS","Reliance CDMA","Reliance GSM","S Tel","Tata Docomo","Tata Docomo Special","Tata Indicom","Telenor",
            "Telenor Special","Videocon","Videocon Special","Virgin CDMA","Virgin GSM","Vodafone"};

    String[] operCode = new String[]{"AC", "AT", "BSG", "BSV",
            "BSS","BSNL","ID","LM","MD","MDS","MM","MMS","MTT","MTS","RC","RG","ST","TD","TDS","TI","UN","UNS","VD",
            "VDS","VC","VG","VF"};

    private ArrayList<String> operatorlist = new ArrayList<>();


    public OfflineMobilePrepaid(){

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.offline_mobile_layout, container, false);

        editAmt = rootView.findViewById(R.id.input_amount);
        editTPass = rootView.findViewById(R.id.input_tpass);
        operator = rootView.findViewById(R.id.operator_name);
        countryCode = rootView.findViewById(R.id.country_code);
        mobileNumber = rootView.findViewById(R.id.input_mobile_number);
        btn_recharge = rootView.findViewById(R.id.mobilerecharge);

        Collections.addAll(operatorlist, operatorName);
        operator.setItems(operatorlist);

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                // Snapshot the inputs into fields; the validate methods read these strings, not
                // the views.
                mobile = mobileNumber.getText().toString().trim();
                amount = editAmt.getText().toString().trim();
                tpass = editTPass.getText().toString().trim();
                int i = operator.getSelectedIndex();

                // Checks run in the order mobile, operator, password, amount and stop at the first
                // failure; mobile and amount failures set a field error, while operator and
                // password failures show a toast.
                if(validateMobile()){
                    if(i != 0){
                        // Only the length is checked, so any four characters pass.
                        if(tpass.length()==4){
                            if (validateAmount()){

                                // operCode has no entry for the "Select Operator" placeholder
                                String s = operCode[i-1];

                                // Example: operator index 2 (Airtel) gives code "AT", so mobile
                                // 9876543210, amount 100 and password 1234 yield longcode followed
                                // by " AT 9876543210 100 1234".
                                msg = AppController.longcode+" "+s+" "+mobile+" "+amount+" "+tpass;
                                sendMessage(AppController.sendMsg,msg);
                            }
                        }
                        else{
                            Toast.makeText(getActivity(), "Enter 4 digit Transaction Password", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        Toast.makeText(getActivity(), "Select Operator", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Only a tap on the right drawable reacts: it opens the system contact picker, and the
        // chosen contact comes back to onActivityResult.
        mobileNumber.setDrawableClickListener(new DrawableClickListener() {

            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, PICK_CONTACT);
                        break;

                    default:
                        break;
                }
            }

        });
        return  rootView;

    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode,data);
        if (reqCode == PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            // Kept in a field because, when permission is missing, the URI must survive until
            // onRequestPermissionsResult.
            contactData = data.getData();
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                getContact(contactData);
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACT);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Reuses the contactData saved by onActivityResult before the permission prompt.
        if(requestCode == PERMISSIONS_REQUEST_READ_CONTACT && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            //User allowed the permission to read contacts.
            getContact(contactData);
        }
    }

    private void getContact(Uri contactData)
    {
        Cursor cursor = getActivity().getContentResolver().query(contactData, null, null, null, null);
        // If the picked contact yields no row, nothing is filled in.
        if (cursor.moveToFirst()) {

            String num = "";
            final String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            final String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

            // HAS_PHONE_NUMBER holds "1" when the contact has at least one number.
            if (hasPhone.equalsIgnoreCase("1")) {
                final Cursor phones = getActivity().getContentResolver()
                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                                null, null);

                // Only the first phone row of the contact is used; "data1" is the number column of
                // the Phone table.
                phones.moveToFirst();
                final String contactNumber = phones.getString(phones.getColumnIndex("data1"));
                // Strips the +91 prefix, hyphens and spaces, e.g. "+91 98765-43210" becomes
                // "9876543210", so the value fits validateMobile and the SMS format.
                num = contactNumber.replace("+91", "");

                num = num.replace("-", "");
                num = num.replace(" ", "");

                mobileNumber.setText(num.trim());
                phones.close();
            }
        }
        cursor.close();
    }



    /**
     * ACTION_SENDTO only opens the messaging app with the recipient and body filled in; the user
     * still presses send, so no SEND_SMS permission is used here.
     */
    public void sendMessage(String number, String message) {

        Uri sms_uri = Uri.parse("smsto:" + number);

        Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);

        sms_intent.putExtra("sms_body", message);

        startActivity(sms_intent);
    }


    /**
     * Only checks that the amount is non-empty; on failure it marks the amount field and the click
     * handler sends nothing.
     */
    private boolean validateAmount() {
        // Checking for blank field
        if (TextUtils.isEmpty(amount))
        {
            editAmt.setError("Amount can't be blank");
            return false;
        }
        return true;
    }

    /**
     * Rejects an empty value or any string that PhoneNumberUtils.isGlobalPhoneNumber does not
     * accept, and marks the field with an error.
     */
    private boolean validateMobile() {
        // Checking for blank or malformed number
        if (TextUtils.isEmpty(mobile) || !PhoneNumberUtils.isGlobalPhoneNumber(mobile)) {
            mobileNumber.setError("Not a Valid Mobile Number");
            return false;
        }

        return true;
    }

}

/*
 * Holds application-wide state that onCreate sets up once, before any activity runs. This covers
 * the backend endpoint URLs built from the server_url string resource, the device's ANDROID_ID and
 * the three parallel service-grid lists. Other classes read these as public static fields and
 * reach the instance through getInstance for the lazily created Volley request queue. onCreate
 * also registers a ConnectivityReceiver for network changes, and screens hook into it through
 * setConnectivityListener.
 */
package com.ELTERIA.Controller;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.ELTERIA.R;
import com.ELTERIA.Services.ConnectivityReceiver;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Application class: holds the backend URLs, the merchant settings, the service grid and the
 * request queue. Every URL is built from the string resource server_url.
 */
public class AppController extends Application {

    /**
     * These are null until onCreate fills them. Most are built by plain concatenation onto
     * server_url, so that resource needs a trailing slash for the paths to join.
     */
    public static String domainName, domain_otp, domainName_base_retrofit, domainNameSignUP, billFetchUrl;
    public static String domainMicroATM, domainAEPS, domainMicroATMRefID;
    public static boolean billFetchRequests = true;

    public static String merchantID = "YOUR_MERCHANT_ID";
    public static String merchantKeyMicroATM = "YOUR_MICROATM_KEY";
    public static String merchantKeyAEPS = "YOUR_AEPS_KEY";

    // Offline recharge: SMS "longcode ..." is sent to sendMsg.
    public static String longcode = "ELT";
    public static String sendMsg = "9223166166";
    public static String DeviceID;

    // The service grid: name, icon and service type id by the same position.
    public static ArrayList<String> serviceNameFinal;
    public static ArrayList<Integer> serviceIconFinal;
    public static ArrayList<String> serviceTypeId;

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        domainName_base_retrofit = getString(R.string.server_url);
        domainName = domainName_base_retrofit + "api/service";
        domain_otp = domainName_base_retrofit + "api/otp";
        domainNameSignUP = "api/signup";
        billFetchUrl = domainName_base_retrofit + "api/billfetch";
        domainMicroATM = domainName_base_retrofit + "microatm/service";
        domainAEPS = domainName_base_retrofit + "aeps/service";
        domainMicroATMRefID = domainName_base_retrofit + "microatm/referenceid";
        // Reads ANDROID_ID from the secure settings once, here.
        DeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        serviceNameFinal = new ArrayList<>(Arrays.asList("Mobile Prepaid", "Mobile Postpaid", "Datacard Prepaid",
                "Datacard Postpaid", "DTH", "Landline", "Electricity", "Gas", "Insurance", "Water", "PAN Card",
                "Broadband", "Micro ATM", "AEPS", "Money Transfer"));
        serviceIconFinal = new ArrayList<>(Arrays.asList(R.drawable.ic_mobile, R.drawable.ic_postpaid,
                R.drawable.ic_datacard, R.drawable.ic_datacard_post, R.drawable.ic_dth, R.drawable.ic_landline,
                R.drawable.ic_electricity, R.drawable.ic_gas, R.drawable.ic_insurance, R.drawable.ic_water,
                R.drawable.ic_pan, R.drawable.ic_broadband, R.drawable.ic_microatm, R.drawable.ic_aeps,
                R.drawable.ic_dmt));
        // The ids are not consecutive: Water at position 9 is "12", not "10". A service's id must
        // therefore be read from this list by the tile's position, never computed from the
        // position.
        serviceTypeId = new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "12", "13",
                "17", "18", "19", "21"));

        // Registered for the life of the application. Each broadcast goes to whichever listener is
        // set at that moment.
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Replaces the single static listener, so only the latest caller hears connectivity changes.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    /**
     * The queue is created on first use with the application context, so it outlives any activity;
     * later calls reuse it.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(request);
    }
}

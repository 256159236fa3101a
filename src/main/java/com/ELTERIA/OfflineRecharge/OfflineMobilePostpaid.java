package com.ELTERIA.OfflineRecharge;

/**
 * The prepaid form with the postpaid operators and their SMS codes.
 */
public class OfflineMobilePostpaid extends OfflineMobilePrepaid {

    public OfflineMobilePostpaid() {
        operatorName = new String[]{"Select Operator", "Airtel Postpaid", "BSNL Postpaid", "Idea Postpaid",
                "Reliance Postpaid", "Tata Docomo Postpaid", "Vodafone Postpaid"};
        operCode = new String[]{"APOS", "BPOS", "IPOS", "RPOS", "TPOS", "VPOS"};
    }
}

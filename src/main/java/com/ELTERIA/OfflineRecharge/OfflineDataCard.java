package com.ELTERIA.OfflineRecharge;

/**
 * The prepaid form with the datacard operators and their SMS codes.
 */
public class OfflineDataCard extends OfflineMobilePrepaid {

    public OfflineDataCard() {
        operatorName = new String[]{"Select Operator", "Airtel Datacard", "BSNL Datacard", "Idea Datacard",
                "MTS MBlaze", "Reliance Netconnect", "Tata Photon", "Vodafone Datacard"};
        operCode = new String[]{"ADC", "BDC", "IDC", "MDC", "RDC", "TPH", "VDC"};
    }
}

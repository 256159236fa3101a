package com.ELTERIA.OfflineRecharge;

/**
 * The prepaid form with the DTH operators and their SMS codes.
 */
public class OfflineDTH extends OfflineMobilePrepaid {

    public OfflineDTH() {
        operatorName = new String[]{"Select Operator", "Airtel Digital TV", "Big TV", "Dish TV", "Sun Direct",
                "Tata Sky", "Videocon D2H"};
        operCode = new String[]{"ADT", "BTV", "DTV", "SDT", "TSK", "VDT"};
    }
}

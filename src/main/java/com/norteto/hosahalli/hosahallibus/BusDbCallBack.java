package com.norteto.hosahalli.hosahallibus;

/*
Interface for callbacks through which DB responds
 */
interface BusDbCallBack {
    // user_name
    void dbUserAddedCallback(String fullPath);
    // name, time etc.
    void dbBusListCallback(BusDataStruct busI);
    // detailed information for each user
    void dbBusDetailsCallback(BusDataStruct userDetails);
}

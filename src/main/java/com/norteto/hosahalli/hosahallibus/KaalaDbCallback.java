package com.norteto.hosahalli.hosahallibus;

/*
Interface for callbacks through which DB responds
 */
public interface KaalaDbCallback {
    // kaala details
    void dbKaalaDetailsCallback(KaalaDataStruct userDetails);
}

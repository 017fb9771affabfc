package com.norteto.hosahalli.hosahallibus;

/**
 * Interface for Callback from DBHelper to GUI
 */
public interface MarketDbCallback {
    void dbMarketDetailsCallback(MarketDataStruct marketDataStruct);
}

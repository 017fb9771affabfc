package com.norteto.hosahalli.hosahallibus;

/*
    Interface to allow child class to update data to parent
 */

public interface HttpDataCallback
{
    /**
     * Receives the raw response text, or null if the fetch failed.
     */
    void dataCallBack(String data);
}

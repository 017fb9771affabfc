package com.norteto.hosahalli.hosahallibus;

/*
    Jump to calls done from various Adapters : listeners and callbacks.
 */

interface BusInstClickCallback {
        /*
        callback notification for User clicked
         */
        void userBtnClicked(int pos);
}

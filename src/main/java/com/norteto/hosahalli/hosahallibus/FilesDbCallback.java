package com.norteto.hosahalli.hosahallibus;

/*
    Interface for callbacks through which DB responds
 */
interface FilesDbCallback {
    // local path of the downloaded file
    void fileDownloadedCallback(String href);
}

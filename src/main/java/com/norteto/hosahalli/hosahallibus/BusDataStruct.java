/*
 * Holds one bus entry as read from the Firebase center node. BusDbHelper turns each child snapshot
 * into this type with getValue(BusDataStruct.class) and passes it to its listeners, and
 * BusListAdapter shows busTime, busName and busTo in each row. Fields are public and mutable, and
 * construction happens in steps, so agent, path and time-text fields stay null until their setters
 * run.
 */
package com.norteto.hosahalli.hosahallibus;

import java.io.Serializable;

/*
Object of DataStructure to bus Time etc - this is how it is stored in DB.
 */
public class BusDataStruct implements Serializable {
    /**
     * Hour plus minutes divided by 100, the same encoding BusDbHelper.getData builds for its query
     * start, so 14:30 is stored as 14.30 and ordering by this child sorts entries by time of day.
     */
    public Double busTime;
    public String busName;
    public String busNumber;
    public String busFrom;
    public String busTo;
    public String agentName;
    public String agentEmail;
    public String agentMobileNum;
    public String busStopPlaces;
    public String fullPath;
    public String Time24H;


    /**
     * Firebase's getValue needs this no-argument constructor to build instances from snapshots.
     */
    public BusDataStruct() {
        super();
    }

    public BusDataStruct(String name, Double time, String from, String to) {
        busTime = time;
        busName = name;
        busFrom = from;
        busTo = to;
    }

    public void setDetails(String agentName, String agentEmail, String agentMobileNum, String busNumber, String busStopPlaces) {
        this.agentName = agentName;
        this.agentEmail = agentEmail;
        this.agentMobileNum = agentMobileNum;
        this.busNumber = busNumber;
        this.busStopPlaces = busStopPlaces;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public void setExtra(String time24H) {
        this.Time24H = time24H;
    }

    @Override
    public String toString() {
        return "BusInst{" +
                "busTime=" + busTime +
                ", busName='" + busName + '\'' +
                ", busNumber='" + busNumber + '\'' +
                ", busFrom='" + busFrom + '\'' +
                ", busTo='" + busTo + '\'' +
                ", agentName='" + agentName + '\'' +
                ", agentEmail='" + agentEmail + '\'' +
                ", agentMobileNum='" + agentMobileNum + '\'' +
                ", busStopPlaces='" + busStopPlaces + '\'' +
                ", fullPath='" + fullPath + '\'' +
                ", Time24H='" + Time24H + '\'' +
                '}';
    }
}

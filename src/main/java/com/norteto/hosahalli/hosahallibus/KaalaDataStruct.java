/*
 * Holds sixteen named text values, such as Sunrise, Tithi and RahuKalam, as public String fields
 * that stay null until assigned. It has no setters. It is Serializable, so instances can be
 * written with Java serialization, and KaalaDbCallback delivers it as the argument of
 * dbKaalaDetailsCallback.
 */
package com.norteto.hosahalli.hosahallibus;

import java.io.Serializable;

/*
Object of DataStructure to store Kaala time etc -  to parse data from JSON
 */
public class KaalaDataStruct implements Serializable {
    public String Sunrise;
    public String Sunset;
    public String Moonrise;
    public String Moonset;
    public String Weekday;
    public String Paksha;
    public String Tithi;
    public String Nakshatra;
    public String Yoga;
    public String Sunsign;
    public String Moonsign;
    public String RahuKalam;
    public String GulikaiKalam;
    public String Yamaganda;
    public String Abhijit;
    public String AmritKalam;

    /**
     * Package-private, so only code in this package can create an instance through this
     * constructor.
     */
    KaalaDataStruct() {
        super();
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, printing null for any field not yet set.
        return "KaalaDataStruct{" +
                "Sunrise='" + Sunrise + '\'' +
                ", Sunset='" + Sunset + '\'' +
                ", Moonrise='" + Moonrise + '\'' +
                ", Moonset='" + Moonset + '\'' +
                ", Weekday='" + Weekday + '\'' +
                ", Paksha='" + Paksha + '\'' +
                ", Tithi='" + Tithi + '\'' +
                ", Nakshatra='" + Nakshatra + '\'' +
                ", Yoga='" + Yoga + '\'' +
                ", Sunsign='" + Sunsign + '\'' +
                ", Moonsign='" + Moonsign + '\'' +
                ", RahuKalam='" + RahuKalam + '\'' +
                ", GulikaiKalam='" + GulikaiKalam + '\'' +
                ", Yamaganda='" + Yamaganda + '\'' +
                ", Abhijit='" + Abhijit + '\'' +
                ", AmritKalam='" + AmritKalam + '\'' +
                '}';
    }
}

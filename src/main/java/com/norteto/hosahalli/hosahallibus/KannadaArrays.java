/*
 * Holds two pairs of parallel lookup tables: commodity names and market place names in English,
 * each matched by index to a Kannada name in its partner array. A caller finds an English string's
 * index in one array and reads the same index from the other. Entries must therefore be added,
 * removed or reordered in both arrays of a pair together. The arrays are public, static and
 * mutable, so every user of the class shares the same instances.
 */
package com.norteto.hosahalli.hosahallibus;

/**
 * English names as spelled in the data.gov.in daily mandi price records, with their Kannada names
 * at the same index in the matching array.
 */
public class KannadaArrays {

    /**
     * Index i here pairs with commodityArrayKan[i], and both arrays hold 22 entries. A record's
     * commodity must match one of these strings exactly, parentheses and spaces included, to get a
     * Kannada name. For example, "Onion" at index 0 gets the first Kannada entry, which the market
     * test expects on screen.
     */
    public static String[] commodityArrayEng = {
            "Onion",
            "Tomato",
            "Potato",
            "Brinjal",
            "Paddy(Dhan)(Common)",
            "Maize",
            "Jowar(Sorghum)",
            "Ragi (Finger Millet)",
            "Bajra(Pearl Millet/Cumbu)",
            "Wheat",
            "Groundnut",
            "Sunflower",
            "Cotton",
            "Banana",
            "Green Chilli",
            "Dry Chillies",
            "Coconut",
            "Copra",
            "Arecanut(Betelnut/Supari)",
            "Bengal Gram(Gram)(Whole)",
            "Tur(Arhar)(Whole)",
            "Green Gram (Moong)(Whole)",
    };

    /**
     * Must stay the same length and order as commodityArrayEng.
     */
    public static String[] commodityArrayKan = {
            "ಈರುಳ್ಳಿ",
            "ಟೊಮೆಟೊ",
            "ಆಲೂಗಡ್ಡೆ",
            "ಬದನೆಕಾಯಿ",
            "ಭತ್ತ",
            "ಮೆಕ್ಕೆಜೋಳ",
            "ಜೋಳ",
            "ರಾಗಿ",
            "ಸಜ್ಜೆ",
            "ಗೋಧಿ",
            "ಶೇಂಗಾ",
            "ಸೂರ್ಯಕಾಂತಿ",
            "ಹತ್ತಿ",
            "ಬಾಳೆಹಣ್ಣು",
            "ಹಸಿ ಮೆಣಸಿನಕಾಯಿ",
            "ಒಣ ಮೆಣಸಿನಕಾಯಿ",
            "ತೆಂಗಿನಕಾಯಿ",
            "ಕೊಬ್ಬರಿ",
            "ಅಡಿಕೆ",
            "ಕಡಲೆ",
            "ತೊಗರಿ",
            "ಹೆಸರು ಕಾಳು",
    };

    /**
     * Twenty place names; index i pairs with mandiPlaceKan[i]. For example, "Davangere" at index 0
     * is shown with the first Kannada name.
     */
    public static String[] mandiPlaceEng = {
            "Davangere",
            "Harihara",
            "Channagiri",
            "Honnali",
            "Chitradurga",
            "Challakere",
            "Hiriyur",
            "Bellary",
            "Hospet",
            "Raichur",
            "Sindhanur",
            "Koppal",
            "Gangavathi",
            "Gadag",
            "Laxmeshwar",
            "Haveri",
            "Ranebennur",
            "Byadagi",
            "Hangal",
            "Savanur",
    };

    /**
     * Must stay the same length and order as mandiPlaceEng.
     */
    public static String[] mandiPlaceKan = {
            "ದಾವಣಗೆರೆ",
            "ಹರಿಹರ",
            "ಚನ್ನಗಿರಿ",
            "ಹೊನ್ನಾಳಿ",
            "ಚಿತ್ರದುರ್ಗ",
            "ಚಳ್ಳಕೆರೆ",
            "ಹಿರಿಯೂರು",
            "ಬಳ್ಳಾರಿ",
            "ಹೊಸಪೇಟೆ",
            "ರಾಯಚೂರು",
            "ಸಿಂಧನೂರು",
            "ಕೊಪ್ಪಳ",
            "ಗಂಗಾವತಿ",
            "ಗದಗ",
            "ಲಕ್ಷ್ಮೇಶ್ವರ",
            "ಹಾವೇರಿ",
            "ರಾಣೆಬೆನ್ನೂರು",
            "ಬ್ಯಾಡಗಿ",
            "ಹಾನಗಲ್",
            "ಸವಣೂರು",
    };
}

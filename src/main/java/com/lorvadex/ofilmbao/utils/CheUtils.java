/*
 * Maps carpool role codes to display labels and back, and joins two place names into one route
 * line.
 */
package com.lorvadex.ofilmbao.utils;

import android.text.TextUtils;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.app.DemoApplication;

/**
 * Carpool type codes: "1" = car owner (R.string.owners), "2" = passenger (R.string.passenger).
 */
public class CheUtils {
    public static final String TYPE_OWNER = "1";
    public static final String TYPE_PASSENGER = "2";

    /** The label for a type code. */
    public static String getOwnerLabel(String type) {
        // Anything but "1", null included, gets the passenger label.
        return DemoApplication.getInstance().getString(
                TextUtils.equals(TYPE_OWNER, type) ? R.string.owners : R.string.passenger);
    }

    /** The type code for a label made from R.string.owners or R.string.passenger. */
    public static String getOwnerType(String label) {
        // Any other text, null included, maps to TYPE_PASSENGER.
        return TextUtils.equals(DemoApplication.getInstance().getString(R.string.owners), label)
                ? TYPE_OWNER : TYPE_PASSENGER;
    }

    public static CharSequence getRoute(String start, String end) {
        // Null ends become empty: getRoute("A", null) gives "A → ".
        return TextUtils.concat(start == null ? "" : start, " → ", end == null ? "" : end);
    }
}

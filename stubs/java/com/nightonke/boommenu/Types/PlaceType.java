// Stand-in for BoomMenu 1.x (com.nightonke.boommenu), which the registry does not serve. Only the
// members this app calls.
package com.nightonke.boommenu.Types;

/**
 * Arrangement of the sub buttons: the first number is how many there are.
 */
public enum PlaceType {
    CIRCLE_2_1,
    SHARE_7_3
}

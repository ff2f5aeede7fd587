// Stand-in for BoomMenu 1.x (com.nightonke.boommenu), which the registry does not serve. Only the
// members this app calls.
package com.nightonke.boommenu.Types;

/**
 * Shape of the sub buttons.
 */
public enum ButtonType {
    CIRCLE
}

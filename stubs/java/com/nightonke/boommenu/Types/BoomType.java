// Stand-in for BoomMenu 1.x (com.nightonke.boommenu), which the registry does not serve. Only the
// members this app calls.
package com.nightonke.boommenu.Types;

/**
 * Path along which the sub buttons fly out.
 */
public enum BoomType {
    HORIZONTAL_THROW,
    PARABOLA_2
}

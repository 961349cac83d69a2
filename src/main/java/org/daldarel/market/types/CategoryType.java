/*
 * Six fixed item categories; values() and ordinal() follow this declaration order.
 */
package org.daldarel.market.types;

public enum CategoryType {

    ARMOR,
    TOOLS,
    ENCHANTS,
    POTIONS,
    BLOCKS,
    OTHERS
}

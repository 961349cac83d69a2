/*
 * Names the two kinds of menu, MENU and PERSONAL.
 */
package org.daldarel.market.types;

public enum MenuType {

    MENU,
    PERSONAL
}

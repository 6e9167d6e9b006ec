/*
 * Ten constants naming the destinations a caller can request: screens to show, a receipt request,
 * or entering a tab.
 */
package de.rendavia.mticket;

public enum ScreenTarget
{
    SHOW_DASHBOARD,
    SHOW_PRODUCT_SCREEN,
    SHOW_INFO_SCREEN,
    SHOW_PERSONAL_DATA_SCREEN,
    SHOW_CHANGE_LOGIN_CREDENTIALS_SCREEN,
    SHOW_LOGIN_SCREEN,
    SHOW_PRODCUT_LIST_SCREEN,
    SHOW_TICKET_LIST_SCREEN,
    SHOW_REQUEST_RECEIPT,
    ENTER_TAB,
}

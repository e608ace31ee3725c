package com.talsavan.telvara.utility;

/**
 * The popups (single- and dual-button confirmations, menus) under the name the image pager calls
 * them by; PopupUtils builds them.
 */
public class PopupHelper extends PopupUtils {
}

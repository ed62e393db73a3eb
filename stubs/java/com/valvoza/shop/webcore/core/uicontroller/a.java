package com.valvoza.shop.webcore.core.uicontroller;

/**
 * Replacement for the ValvoZa web core (com.valvoza.shop.webcore.core), which is not served here:
 * a UI controller type that the app's setup builders carry and pass on; the app calls no member of
 * it, and the web page's UI (progress bar) is drawn by ValvoZaWeb itself.
 */
public class a {
}

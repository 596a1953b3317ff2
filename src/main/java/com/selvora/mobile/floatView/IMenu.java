package com.selvora.mobile.floatView;

/**
 * The float window's menu.
 */
public interface IMenu {
    interface OnMenuOpenListener {
        void onMenuOpen(IMenu menu);
    }
}

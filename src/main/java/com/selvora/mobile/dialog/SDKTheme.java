package com.selvora.mobile.dialog;

/**
 * Names the layouts the SDK's dialogs use.
 */
public class SDKTheme {
    static final String DEFAULT_PAY_LAYOUT = "yj_pay_dialog";

    /**
     * The given pay layout name, or the default pay layout when it is empty.
     */
    public String payLayout(String name) {
        return name == null || name.isEmpty() ? DEFAULT_PAY_LAYOUT : name;
    }
}

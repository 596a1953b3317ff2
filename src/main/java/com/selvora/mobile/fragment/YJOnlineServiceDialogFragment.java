/*
 * Shows the customer service URL stored in YJSharePreferences in a full-screen WebView dialog with
 * JavaScript and DOM storage on. When the page asks for a file, the fragment keeps the page's
 * callback, starts a content picker on the activity, and answers the callback from
 * onActivityResult with the picked Uri or null. It joins ActionContainerSet when the dialog is
 * built and leaves it in onDestroy.
 */
package com.selvora.mobile.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.mobile.ActionContainerSet;
import com.selvora.mobile.utils.YJSharePreferences;

/**
 * The online customer service page (the URL the contact call kept) in a full-screen WebView. It
 * sits in ActionContainerSet while it exists, so BaseSDK hands it activity results through
 * onActivityResult: a file the page asked for goes back to the page.
 */
public class YJOnlineServiceDialogFragment extends DialogFragment implements IActionContainer {
    /**
     * The request code that tells this fragment's picker result apart from other activity results.
     */
    private static final int FILE_CHOOSER = 10010;
    /**
     * The page's pending file request; only one is held at a time, and it is null when none is
     * waiting.
     */
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Added when the dialog is built and removed in onDestroy, so only a live fragment is
        // handed activity results.
        ActionContainerSet.get().add(this);
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps links opening inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                FileChooserParams params) {
                // A request still waiting is answered with null before the new one replaces it, so
                // the page is not left hanging on it.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
                try {
                    // Started on the activity, so the result reaches the activity and only comes
                    // here through the container set.
                    getActivity().startActivityForResult(pick, FILE_CHOOSER);
                } catch (ActivityNotFoundException e) {
                    // With no picker app the callback is dropped and false is returned, so the
                    // WebView does its default handling instead of waiting on it.
                    filePathCallback = null;
                    return false;
                }
                return true;
            }
        });
        webView.loadUrl(YJSharePreferences.getString(getActivity(),
            YJSharePreferences.CUSTOMER_SERVICE_URL));
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER && filePathCallback != null) {
            // Only a confirmed pick with a Uri is passed on; for example, backing out of the
            // picker gives RESULT_CANCELED and the page gets null.
            filePathCallback.onReceiveValue(resultCode == Activity.RESULT_OK && data != null
                && data.getData() != null ? new Uri[] {data.getData()} : null);
            // Cleared so that a later result with the same code does not answer the page a second
            // time.
            filePathCallback = null;
        }
    }

    @Override
    public void onDestroy() {
        ActionContainerSet.get().remove(this);
        super.onDestroy();
    }

    @Override
    public void close() {
        // Allowing state loss lets close() work even after the activity has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void notifyDataChanged(int action, Object data) {
    }
}

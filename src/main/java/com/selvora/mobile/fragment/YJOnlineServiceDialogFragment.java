package com.selvora.mobile.fragment;

import android.app.DialogFragment;

/**
 * The online customer service page (declared here; the screens issue fills it). BaseSDK hands it
 * activity results through onActivityResult.
 */
public class YJOnlineServiceDialogFragment extends DialogFragment {
}

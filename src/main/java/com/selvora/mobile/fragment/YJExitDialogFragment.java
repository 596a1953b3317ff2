/*
 * Builds the exit confirmation as a plain AlertDialog from the fragment's arguments. A non-empty
 * wx_gzh_name adds the account's name to the message, and a non-empty wxgzh_quit_img adds an image
 * view whose picture is downloaded in the background. Only the exit button reaches the listener;
 * cancel just closes.
 */
package com.selvora.mobile.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.selvora.mobile.utils.Utils;

/**
 * Asks whether to leave the game; with arguments wx_gzh_name and wxgzh_quit_img it also shows the
 * WeChat account and its image. Confirming calls the listener's exitSuccess(0).
 */
public class YJExitDialogFragment extends DialogFragment {
    /**
     * A plain field, not an argument, so a fragment the system recreates has no listener until
     * setOnExitListener is called again.
     */
    private OnExitListener listener;

    public interface OnExitListener {
        void exitSuccess(int ret);
    }

    public void setOnExitListener(OnExitListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments become an empty Bundle, so both values read as null and the dialog
        // falls back to the plain message with no image.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String name = args.getString("wx_gzh_name");
        String image = args.getString("wxgzh_quit_img");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
            .setTitle("退出游戏")
            .setMessage(TextUtils.isEmpty(name) ? "确定要退出游戏吗？"
                : "确定要退出游戏吗？\n微信公众号：" + name)
            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // AlertDialog buttons close the dialog themselves, so with no listener a click
                    // on exit just closes it.
                    if (listener != null) {
                        listener.exitSuccess(0);
                    }
                }
            })
            .setNegativeButton("取消", null);
        if (!TextUtils.isEmpty(image)) {
            ImageView imageView = new ImageView(getActivity());
            // Placeholder 0 shows no picture; the view stays empty until the download ends, and
            // stays so if it fails.
            Utils.downLoadImage(getActivity(), image, imageView, 0);
            builder.setView(imageView);
        }
        return builder.create();
    }
}

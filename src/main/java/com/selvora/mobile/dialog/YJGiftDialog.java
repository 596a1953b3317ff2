/*
 * Lists the gifts: setting up the screen sends action 206, and its answer rebuilds the rows, one
 * per gift, named by the gift's "name". A click on a row sends 207 with the gift's id as the
 * "giftCode" argument, and the 207 answer writes the code, or the failure message, into the info
 * text.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.view.View;

import com.selvora.game.sdk.net.model.BaseResultBean;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The gifts (action 206); taking one (207) shows its code, or the server's message.
 */
public class YJGiftDialog extends YJListDialog {

    public YJGiftDialog(Activity activity) {
        super(activity, "礼包");
    }

    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);
        send(206, null, null);
    }

    @Override
    public void notifyDataChanged(int action, Object data) {
        BaseResultBean result = (BaseResultBean) data;
        boolean ok = result != null && result.ret == 1 && result.data != null;
        if (action == 207) {
            info.setText(ok ? "礼包码：" + result.data : failure(result));
        } else if (action == 206) {
            // Each 206 answer replaces the rows, so a repeated request does not duplicate them.
            list.removeAllViews();
            info.setText(ok ? "" : failure(result));
            // On failure the loop runs over an empty list, so no rows are left and only the
            // message shows.
            for (Object item : ok ? (List<?>) result.data : Collections.emptyList()) {
                Map<?, ?> gift = (Map<?, ?>) item;
                Object id = gift.get("id");
                // Gson reads a number as a double: 3.0 is sent as "3".
                final String giftId = id instanceof Number ? String.valueOf(((Number) id).longValue())
                        : String.valueOf(id);
                addRow(String.valueOf(gift.get("name")), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is fixed when the row is built; the answer comes back to
                        // notifyDataChanged as action 207.
                        send(207, "giftCode", giftId);
                    }
                });
            }
        }
    }
}

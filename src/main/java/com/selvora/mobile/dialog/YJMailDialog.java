/*
 * Lists the user's messages: setting up the screen sends action 204, and each answer rebuilds one
 * row per message, tagged unread or read. A click shows the message's title and content in the
 * info text and, for an unread one, sends 205 with its id as "msgId". A successful 205 answer asks
 * for 204 again, so the row's tag is redrawn as read.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.view.View;

import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.MessageInfo;

import java.util.List;

/**
 * The user's messages (action 204), each with its read state; opening an unread one marks it read
 * (205), then the list is asked for again.
 */
public class YJMailDialog extends YJListDialog {

    public YJMailDialog(Activity activity) {
        super(activity, "消息");
    }

    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);
        send(204, null, null);
    }

    @Override
    public void notifyDataChanged(int action, Object data) {
        BaseResultBean result = (BaseResultBean) data;
        // A failed mark-read is ignored; the message still shows and its row stays tagged unread.
        if (action == 205 && result != null && result.ret == 1) {
            send(204, null, null);
        } else if (action == 204) {
            list.removeAllViews();
            if (result == null || result.ret != 1 || result.data == null) {
                info.setText(failure(result));
                return;
            }
            for (final MessageInfo mi : (List<MessageInfo>) result.data) {
                addRow((mi.getRead() == 0 ? "[未读] " : "[已读] ") + mi.title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null content shows the title alone, without an empty line under it.
                        info.setText(mi.title + (mi.content == null ? "" : "\n" + mi.content));
                        if (mi.getRead() == 0) {
                            // Only unread messages are marked, so opening a read one sends nothing
                            // to the server.
                            send(205, "msgId", mi.id);
                        }
                    }
                });
            }
            // A successful answer with an empty list leaves no rows, so the info text gives the
            // no-messages notice instead.
            if (list.getChildCount() == 0) {
                info.setText("暂无消息");
            }
        }
    }
}

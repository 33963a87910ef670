/*
 * Callbacks RequestItem uses to report a command's parsed outcome.
 */
package cn.alrovan.net;

import cn.alrovan.protocol.Cmd;

public interface ResponseListener {
    void onSuccess(Cmd pCmd);

    void onMessage(String title, String message);

    void onFailure(Cmd pCmd);
}

/*
 * Ties one command to its HTTP task and listener. The constructor builds the request body from the
 * command, and start runs the task. The task's onReceive lets the command parse the reply, while
 * onError records a network error. Either path tells the listener of success or failure and then
 * removes the item from NetDispatcher.
 */
package cn.alrovan.net;

import android.content.Context;

import cn.alrovan.protocol.Cmd;
import cn.alrovan.utils.Logger;

import java.util.concurrent.ThreadPoolExecutor;

public class RequestItem {
    private ResponseListener listener;
    private Context context;
    private Cmd cmd;
    private int id;
    private HttpRequest task;

    protected RequestItem(Context pContext, int pId, String paramURL,
                          Cmd pCmd, ResponseListener pListener, boolean pIsRaw,
                          boolean pCacheable, boolean pShowDialog) {
        this.id = pId;
        this.listener = pListener;
        this.context = pContext;
        try {
            this.cmd = pCmd;

            String data = "";
            if (!pIsRaw) {
                data = pCmd.buildRequestData();
            }

            task = new HttpRequest(pContext, paramURL, data, this,
                    pIsRaw, pCacheable, pShowDialog);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("---test", "--->>NetEngItem() e:" + e.getMessage());
        }

    }

    public void unregister() {
        NetDispatcher.remove(id);
    }

    public void onReceive(String data) {
        try {
            Logger.debug("NetEngItem",
                    "receive > NetEngItem receiveData mTheCmd-->> " + cmd);
            Logger.debug("NetEngItem",
                    "receive > NetEngItem receiveData data-->> " + data);

            cmd.handleResponse(data);
            Logger.debug("NetEngItem",
                    "responseHandler" + "...mTheCmd=" + cmd.getClass());
            String code = cmd.getResultCode();
            Logger.debug("NetEngItem", "responseHandler" + " code=" + code);
            Logger.debug("NetEngItem", "responseHandler" + " mListener=" + listener);

            // Only the result code 000000 counts as success; any other code, including null, goes
            // to onFailure.
            if ("000000".equals(code)) {
                listener.onSuccess(cmd);
            } else {
                listener.onFailure(cmd);
            }

        } catch (Exception e) {
            // Parse errors and exceptions thrown from the listener's onSuccess both end here,
            // marking the command with code P00002 before onFailure is called.
            e.printStackTrace();
            Logger.error("---test", "--->>NetEngItem-receiveData e:" + e.getMessage());
            cmd.setResultInfo("数据解析失败");
            cmd.setResultCode("P00002");
            listener.onFailure(cmd);
        }
        // Runs after success and failure alike, so the dispatcher table drops the item once it has
        // been handled.
        unregister();
    }


    public void start(ThreadPoolExecutor pExecutor) {
        task.execute(pExecutor);
    }

    public void onError(String errorMessage) {
        // Network failures are reported with code 990001, which is distinct from the parse-failure
        // code P00002.
        cmd.setResultInfo("当前网络异常");
        cmd.setResultCode("990001");
        listener.onFailure(this.cmd);
        unregister();
    }
}

/*
 * Static entry point that wraps each command in a RequestItem and keeps it in a table under a
 * numeric id until the item unregisters. It starts each item on a shared thread pool. Both send
 * methods build non-raw requests: one targets the configured server URL, the other a URL the
 * caller passes in.
 */
package cn.alrovan.net;

import android.content.Context;

import cn.alrovan.pppayment.global.GlobalConstants;
import cn.alrovan.protocol.Cmd;

import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetDispatcher {
    private static boolean cacheable;
    private static int nextId;
    private static final BlockingQueue queue;
    private static final ThreadPoolExecutor executor;
    private static Hashtable items;

    static {
        cacheable = false;
        nextId = 0;
        queue = new LinkedBlockingQueue();
        // With an unbounded queue the pool never grows past its five core threads; further
        // requests wait in the queue.
        executor = new ThreadPoolExecutor(5, 30, 120L, TimeUnit.SECONDS, queue);
        items = new Hashtable();
    }


    public static int send(Context pContext, Cmd pCmd,
                        ResponseListener pListener, boolean pShowDialog) {
        RequestItem localRequestItem = new RequestItem(pContext, nextId, GlobalConstants.serverUrl,
                pCmd, pListener, false, cacheable, pShowDialog);
        items.put(nextId, localRequestItem);
        localRequestItem.start(executor);
        // Returns the id used as the key and then advances it: the first send returns 0, the next
        // returns 1.
        return nextId++;
    }

    public static int send(Context pContext, String pUrl, Cmd pCmd,
                        ResponseListener pListener, boolean pShowDialog) {
        RequestItem localRequestItem = new RequestItem(pContext, nextId, pUrl,
                pCmd, pListener, false, cacheable, pShowDialog);
        items.put(nextId, localRequestItem);

        localRequestItem.start(executor);
        return nextId++;
    }

    protected static void remove(int pId) {
        if (items.containsKey(pId)) {
            items.remove(pId);
        }
    }

}

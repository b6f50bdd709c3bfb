/*
 * Drains a queue of JSON request bodies stored under "PostQueue" on a background thread started by
 * each start command. tryStartRun lets only one drain run per service instance. A successful post
 * removes its item and saves the rest of the list, while a failed item moves to the end. When a
 * whole pass has failed, the loop pauses before retrying, and the service stops itself once the
 * queue is empty.
 */
package com.dordeza.nimbuswatch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueueService extends Service {
    Context _mContext;
    _dialogCommonFunction dcf;
    Gson gson = new Gson();
    volatile boolean isRunning = false;
    ArrayList<String> postList = null;
    String firstItem = null;

    @Override
    public IBinder onBind(Intent intent) {
        CommonFunction.putInfoLog(getClass());
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CommonFunction.putInfoLog(getClass());

        if (_mContext == null) {
            _mContext = this;
        }
        if (dcf == null) {
            dcf = new _dialogCommonFunction(_mContext);
        }
        // Every start command starts a new thread. Threads that arrive while a drain is running
        // leave through tryStartRun.
        dcf.Start(new Thread(new Runnable() {
            @Override
            public void run() {
                doPostAPI();
            }
        }));
        return START_STICKY_COMPATIBILITY;
    }

    public void doPostAPI() {
        CommonFunction.putDebugLog(getClass());
        String strPostQueue = dcf.read("PostQueue", 0);
        if (strPostQueue != null && !strPostQueue.equals("")) {
            if (tryStartRun()) {
                // The stored JSON is read as a raw ArrayList, and each element is expected to be a
                // string holding one JSON request body.
                postList = gson.fromJson(strPostQueue, ArrayList.class);
                firstItem = null;
                while (postList.size() != 0) {
                    try {
                        String postBody = postList.get(0);
                        CommonFunction.putDebugLog("first: " + System.identityHashCode(firstItem) + ", item: " + System.identityHashCode(postBody));
                        // A full pass over the queue failed; pause before retrying.
                        if (firstItem != null && firstItem == postBody) {
                            CommonFunction.putErrorLog("wait 10 sec");
                            firstItem = null;
                            Thread.sleep(60000L);
                        }

                        JSONObject jsonObject = new JSONObject(postBody);
                        // TargetAPI is removed before sending, so it picks the endpoint and is not
                        // part of the body.
                        String strTargetAPI = (String) jsonObject.remove("TargetAPI");
                        boolean blnRetCode = dcf.GetHttpCode(strTargetAPI, "", jsonObject);
                        // Compares references so that only the item just sent is dequeued.
                        if (postList.get(0) == postBody) {
                            postList.remove(0);
                            if (!blnRetCode) {
                                // A failed item goes to the tail, and firstItem records the first
                                // failure. For example, with [A, B] both failing, A moves to the
                                // tail and becomes firstItem, then B moves to the tail. A is at
                                // the head again and matches firstItem, which triggers the pause.
                                postList.add(postBody);
                                if (firstItem == null) {
                                    firstItem = postBody;
                                }
                            } else {
                                // The list is saved only after a success, so the new order from
                                // failures is written only with the next successful send.
                                dcf.save(postList, "", "PostQueue", 0);
                            }
                        }
                    } catch (Exception e) {
                        CommonFunction.putWarnLog(e);
                    }
                }
                stopSelf();
                // Cleared after stopSelf, so a later start can begin a new drain.
                isRunning = false;
            }
        }
    }

    private synchronized boolean tryStartRun() {
        if (isRunning) {
            return false;
        }
        isRunning = true;
        return true;
    }

}

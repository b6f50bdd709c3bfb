/*
 * Gives the app's screens an Activity base with shared helpers for dialogs, view state, server
 * calls and billing. onCreate sets up the context, handler, cf and IabHelper before the platform
 * restores state, then calls the no-argument onCreate() hook for subclasses. Dialogs are built
 * inside _runOnUi and report back through the given callback or, without one, through overridable
 * hooks such as showSimpleDialogResult and resumeActionAfterAlert. Account, warning and purchase
 * calls run on worker threads started by Start, and the first two post their answer back through
 * _mHandler. savePageInfo and equalPageInfo compare two snapshots of the visible inputs to tell
 * whether the user changed anything.
 */
package com.dordeza.nimbuswatch.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.nimbuswatch.fragment._extendFragment;
import com.dordeza.nimbuswatch.model._PublicPurchaseOrdersModel;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.dordeza.nimbuswatch.model._linkModel;
import com.dordeza.nimbuswatch.model._loginModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.IabHelper;
import util.IabResult;
import util.Inventory;
import util.Purchase;

/**
 * Activity base of the screens: sets _mContext, _mHandler and cf, then calls the onCreate() hook;
 * dialogs may be opened from any thread and answer through the hooks or callbacks.
 */
public class _dialogCommonFunction extends CommonFunction {

    // Detail lists by file name + monitor type; a key with a null value means "being loaded".
    protected static Map<String, JSONObject> MonitorDetailLoadingMap = Collections.synchronizedMap(new HashMap<String, JSONObject>());
    public static String onlineVersion;
    public static ResultVersionStatus resultVersionStatus;

    /**
     * Refers to this object; it is set both in the Context constructor and in onCreate, so helpers
     * reached through cf work whichever way the object was made.
     */
    protected CommonFunction cf;
    protected _extendFragment itemFragment;
    /**
     * Stays null until onContentChanged runs, and until then _snapshot() returns an empty list.
     */
    protected View _mRootView;
    protected boolean clickEnable = true;
    protected boolean menuClickEnable = true;
    /**
     * Created in onCreate, so QueryItems can only be used after the activity has been created.
     */
    protected IabHelper mHelper;
    protected boolean blStartPurchase;
    /**
     * Baseline taken by savePageInfo; it stays null until that runs, which makes equalPageInfo
     * return false.
     */
    private ArrayList<String> _mPageInfo;

    /**
     * When given to showSimpleDialog, its methods take the place of the showSimpleDialogResult and
     * onCancelDialog hooks.
     */
    public static abstract class dialogSimpleCallback {
        public abstract void onOkClick();

        public abstract void onCancelClick();
    }

    /**
     * When given to showNoticeDialog, onOkClick runs on every dismissal in place of
     * resumeActionAfterAlert.
     */
    public static abstract class dialogNoticeCallback {
        public abstract void onOkClick();
    }

    /**
     * Receives the result of AccountAccess on the handler's thread, after the progress view has
     * been hidden.
     */
    public static abstract class OnRevokeCallback {
        public abstract void OnRevokeCallbackListener(Boolean isSuccess);
    }

    /**
     * QueryItems calls it with an empty purchase list, never null, when setup fails or no
     * inventory arrives.
     */
    public static abstract class OnQueryListener {
        public abstract void onQuerySuccess(IabResult result, Inventory inv, ArrayList<Purchase> purchases);
    }

    /**
     * Android creates activities through the public no-argument constructor, so here cf and the
     * other fields are set only in onCreate.
     */
    public _dialogCommonFunction() {
    }

    public _dialogCommonFunction(Context context) {
        super(context);
        cf = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which may already restore fragments that use them.
        _init(this);
        // Built during onCreate on the main thread, so the Runnables that worker threads post
        // through it run on the UI thread.
        _mHandler = new Handler();
        cf = this;
        mHelper = new IabHelper(this);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that subclasses can call setContentView in the hook, which
        // in turn fills _mRootView.
        onCreate();
    }

    protected void onCreate() {
    }

    /**
     * Keeps _mRootView on the content of the last setContentView.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // android.R.id.content is the frame that holds the inflated layout, so a snapshot covers
        // the whole page but not the action bar.
        _mRootView = findViewById(android.R.id.content);
    }

    protected void onBindViews() {
    }

    protected void onShowData() {
    }

    public void onShowContent() {
    }

    public void onCovertData() {
    }

    public void onPurchaseSuccess(int requestCode) {
    }

    protected boolean RequirementValidation() {
        return true;
    }

    /**
     * By default a refresh only redraws through onShowContent; subclasses override it to reload
     * data.
     */
    protected void doRefresh() {
        onShowContent();
    }

    /**
     * Only writes a debug log line; screen and event names reach nothing else from here.
     */
    protected void sendGAScreen(String screenName) {
        putDebugLog(getClass(), "screen " + screenName);
    }

    protected void sendGAEvent(String category, String action, String label) {
        putDebugLog(getClass(), "event " + category + "/" + action + "/" + label);
    }

    protected void setMenuClickEnable(boolean enable) {
        clickEnable = enable;
        menuClickEnable = enable;
    }

    /**
     * scheme://host[:port]/NIMBUSWatch/api/ of the current api url.
     */
    public String getLinkAddress() {
        String[] parts = cf.getApiUrl().split("/");
        return parts.length > 3 ? parts[0] + "//" + parts[2] + "/" + parts[3] + "/api/" : cf.getApiUrl();
    }

    public String join(String delimiter, List<String> list) {
        return String.join(delimiter, list);
    }

    // ---- page snapshot: texts and checked states of the views under _mRootView ----

    private void _collect(View v, ArrayList<String> out) {
        // CompoundButton is tested before TextView because it is a TextView subclass; otherwise a
        // checkbox would record its label instead of its checked state.
        if (v instanceof CompoundButton)
            out.add(String.valueOf(((CompoundButton) v).isChecked()));
        else if (v instanceof TextView)
            out.add(((TextView) v).getText().toString());
        else if (v instanceof AdapterView && !(v instanceof ListView))
            out.add(String.valueOf(((AdapterView<?>) v).getSelectedItemPosition()));
        // Rows inside any AdapterView are not walked, since the adapter builds and reuses them and
        // their content is not user input.
        if (v instanceof ViewGroup && !(v instanceof AdapterView))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                _collect(((ViewGroup) v).getChildAt(i), out);
    }

    private ArrayList<String> _snapshot() {
        ArrayList<String> out = new ArrayList<String>();
        if (_mRootView != null)
            _collect(_mRootView, out);
        return out;
    }

    /**
     * Takes the baseline that later equalPageInfo calls compare against; call it again after the
     * page is refilled.
     */
    public void savePageInfo() {
        _mPageInfo = _snapshot();
    }

    /**
     * true when nothing changed since savePageInfo(); false when it never ran.
     */
    public boolean equalPageInfo() {
        // The lists are compared by position in tree order, so ["true", "abc", "2"] against
        // ["false", "abc", "2"] gives false, and adding or removing an input view also gives
        // false.
        return _mPageInfo != null && _mPageInfo.equals(_snapshot());
    }

    /**
     * Recurses through every descendant, so a whole form can be locked or unlocked by passing its
     * container; a null root is ignored.
     */
    protected void setChildEnable(View root, boolean enable) {
        if (root == null)
            return;
        root.setEnabled(enable);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                setChildEnable(((ViewGroup) root).getChildAt(i), enable);
    }

    // ---- dialogs ----

    private boolean _canShow() {
        // Any non-Activity context is let through; a finishing Activity is skipped because showing
        // a window on it can fail.
        return !(_mContext instanceof Activity) || !((Activity) _mContext).isFinishing();
    }

    protected void resumeActionAfterAlert() {
    }

    protected void showSimpleDialogResult(int requestId) {
    }

    protected void onCancelDialog(int requestId) {
    }

    /**
     * A messageId of 0 means the dialog has a title only.
     */
    protected void showSimpleDialog(int titleId) {
        showSimpleDialog(titleId, 0);
    }

    protected void showSimpleDialog(int titleId, int messageId) {
        showSimpleDialog(titleId, messageId, (dialogSimpleCallback) null);
    }

    protected void showSimpleDialog(int titleId, int messageId, boolean flag) {
        showSimpleDialog(titleId, messageId, (dialogSimpleCallback) null);
    }

    protected void showSimpleDialog(int titleId, int messageId, dialogSimpleCallback cb) {
        // Uses the platform OK and Cancel labels and passes no callback-specific options.
        showSimpleDialog(titleId, messageId, android.R.string.ok, android.R.string.cancel, true, true, null, true, cb, null);
    }

    /**
     * Confirm dialog. OK goes to cb.onOkClick(), or without cb to showSimpleDialogResult(titleId);
     * Cancel and Back go to cb.onCancelClick() or onCancelDialog(titleId).
     */
    protected void showSimpleDialog(final int titleId, final int messageId, final int okTextId, final int cancelTextId, boolean b1, boolean b2, Dialog dialog, boolean b3, final dialogSimpleCallback cb, String tag) {
        _runOnUi(new Runnable() {
            @Override
            public void run() {
                if (!_canShow())
                    return;
                // One listener serves both the Cancel button and Back or outside-touch cancels, so
                // both paths reach the same callback or hook.
                final DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cb != null)
                            cb.onCancelClick();
                        else
                            onCancelDialog(titleId);
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(_mContext).setTitle(titleId)
                        .setPositiveButton(okTextId, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (cb != null)
                                    cb.onOkClick();
                                else
                                    showSimpleDialogResult(titleId);
                            }
                        })
                        .setNegativeButton(cancelTextId, cancel)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Passing BUTTON_NEGATIVE makes a Back-key cancel look to the
                                // listener exactly like a Cancel press.
                                cancel.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
                // Resource id 0 is never valid, so it serves as the no-message marker.
                if (messageId != 0)
                    builder.setMessage(messageId);
                builder.show();
            }
        });
    }

    /**
     * The OK button has no listener of its own; the dismiss listener fires once for OK, Back or an
     * outside touch, so the follow-up runs for each of them.
     */
    private void _alert(final String title, final String message, final dialogNoticeCallback cb) {
        _runOnUi(new Runnable() {
            @Override
            public void run() {
                if (!_canShow())
                    return;
                new AlertDialog.Builder(_mContext).setTitle(title).setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (cb != null)
                                    cb.onOkClick();
                                else
                                    resumeActionAfterAlert();
                            }
                        }).show();
            }
        });
    }

    /**
     * On dismissal resumeActionAfterAlert() runs.
     */
    protected void showErrorDialog(String title, String message, int errorCode) {
        // The error code goes only to the log; the user sees the title and message.
        putWarnLog(getClass(), errorCode + " " + message);
        _alert(title, message, null);
    }

    protected void showNoticeDialog(String title, String message) {
        _alert(title, message, null);
    }

    protected void showNoticeDialog(String title, String message, dialogNoticeCallback cb) {
        _alert(title, message, cb);
    }

    // ---- views ----

    protected void setListViewHeightBasedOnChildren(ListView lv) {
        ListAdapter adapter = lv.getAdapter();
        if (adapter == null)
            return;
        int height = 0;
        // Rows are measured no wider than the list and at their natural height, the same way the
        // list itself would lay them out.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, lv);
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // Example: three rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px; an empty
        // adapter gives a height of 0.
        params.height = height + lv.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        lv.setLayoutParams(params);
        lv.requestLayout();
    }

    /**
     * Row of the value, 0 when absent (the result goes to Spinner.setSelection).
     */
    protected int valueIndexOf(ArrayList<_fieldValueModel> list, String value) {
        // Rows whose value is null are skipped, and a null value argument never matches any row.
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).getValue() != null && list.get(i).getValue().equals(value))
                return i;
        // Returning 0 for a missing value selects the first row, so a miss cannot be told apart
        // from a match on row 0.
        return 0;
    }

    protected int valueIndexOf(ArrayList<_fieldValueModel> list, int value) {
        // Compares by the decimal text, so 5 matches the value "5" but not "05".
        return valueIndexOf(list, String.valueOf(value));
    }

    protected void remove(JSONArray array, int index) {
        array.remove(index);
    }

    protected WebView SetWebView(WebView webView) {
        // A null view is handed back as is, so the call can wrap a findViewById result directly.
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
        }
        return webView;
    }

    // ---- server calls ----

    protected int GetHttpCodeInt(String baseUrl, String api, JSONObject body) {
        // Gives the raw HTTP status code of the POST, for example 200 or 404, with no JSON
        // parsing.
        return getRESTResponseForPost(baseUrl, api, body).getStatusLine().getStatusCode();
    }

    /**
     * Logout ("01") or delete ("02") of the signed-in account on the server (POST UserAccounts/);
     * on success its local data goes too. The answer comes on the UI thread.
     */
    protected void AccountAccess(final String action, final OnRevokeCallback cb) {
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as false, so an exception anywhere in the request or the cleanup reports
                // failure.
                boolean ok = false;
                try {
                    _loginModel login = getLoginModel();
                    // The request body is the register model for this user and node, carrying the
                    // action, serialized by gson and parsed into a JSONObject.
                    JSONObject result = onCallAPIProcess(httpType.Post, "UserAccounts/", new JSONObject(gson.toJson(getRegisterModel(login.getUserId(), login.getNodeIP(), action))));
                    // A null reply or a reply with an "Error" key counts as failure, and then
                    // local data is left untouched.
                    ok = result != null && !result.has("Error");
                    if (ok) {
                        getAccountMgmtModel();
                        accountMgmtModel.removeLoginModel(login.getUserId(), login.getNodeIP(), _mContext);
                        accountMgmtModel.removeConfigureFileModel(login.getUserId(), login.getNodeIP(), _mContext);
                        accountMgmtModel.removeLinkModel(login.getUserId(), login.getNodeIP(), _mContext);
                        accountMgmtModel.removeAdModel(login.getUserId(), login.getNodeIP(), _mContext);
                        saveAccountMgmtModel();
                        // Local files are deleted only after the account model without this
                        // account has been saved.
                        delete(_mContext, "UserProfile", 10);
                        delete(_mContext, "config", 978);
                        delete(_mContext, "AdAccount", 0);
                        _mContext.deleteFile("node.txt");
                        _mLoginModel = null;
                    }
                } catch (Exception e) {
                    putWarnLog(e);
                }
                // A final copy is needed because the Runnable posted below cannot read the
                // non-final ok.
                final boolean success = ok;
                _mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The progress view is hidden before the callback, so the callback may
                        // show a dialog or another progress view of its own.
                        hideProcess();
                        cb.OnRevokeCallbackListener(success);
                    }
                });
            }
        }));
    }

    /**
     * Unread warnings of the account at that api url; -1 when the server gives none.
     */
    private int _warningCount(String apiBase, String userId) {
        try {
            // PageSize=0 asks the server for the total only, so no message rows travel.
            JSONObject obj = onCallAPIProcess(httpType.Get, apiBase, "AlertMessages?PageSize=0&IsRead=N&UserId=" + userId + "&MessageCombine=true", null, false);
            // getInt throws JSONException when TotalCount is missing, and the catch below then
            // returns -1 as well.
            return obj == null || obj.has("Error") ? -1 : obj.getInt("TotalCount");
        } catch (JSONException e) {
            putWarnLog(e);
            return -1;
        }
    }

    private void _countWarnings(final boolean all, final onGetAccountWarningCountListener l) {
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                _loginModel current = getLoginModel();
                getAccountMgmtModel();
                ArrayList<_loginModel> logins = new ArrayList<_loginModel>();
                // When all is false and nobody is signed in, the list stays empty, yet the model
                // is still saved and the listener still called.
                if (all)
                    Collections.addAll(logins, accountMgmtModel.getLoginModels(_mContext));
                else if (current != null)
                    logins.add(current);
                for (_loginModel login : logins) {
                    _linkModel link = accountMgmtModel.getLinkModel(login.getUserId(), login.getNodeIP(), _mContext);
                    // Each account is asked at its own saved link address, falling back to the
                    // current api url when it has none.
                    int count = _warningCount(link != null ? link.getLinkAddress() : getApiUrl(), login.getUserId());
                    // On a failed query the account keeps the count it already had instead of
                    // being set to 0.
                    if (count < 0)
                        continue;
                    login.setWarningCount(count);
                    accountMgmtModel.setLoginModel(login.getUserId(), login.getNodeIP(), login, _mContext);
                    // Node IPs go through String.valueOf so that two null IPs compare as equal
                    // ("null" to "null") instead of throwing.
                    if (current != null && login.getUserId().equals(current.getUserId()) && String.valueOf(login.getNodeIP()).equals(String.valueOf(current.getNodeIP()))) {
                        current.setWarningCount(count);
                        saveLoginModel(current);
                    }
                }
                // Saved once after the loop instead of once per account.
                saveAccountMgmtModel();
                // The listener gets no counts; it is expected to read them back from the saved
                // models.
                _mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onGet();
                    }
                });
            }
        }));
    }

    protected void getSelfAccountWarningCount(onGetAccountWarningCountListener l) {
        _countWarnings(false, l);
    }

    protected void getAllAccountWarningCount(onGetAccountWarningCountListener l) {
        _countWarnings(true, l);
    }

    // ---- billing (through util.IabHelper) ----

    protected void QueryItems(final OnQueryListener l) {
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // When setup fails, the listener still gets the failing result, so one callback
                // covers both outcomes.
                if (!result.isSuccess()) {
                    l.onQuerySuccess(result, null, new ArrayList<Purchase>());
                    return;
                }
                // false skips SKU detail lookups; only the owned purchases of the SKUs in
                // allSkuList are queried.
                mHelper.queryInventoryAsync(false, allSkuList, new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                        // The purchases are copied into a new list, so the listener may change it
                        // freely.
                        l.onQuerySuccess(result, inv, inv == null ? new ArrayList<Purchase>() : new ArrayList<Purchase>(inv.getAllPurchases()));
                    }
                });
            }
        });
    }

    /**
     * Reports a store purchase to the server as a purchase order of the signed-in user.
     */
    protected void sendPurchaseAPI(final Purchase p) {
        Start(new Thread(new Runnable() {
            @Override
            public void run() {
                // The order carries the store SKU and this app's package name.
                _PublicPurchaseOrdersModel order = new _PublicPurchaseOrdersModel();
                order.setProductId(p.getSku());
                order.setPackageName(_mContext.getPackageName());
                _loginModel login = getLoginModel();
                // When nobody is signed in, no user id list is set on the order.
                if (login != null)
                    order.setLstAuthUserId(new ArrayList<String>(Collections.singletonList(login.getUserId())));
                try {
                    // The JSON body is the gson form of the order, parsed back into a JSONObject
                    // for the POST.
                    GetHttpCode(getApiUrl(), "PublicPurchaseOrders", new JSONObject(gson.toJson(order)));
                } catch (JSONException e) {
                    putWarnLog(e);
                }
            }
        }));
    }
}

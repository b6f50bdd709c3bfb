/*
 * Lists subscription items with their store price and whether each is already bought, and starts a
 * purchase when an unbought row is tapped. Resuming the fragment or pulling to refresh runs
 * onRefreshEvent, which sets up the billing helper and then rebuilds the list through
 * QueryPurchaseItems and onShowContent. The inherited blStartPurchase flag records a successful
 * setup, so later refreshes skip it. A completed purchase also rebuilds the list.
 */
package com.dordeza.nimbuswatch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.control.Common_BlankWebViewContent;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import java.util.ArrayList;
import java.util.HashMap;

import util.IabHelper;
import util.IabResult;
import util.Purchase;
import util.SkuDetails;

/**
 * Lists the subscription items and starts an in-app purchase for an item not yet bought
 */
public class SubscriptionsPanelFragment extends _extendFragment implements _mainListView.IXListViewListener {

    TextView txt_more_description;
    _mainListView listView;
    //Fragment content view
    _fieldValueAdapter adapter;
    ArrayList<_fieldValueModel> listDatas;
    /**
     * Store details keyed by sku; a sku with no entry is listed with no price and is never marked
     * selected.
     */
    HashMap<String, SkuDetails> PurchaseItemsDetail = new HashMap<String, SkuDetails>();
    /**
     * Purchases keyed by sku; an entry here, together with store details, marks the row "Y" so
     * tapping it does nothing.
     */
    HashMap<String, Purchase> myPurchase = new HashMap<String, Purchase>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.content_subscriptions_viewpanel, container, false);
        onBindViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendGAScreen(_mContext.getString(R.string.page_purchasemgmt));
        // The list is rebuilt on every resume, so coming back from the purchase flow or the help
        // page shows the current state.
        onRefreshEvent();
    }

    public void onBindViews() {
        txt_more_description = (TextView) rootView.findViewById(R.id.txt_more_description);
        listView = (_mainListView) rootView.findViewById(R.id.listView);
        //Set listener for PullToRefresh, LoadMore
        listView.setXListViewListener(this);
        // Only pull-to-refresh is used; load-more stays off, which is why onLoadMoreEvent is
        // empty.
        listView.setPullLoadEnable(false);

        txt_more_description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(_mContext, Common_BlankWebViewContent.class);
                // The help page address carries the app's language string as a query parameter, so
                // the page can match the interface language.
                String warningHelpWebUrl = "http://faq.example/NIMBUSWatch_FAQ/FAQ/FAQ_PurchaseDescription.html" + "?language=" + _mContext.getString(R.string.language);
                i.putExtra("WebUrl", warningHelpWebUrl);
                String title = _mContext.getString(R.string.title_subs_description_title);
                i.putExtra("Title", title);
                startActivity(i);
            }
        });
    }

    public void onShowContent() {
        // The progress indicator opened here is closed at the end of this method, after the
        // adapter is set.
        showProcess(_mContext.getString(R.string.title_footer_message_loaddata));
        if (PurchaseItemsDetail != null) {
            //Initial new handle

            listDatas = new ArrayList<_fieldValueModel>();
            ArrayList<_fieldValueModel> listDatas2 = new ArrayList<_fieldValueModel>();
            // Rows follow the order of allSkuList, not the maps, so each sku in that list gets one
            // row.
            for (int i = 0; i < allSkuList.size(); i++) {
                //Receive data
                String sku = allSkuList.get(i);
                SkuDetails details = PurchaseItemsDetail.get(sku);
                // Prices come in micros, so 4990000 becomes 4.99, which "%.2f" prints as the
                // currency code, 4.99, then the per-month label. A sku the store gave no details
                // for is listed without a price.
                float fe = details == null ? 0 : details.getPriceAmountMicros() / 1000000f;
                _fieldValueModel fieldValueModel = new _fieldValueModel();
                fieldValueModel.setField(cf.typeSubcriptionTitleMap.get(sku).getKey());
                fieldValueModel.setValue2(cf.typeSubcriptionTitleMap.get(sku).getValue());
                fieldValueModel.setID(sku);
                fieldValueModel.setShowButton(true);
                if (details != null) fieldValueModel.setValue(String.format("%s %.2f/%s", details.getPriceCurrencyCode(), fe, _mContext.getString(R.string.title_subs_permonth)));
                // Example: a sku with store details and a purchase entry gets "Y"; a bought sku
                // whose details are missing still gets "N".
                fieldValueModel.setSelected(details != null && myPurchase.get(sku) != null ? "Y" : "N");
                listDatas.add(fieldValueModel);
            }

            for (int i = 0; i < listDatas2.size(); i++) {
                ((ArrayList<_fieldValueModel>) listDatas).add(listDatas2.get(i));
            }
        }


        //Init adapter
        adapter = new _fieldValueAdapter(_mContext, R.layout.listview_row_checkimg, listDatas);
        //Add handle to table view
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final _fieldValueModel fieldValueModel = (_fieldValueModel) parent.getAdapter().getItem(position);
                // Only rows marked "N" start a purchase; bought rows ignore taps.
                if (fieldValueModel != null && fieldValueModel.getSelected().equals("N")) {
                    String sku = fieldValueModel.getID();
                    StartInAppPurchase(sku);
                }
            }
        });
        hideProcess();
    }


    public void QueryPurchaseItems() {
        onShowContent();
    }

    @Override
    public void showRefreshResult() {
        // A pull-to-refresh reruns the same setup-and-rebuild path as onResume.
        onRefreshEvent();
    }

    @Override
    public void showFilterResult() {

    }

    @Override
    public void onPurchaseSuccess(int response) {
        // Rebuilds the list after a purchase by reusing the same query path as a refresh.
        QueryPurchaseItems();
    }

    @Override
    public void onRefreshEvent() {
        // Setup runs only until it succeeds once; after that the list is rebuilt directly.
        if (!blStartPurchase) {
            try {
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        // On failure the flag stays false, so the next refresh tries setup again,
                        // but the list is still built below.
                        if (!result.isSuccess()) {
                        } else
                            blStartPurchase = true;

                        QueryPurchaseItems();
                    }
                });
            } catch (Exception e) {
                // If startSetup throws, the exception is logged and the list is not rebuilt on
                // this pass.
                CommonFunction.putWarnLog(e);
            }
        } else {
            QueryPurchaseItems();
        }
    }

    @Override
    public void onLoadMoreEvent() {

    }


}

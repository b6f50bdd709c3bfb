/*
 * Lets the user pick one option from a radio list and returns the choice to the calling activity.
 * The IsType extra selects the mode: type mode lists three queue codes shown as MSMQ, RabbitMQ and
 * EMQ; item mode uses the MessageQueueType extra to pick one of three metric lists, with 4, 7 or 2
 * entries. Each row's radio button is made non-clickable, so the row's click handler alone keeps
 * the selection exclusive and updates the chosen field. onSaveEvent puts that field in the result
 * with RESULT_OK and finishes.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.menu._selectContentMenu;

import java.util.HashMap;

public class MessageQueueMgmt_SelectItemContent extends _selectContentMenu {
    /**
     * Holds one slot per entry of messageQueueTypeList, and each key array is indexed in step with
     * its button array, so their lengths must match.
     */
    RadioButton[] radioButtons = new RadioButton[3];
    /**
     * Position i of this array, radioButtons[i] and the tag of the i-th row all refer to the same
     * option.
     */
    String[] messageQueueTypeList = new String[] {"01","02","03"};
    /**
     * Starts as the MessageQueueType extra; in type mode it is replaced on each row click and
     * becomes the result.
     */
    String messagequeue_type;
    HashMap<String, String> messagequeueDisplayMap = new HashMap<String, String>();

    RadioButton[] radioButtons_MSMQ = new RadioButton[4];
    String[] messageQueueTypeList_MSMQ = new String[] { "isconnected", "queuemessagesize", "queuejournalsize", "messagecount"};
    HashMap<String, String> messagequeueDisplayMap_MSMQ = new HashMap<String, String>();

    RadioButton[] radioButtons_RabbitMQ = new RadioButton[7];
    String[] messageQueueTypeList_RabbitMQ = new String[] { "numberofnodes", "nodestate", "memorylimit", "diskfreelimit", "queuestate", "queuemessage", "queueconsumer"};
    HashMap<String, String> messagequeueDisplayMap_RabbitMQ = new HashMap<String, String>();

    RadioButton[] radioButtons_EMQ = new RadioButton[2];
    String[] messageQueueTypeList_EMQ = new String[] { "numberofnodese", "nodestatee"};
    HashMap<String, String> messagequeueDisplayMap_EMQ = new HashMap<String, String>();

    /**
     * Starts as the MessageQueueItem extra in item mode and is replaced by the key, not the label,
     * of the tapped row.
     */
    String messagequeue_item;
    /**
     * True for type mode, which is also the default when the IsType extra is absent.
     */
    boolean isType = true;
    private String currentAPIVersion;

    @Override
    protected void onCreate() {
        setContentView(R.layout.content_common_fixperformance_select_viewpanel);

        // The three queue labels are fixed text, while the metric labels below come from string
        // resources.
        messagequeueDisplayMap.put("01", "MSMQ");
        messagequeueDisplayMap.put("02", "RabbitMQ");
        messagequeueDisplayMap.put("03", "EMQ");

        messagequeueDisplayMap_MSMQ.put("isconnected", _mContext.getString(R.string.msmq_option_isconnect));
        messagequeueDisplayMap_MSMQ.put("queuemessagesize", _mContext.getString(R.string.msmq_option_messages_queue_size));
        messagequeueDisplayMap_MSMQ.put("queuejournalsize", _mContext.getString(R.string.msmq_option_journal_queue_size));
        messagequeueDisplayMap_MSMQ.put("messagecount", _mContext.getString(R.string.msmq_option_messages_queue_count));

        messagequeueDisplayMap_RabbitMQ.put("numberofnodes", _mContext.getString(R.string.msmq_option_rabbitmq_node_count));
        messagequeueDisplayMap_RabbitMQ.put("nodestate", _mContext.getString(R.string.msmq_option_rabbitmq_node_state));
        messagequeueDisplayMap_RabbitMQ.put("memorylimit", _mContext.getString(R.string.msmq_option_rabbitmq_memory_limit));
        messagequeueDisplayMap_RabbitMQ.put("diskfreelimit", _mContext.getString(R.string.msmq_option_rabbitmq_diske_free));
        messagequeueDisplayMap_RabbitMQ.put("queuestate", _mContext.getString(R.string.msmq_option_rabbitmq_queue_state));
        messagequeueDisplayMap_RabbitMQ.put("queuemessage", _mContext.getString(R.string.msmq_option_rabbitmq_queue_count));
        messagequeueDisplayMap_RabbitMQ.put("queueconsumer", _mContext.getString(R.string.msmq_option_rabbitmq_consumer_count));

        messagequeueDisplayMap_EMQ.put("numberofnodese", _mContext.getString(R.string.msmq_option_emq_node_count));
        messagequeueDisplayMap_EMQ.put("nodestatee", _mContext.getString(R.string.msmq_option_emq_node_state));

        // Both modes read MessageQueueType, because item mode needs it to choose which metric list
        // to build. onBindViews calls equals on it, so it must be present in either mode.
        isType = getIntent().getBooleanExtra("IsType", true);
        if(isType) {
            messagequeue_type = getIntent().getStringExtra("MessageQueueType");
        } else {
            messagequeue_type = getIntent().getStringExtra("MessageQueueType");
            messagequeue_item = getIntent().getStringExtra("MessageQueueItem");
        }
        // Runs only after the mode and incoming values are set, because it reads all of them to
        // build the rows.
        onBindViews();
    }

    @Override
    protected void onBindViews() {
        if(isType) {
            View _titleView = findViewById(R.id.txt_select_title);
            TextView title = _titleView.findViewById(R.id.txt_title);
            title.setText(_mContext.getString(R.string.title_oracledatafilemgmt_metrics));

            LinearLayout itemList = (LinearLayout) findViewById(R.id.lnl_select_list);
            for (int i = 0; i < messageQueueTypeList.length; i++) {
                // Each row is inflated without a parent and then added to the list container, in
                // array order.
                View view = View.inflate(_mContext, R.layout.listview_row_fieldvalue_radio, null);
                radioButtons[i] = (RadioButton) view.findViewById(R.id.rad_item);
                // With the button non-clickable, taps land on the row's listener, which sets the
                // checked states for the whole group.
                radioButtons[i].setClickable(false);
                // The row whose code equals the incoming type starts checked; if none matches, no
                // row starts checked.
                radioButtons[i].setChecked(messagequeue_type.equals(messageQueueTypeList[i]));
                TextView txt_menuItem = (TextView) view.findViewById(R.id.txt_field);
                txt_menuItem.setText(messagequeueDisplayMap.get(messageQueueTypeList[i]));
                itemList.addView(view);
                // The tag carries the row index i into the click handler, where the (int) cast
                // unboxes it.
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        // Example: tapping row 1 unchecks buttons 0 and 2, checks button 1, and
                        // sets messagequeue_type to "02".
                        for (int j = 0; j < radioButtons.length; j++) {
                            if (j != index) {
                                radioButtons[j].setChecked(false);
                            } else {
                                radioButtons[j].setChecked(true);
                            }
                        }
                        messagequeue_type = messageQueueTypeList[index];
                    }
                });
            }
        } else {
            // In item mode the type code picks the list: "01" MSMQ, "02" RabbitMQ, "03" EMQ. Any
            // other code matches no branch and leaves the list empty.
            if(messagequeue_type.equals("01")){
                View _titleView = findViewById(R.id.txt_select_title);
                TextView title = _titleView.findViewById(R.id.txt_title);
                title.setText(_mContext.getString(R.string.title_oracledatafilemgmt_metrics));

                LinearLayout itemList = (LinearLayout) findViewById(R.id.lnl_select_list);
                for (int i = 0; i < messageQueueTypeList_MSMQ.length; i++) {
                    View view = View.inflate(_mContext, R.layout.listview_row_fieldvalue_radio, null);
                    radioButtons_MSMQ[i] = (RadioButton) view.findViewById(R.id.rad_item);
                    radioButtons_MSMQ[i].setClickable(false);
                    // messagequeue_item must be non-null here, because equals is called on it for
                    // every row.
                    radioButtons_MSMQ[i].setChecked(messagequeue_item.equals(messageQueueTypeList_MSMQ[i]));
                    TextView txt_menuItem = (TextView) view.findViewById(R.id.txt_field);
                    txt_menuItem.setText(messagequeueDisplayMap_MSMQ.get(messageQueueTypeList_MSMQ[i]));
                    itemList.addView(view);
                    view.setTag(i);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = (int) v.getTag();
                            // Same exclusive selection as in type mode, applied to the four MSMQ
                            // buttons.
                            for (int j = 0; j < radioButtons_MSMQ.length; j++) {
                                if (j != index) {
                                    radioButtons_MSMQ[j].setChecked(false);
                                } else {
                                    radioButtons_MSMQ[j].setChecked(true);
                                }
                            }
                            // Example: tapping the third MSMQ row (index 2) stores
                            // "queuejournalsize".
                            messagequeue_item = messageQueueTypeList_MSMQ[index];
                        }
                    });
                }
            } else if(messagequeue_type.equals("02")){
                View _titleView = findViewById(R.id.txt_select_title);
                TextView title = _titleView.findViewById(R.id.txt_title);
                title.setText(_mContext.getString(R.string.title_oracledatafilemgmt_metrics));

                LinearLayout itemList = (LinearLayout) findViewById(R.id.lnl_select_list);
                for (int i = 0; i < messageQueueTypeList_RabbitMQ.length; i++) {
                    View view = View.inflate(_mContext, R.layout.listview_row_fieldvalue_radio, null);
                    radioButtons_RabbitMQ[i] = (RadioButton) view.findViewById(R.id.rad_item);
                    radioButtons_RabbitMQ[i].setClickable(false);
                    // Preselects the RabbitMQ row whose key equals the incoming item.
                    radioButtons_RabbitMQ[i].setChecked(messagequeue_item.equals(messageQueueTypeList_RabbitMQ[i]));
                    TextView txt_menuItem = (TextView) view.findViewById(R.id.txt_field);
                    txt_menuItem.setText(messagequeueDisplayMap_RabbitMQ.get(messageQueueTypeList_RabbitMQ[i]));
                    itemList.addView(view);
                    view.setTag(i);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = (int) v.getTag();
                            for (int j = 0; j < radioButtons_RabbitMQ.length; j++) {
                                if (j != index) {
                                    radioButtons_RabbitMQ[j].setChecked(false);
                                } else {
                                    radioButtons_RabbitMQ[j].setChecked(true);
                                }
                            }
                            // Example: tapping index 3 stores "diskfreelimit" and leaves only the
                            // fourth of the seven buttons checked.
                            messagequeue_item = messageQueueTypeList_RabbitMQ[index];
                        }
                    });
                }
            }else if(messagequeue_type.equals("03")){
                View _titleView = findViewById(R.id.txt_select_title);
                TextView title = _titleView.findViewById(R.id.txt_title);
                title.setText(_mContext.getString(R.string.title_oracledatafilemgmt_metrics));

                LinearLayout itemList = (LinearLayout) findViewById(R.id.lnl_select_list);
                for (int i = 0; i < messageQueueTypeList_EMQ.length; i++) {
                    View view = View.inflate(_mContext, R.layout.listview_row_fieldvalue_radio, null);
                    radioButtons_EMQ[i] = (RadioButton) view.findViewById(R.id.rad_item);
                    radioButtons_EMQ[i].setClickable(false);
                    // The EMQ keys are compared exactly as spelled in messageQueueTypeList_EMQ.
                    radioButtons_EMQ[i].setChecked(messagequeue_item.equals(messageQueueTypeList_EMQ[i]));
                    TextView txt_menuItem = (TextView) view.findViewById(R.id.txt_field);
                    txt_menuItem.setText(messagequeueDisplayMap_EMQ.get(messageQueueTypeList_EMQ[i]));
                    itemList.addView(view);
                    view.setTag(i);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = (int) v.getTag();
                            for (int j = 0; j < radioButtons_EMQ.length; j++) {
                                if (j != index) {
                                    radioButtons_EMQ[j].setChecked(false);
                                } else {
                                    radioButtons_EMQ[j].setChecked(true);
                                }
                            }
                            // Example: tapping index 1 stores "nodestatee".
                            messagequeue_item = messageQueueTypeList_EMQ[index];
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean onSaveEvent() {
        // Only the field for the current mode goes into the result: MessageQueueType in type mode,
        // MessageQueueItem in item mode. If no row was tapped, the incoming value is returned
        // unchanged. Example: item mode on "02" after tapping index 3 returns MessageQueueItem
        // "diskfreelimit".
        Intent intent = new Intent();
        if(isType)
            intent.putExtra("MessageQueueType", messagequeue_type);
        else intent.putExtra("MessageQueueItem", messagequeue_item);
        // The result must be set before finish so the caller receives it with RESULT_OK.
        setResult(RESULT_OK, intent);

        finish();
        return true;
    }
}

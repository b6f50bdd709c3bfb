/*
 * Shows details of one database lock: the session behind an SPID and, when present, the session
 * blocking it. onCreate parses a _DBLockInfoParaModel from the DBLockInfoPara JSON extra with the
 * gson object available to this class. onBindViews then sets every row label and caches the value
 * TextViews, and onShowContent writes each session's host, login, domain, domain user, login time,
 * program and SQL into them. These two calls run in that order because onShowContent writes
 * through the fields that onBindViews assigns. A missing blocking-session model shows as 0.0 in
 * its formatted labels and as blank values. The OracleLock flag hides the blocking section.
 */
package com.dordeza.nimbuswatch.control;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.menu._selectContentMenu;
import com.dordeza.nimbuswatch.model._DBLockInfoParaModel;
import com.dordeza.nimbuswatch.model._DBSPIDInfoParaModel;

public class SQLLockMgmt_LockDetail_ViewContent extends _selectContentMenu{


    /**
     * Initialized here so that a missing extra or unparsable JSON still leaves an object for
     * getSPIDInfo and getBlkByInfo to be called on.
     */
    _DBLockInfoParaModel dbLockInfoPataModel = new _DBLockInfoParaModel();

    /**
     * Value views of the locked session's rows. They are assigned in onBindViews and filled in
     * onShowContent.
     */
    TextView txt_spid_hostname, txt_spid_login, txt_spid_domain, txt_spid_domainuser, txt_spid_logintime, txt_spid_program, txt_spid_sql;
    /**
     * The matching value views for the blocking session's section.
     */
    TextView txt_blkby_hostname, txt_blkby_login, txt_blkby_domain, txt_blkby_domainuser, txt_blkby_logintime, txt_blkby_program, txt_blkby_sql;

    @Override
    protected void onCreate() {
        super.onCreate();
        setContentView(R.layout.content_lockdetail_viewpanel);


        // A JsonSyntaxException is only printed, so the screen still opens with the model from the
        // field initializer.
        try{
            if(getIntent().hasExtra("DBLockInfoPara")){

                dbLockInfoPataModel = gson.fromJson(getIntent().getStringExtra("DBLockInfoPara"), _DBLockInfoParaModel.class);
            }
        }
        catch (JsonSyntaxException exception){
            exception.printStackTrace();
        }

        onBindViews();
        // Must follow onBindViews, because it writes into the TextView fields that method sets.
        onShowContent();

    }


    @Override
    protected void onBindViews() {

        // This model's SPID and BlkBy values only feed the two formatted labels here. Its
        // remaining values are written later by onShowContent.
        _DBSPIDInfoParaModel spidInfoParaModel = dbLockInfoPataModel.getSPIDInfo();

        LinearLayout listViewRows_spid = (LinearLayout)findViewById(R.id.lnl_spid);

        TextView txt_title_spid = (TextView)findViewById(R.id.txt_spid_title).findViewById(R.id.txt_title);
        // The SPID is placed into the title's format string as its single argument.
        txt_title_spid.setText(String.format(_mContext.getString(R.string.field_title_lock_spid), spidInfoParaModel.getSPID()));

        // Lookups start from listViewRows_spid because both sections reuse the same child ids.
        // Searching from the whole screen would return the first match in either section.
        TextView txt_blockby_field = (TextView)listViewRows_spid.findViewById(R.id.txt_blockby).findViewById(R.id.txt_field);
        txt_blockby_field.setText(String.format(_mContext.getString(R.string.field_title_lock_blockby), spidInfoParaModel.getBlkBy()));
        // The block-by row shows only its formatted field text, so its value view is hidden,
        // unlike the label/value rows below.
        listViewRows_spid.findViewById(R.id.txt_blockby).findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView)listViewRows_spid.findViewById(R.id.txt_hostname).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_lock_hostname));
        ((TextView)listViewRows_spid.findViewById(R.id.txt_login).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_lock_login));
        ((TextView)listViewRows_spid.findViewById(R.id.txt_domain).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_lock_domain));
        ((TextView)listViewRows_spid.findViewById(R.id.txt_domainuser).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_lock_domain_user));
        ((TextView)listViewRows_spid.findViewById(R.id.txt_logintime).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_lock_login_time));
        ((TextView)listViewRows_spid.findViewById(R.id.txt_program).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_lock_program));
        ((TextView)listViewRows_spid.findViewById(R.id.txt_sql).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_lock_sql));

        //connect the value fields
        txt_spid_hostname = (TextView)listViewRows_spid.findViewById(R.id.txt_hostname).findViewById(R.id.txt_value);
        // Caching these views lets onShowContent set text without looking them up again.
        txt_spid_login = (TextView)listViewRows_spid.findViewById(R.id.txt_login).findViewById(R.id.txt_value);
        txt_spid_domain = (TextView)listViewRows_spid.findViewById(R.id.txt_domain).findViewById(R.id.txt_value);
        txt_spid_domainuser = (TextView)listViewRows_spid.findViewById(R.id.txt_domainuser).findViewById(R.id.txt_value);
        txt_spid_logintime = (TextView)listViewRows_spid.findViewById(R.id.txt_logintime).findViewById(R.id.txt_value);
        txt_spid_program = (TextView)listViewRows_spid.findViewById(R.id.txt_program).findViewById(R.id.txt_value);
        txt_spid_sql = (TextView)listViewRows_spid.findViewById(R.id.txt_sql).findViewById(R.id.txt_value);

        // With OracleLock set, the blocking section and its title are hidden. The code below still
        // binds those views, so onShowContent can write into them unchanged.
        if(getIntent().getBooleanExtra("OracleLock", false)){
            findViewById(R.id.lnl_blkby).setVisibility(View.GONE);
            findViewById(R.id.txt_blkby_title).setVisibility(View.GONE);
        }

        // May be null, so every use below tests it before calling a getter.
        _DBSPIDInfoParaModel blkbyInfoParaModel = dbLockInfoPataModel.getBlkByInfo();

        LinearLayout listViewRows_blockby = (LinearLayout)findViewById(R.id.lnl_blkby);

        TextView txt_title_blkby = (TextView)findViewById(R.id.txt_blkby_title).findViewById(R.id.txt_title);
        // With no blocking model, Double.valueOf(0.0) is formatted in place of an SPID. The
        // block-by row below uses the same fallback.
        txt_title_blkby.setText(String.format(_mContext.getString(R.string.field_title_lock_blockby),blkbyInfoParaModel==null?Double.valueOf(0.0):blkbyInfoParaModel.getSPID()));

        // Lookups are scoped to listViewRows_blockby so the shared ids resolve inside the blocking
        // section, not the locked one.
        TextView txt_blockby_field1 = (TextView)listViewRows_blockby.findViewById(R.id.txt_blockby).findViewById(R.id.txt_field);
        txt_blockby_field1.setText(String.format(_mContext.getString(R.string.field_title_lock_blockby), blkbyInfoParaModel==null?Double.valueOf(0.0):blkbyInfoParaModel.getBlkBy()));
        // Like the locked section, this block-by row shows only formatted field text and hides its
        // value view.
        listViewRows_blockby.findViewById(R.id.txt_blockby).findViewById(R.id.txt_value).setVisibility(View.GONE);

        ((TextView)listViewRows_blockby.findViewById(R.id.txt_hostname).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_lock_hostname));
        ((TextView)listViewRows_blockby.findViewById(R.id.txt_login).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_lock_login));
        ((TextView)listViewRows_blockby.findViewById(R.id.txt_domain).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_lock_domain));
        ((TextView)listViewRows_blockby.findViewById(R.id.txt_domainuser).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_lock_domain_user));
        ((TextView)listViewRows_blockby.findViewById(R.id.txt_logintime).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_lock_login_time));
        ((TextView)listViewRows_blockby.findViewById(R.id.txt_program).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_lock_program));
        ((TextView)listViewRows_blockby.findViewById(R.id.txt_sql).findViewById(R.id.txt_field)).setText(_mContext.getString(R.string.field_title_lock_sql));

        //connect the value fields
        txt_blkby_hostname = (TextView)listViewRows_blockby.findViewById(R.id.txt_hostname).findViewById(R.id.txt_value);
        // These fields are filled in onShowContent, with blank text when there is no blocking
        // model.
        txt_blkby_login = (TextView)listViewRows_blockby.findViewById(R.id.txt_login).findViewById(R.id.txt_value);
        txt_blkby_domain = (TextView)listViewRows_blockby.findViewById(R.id.txt_domain).findViewById(R.id.txt_value);
        txt_blkby_domainuser = (TextView)listViewRows_blockby.findViewById(R.id.txt_domainuser).findViewById(R.id.txt_value);
        txt_blkby_logintime = (TextView)listViewRows_blockby.findViewById(R.id.txt_logintime).findViewById(R.id.txt_value);
        txt_blkby_program = (TextView)listViewRows_blockby.findViewById(R.id.txt_program).findViewById(R.id.txt_value);
        txt_blkby_sql = (TextView)listViewRows_blockby.findViewById(R.id.txt_sql).findViewById(R.id.txt_value);
    }

    @Override
    public void onShowContent() {

        // Reads the model again from the field rather than keeping a reference from onBindViews,
        // so both methods see the same current model.
        _DBSPIDInfoParaModel spidInfoParaModel = dbLockInfoPataModel.getSPIDInfo();

        txt_spid_hostname.setText(spidInfoParaModel.getHostName());
        txt_spid_login.setText(spidInfoParaModel.getLoginName());
        txt_spid_domain.setText(spidInfoParaModel.getDomain());
        txt_spid_domainuser.setText(spidInfoParaModel.getDomainUser());
        txt_spid_logintime.setText(spidInfoParaModel.getLoginTime());
        txt_spid_program.setText(spidInfoParaModel.getProgram());
        txt_spid_sql.setText(spidInfoParaModel.getSQL());


        // Null when the lock has no blocking session. Each setter below then falls back to an
        // empty string.
        _DBSPIDInfoParaModel blkbyInfoParaModel = dbLockInfoPataModel.getBlkByInfo();

        // With no blocking model, all seven values become "" while their labels stay. The section
        // shows labels with blank values.
        txt_blkby_hostname.setText(blkbyInfoParaModel==null?"":blkbyInfoParaModel.getHostName());
        txt_blkby_login.setText(blkbyInfoParaModel==null?"":blkbyInfoParaModel.getLoginName());
        txt_blkby_domain.setText(blkbyInfoParaModel==null?"":blkbyInfoParaModel.getDomain());
        txt_blkby_domainuser.setText(blkbyInfoParaModel==null?"":blkbyInfoParaModel.getDomainUser());
        txt_blkby_logintime.setText(blkbyInfoParaModel==null?"":blkbyInfoParaModel.getLoginTime());
        txt_blkby_program.setText(blkbyInfoParaModel==null?"":blkbyInfoParaModel.getProgram());
        txt_blkby_sql.setText(blkbyInfoParaModel==null?"":blkbyInfoParaModel.getSQL());

    }
}

/*
 * Base main activity: onCreate runs initMainAct, which starts the app, registers this activity
 * with UserAppHelper, passes it to the AppLovin and notification-permission checks, and may show
 * the reputation dialog. The dialog's state is kept in shared preferences under
 * reputation_req_times, reputation_times, reputation_time and done_comment. Each value is cached
 * in a field that holds -1 until it is first read. A yes click in the dialog calls
 * BaseActivityHelper.showCommentForResult. The matching result in onActivityResult stores
 * done_comment as "1", which later prompts count toward the limit.
 */
package com.common.common.act;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.interior.R;
import com.common.common.permission.NotificationPermissionHelper;
import com.common.common.permission.PermissionRequestDispatcher;
import com.common.common.utils.NumberUtils;

import java.util.Date;

import com.ads.adapters.AppLovinSdkManager;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MainActAppCompat extends AppCompatActivity {

    /**
     * Gate for the reputation logic: while false, checkReputationPrompt returns at once and
     * onActivityResult never writes done_comment.
     */
    protected boolean canPrompt = false;

    @Override
    public void finish() {
        // The activity is finished first, then the app-wide exit routine runs.
        super.finish();
        UserApp.curApp().doAppExit();
    }

    /**
     * Called once from onCreate and always returns true; the reputation check runs before the
     * notification permission check.
     */
    protected boolean initMainAct(){
        UserApp.curApp().onAppStart();
        UserAppHelper.getInstance().setMainAct(this);
        AppLovinSdkManager.checkAppLovinData(this);
        checkReputationPrompt();
        NotificationPermissionHelper.checkNotificationPermission(this);
        return true;
    }

    /**
     * Cache of the launch counter since the last dialog; -1 means not yet loaded from preferences.
     */
    private int reputationReqCount = -1;
    private int reputationCount = -1;
    private long reputationTime = -1;
    /**
     * Built lazily on the first prompt and reused afterwards; clickReputation assumes it is
     * already set.
     */
    private Dialog reputationDialog = null;

    //每3次请求一个弹层，弹层用一天
    private void checkReputationPrompt() {
        // Nothing is counted or stored unless canPrompt is set.
        if(!canPrompt)
            return;

        if(reputationReqCount < 0)
            reputationReqCount = Integer.parseInt(UserApp.curApp().getSharePrefParamValue("reputation_req_times", "0"));

        // The counter is stored on every call, so launches count across restarts, e.g. stored 2
        // becomes 3 and reaches the threshold.
        reputationReqCount++;

        UserApp.curApp().setSharePrefParamValue("reputation_req_times", NumberUtils.objectToString(reputationReqCount));

        if(reputationReqCount >= 3) {
            if(reputationCount < 0)
                reputationCount = Integer.parseInt(UserApp.curApp().getSharePrefParamValue("reputation_times", "0"));

            // Stops prompting once three prompts have been counted; a prompt only counts after
            // done_comment is "1".
            if(reputationCount < 3) {

                if(reputationTime < 0)
                    reputationTime = Long.parseLong(UserApp.curApp().getSharePrefParamValue("reputation_time", "0"));

                long currentTime = new java.util.Date().getTime();
                // The window is 24*60*60*1000 = 86,400,000 ms, which fits in an int; with a stored
                // time of 0 the first eligible launch always shows the dialog.
                if(currentTime > reputationTime + 24 * 60 * 60 * 1000) {

                    if(reputationDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        // The inflated layout is assumed to hold the buttons whose clicks reach
                        // clickReputation.
                        View msgView = View.inflate(this, R.layout.dialog_reputation, null);
                        builder
                                .setIcon(android.R.drawable.ic_dialog_info).setView(msgView)
                                .setCancelable(false);

                        reputationDialog = builder.create();
                    }

                    reputationDialog.show();

                    // Stamped whenever the dialog is shown, whatever the user picks, which starts
                    // the next 24-hour wait.
                    reputationTime = currentTime;
                    UserApp.curApp().setSharePrefParamValue("reputation_time", NumberUtils.objectToString(reputationTime));

                    if("1".equals(UserApp.curApp().getSharePrefParamValue("done_comment", "0"))) {
                        reputationCount++;
                        UserApp.curApp().setSharePrefParamValue("reputation_times", NumberUtils.objectToString(reputationCount));
                    }

                    // Reset after a prompt, so three more launches are needed before the next one.
                    reputationReqCount = 0;

                    UserApp.curApp().setSharePrefParamValue("reputation_req_times", NumberUtils.objectToString(reputationReqCount));
                }
            }
        }
    }

    /**
     * Click handler for views in the reputation dialog: the yes button dismisses and opens the
     * comment request, and any other view only dismisses.
     */
    public void clickReputation(View view) {

        if(view.getId() == R.id.btn_reputation_yes) {
            reputationDialog.dismiss();
            BaseActivityHelper.showCommentForResult(this);
        } else {
            reputationDialog.dismiss();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the comment request code marks done_comment; the resultCode is not checked.
        if(canPrompt && BaseActivityHelper.REQUEST_COMMENT == requestCode){
            UserApp.curApp().setSharePrefParamValue("done_comment", "1");
        }
        super.onActivityResult(requestCode, resultCode, data);
}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainAct();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Inflates R.menu.main and then defers to the default result.
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the superclass and also to the shared dispatcher.
        PermissionRequestDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

/*
 * Shows a modal privacy-policy dialog whose footer is HTML with tappable links and reports the
 * user's choice through an optional callback. Accept dismisses the dialog and calls onAccept. The
 * back key calls onCancel but does not dismiss the dialog, so closing it then is up to the caller.
 * Touches outside never close it.
 */
package com.ixtafen.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * 隐私政策对话框
 */
public class PrivacyPolicyDialog {

    /**
     * 隐私政策对话框回调接口
     */
    public static class PrivacyPolicyCallback {
        /**
         * 用户点击接受
         */
        public void onAccept() {
        }

        /**
         * 用户取消（按返回键）
         */
        public void onCancel() {
        }
    }

    /**
     * 显示隐私政策对话框
     *
     * @param activity 当前Activity
     * @param callback 回调接口
     */
    public static void showPrivacyPolicy(Activity activity, PrivacyPolicyCallback callback) {
        // A null callback is replaced by a base instance whose methods do nothing, so later calls
        // need no null checks.
        final PrivacyPolicyCallback policyCallback = callback != null ? callback : new PrivacyPolicyCallback();
        
        View view = activity.getLayoutInflater().inflate(R.layout.ewc_dialog_private_policy, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.EwcPrivateDialog)
                .setView(view)
                .create();
                
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean backKey = keyCode == KeyEvent.KEYCODE_BACK;
                // Only the key-down event triggers onCancel, so one back press reports once
                // although both down and up events are consumed.
                if (backKey && event.getAction() == KeyEvent.ACTION_DOWN) {
                    policyCallback.onCancel();
                }
                return backKey;
            }
        });
        
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.EwcDialogAnimation;
        
        view.findViewById(R.id.ewc_pp_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onAccept runs, so the callback sees it already
                // closing.
                dialog.dismiss();
                policyCallback.onAccept();
            }
        });
        
        final TextView footer = view.findViewById(R.id.ewc_pp_footer);
        // Without LinkMovementMethod the links in the footer would show but not respond to taps.
        footer.setMovementMethod(LinkMovementMethod.getInstance());
        // The link scheme is rewritten to this app's package name so that tapped links go to this
        // app.
        footer.setText(parseHtml(activity.getResources().getString(R.string.ewc_pp_footer).replaceAll("ew://ixtafen.com",
                "ew://" + activity.getPackageName())));
        
        dialog.show();
    }
    
    /**
     * 解析HTML文本
     */
    private static CharSequence parseHtml(String html) {
        // API 24 and above use the two-argument fromHtml with flags 0, the legacy mode; older
        // versions have only the deprecated one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, 0);
        } else {
            // noinspection deprecation
            return Html.fromHtml(html);
        }
    }
}

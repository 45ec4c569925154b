/*
 * Implements the three UrlOpenerModule entry points as share actions: composing an email,
 * composing an SMS, and a generic plain-text share. Each builds an intent whose text is urlScheme
 * concatenated with overrideUrlScheme and whose subject is chooserTitle. The intent is launched
 * through a system chooser with FLAG_ACTIVITY_NEW_TASK. The email and SMS paths check first that
 * some app handles the intent, and they report failure through an optional listener. The generic
 * share only logs failures. init stores the Application for subclasses.
 */
package com.evtedor.common_app_lib.serviceimpl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.UrlOpener;
import com.evtedor.app.contract.UrlOpenerModule;
import com.evtedor.app.contract.permission.PermissionManager;
import com.evtedor.app.util.AppLogger;

public abstract class BaseShareService extends UrlOpenerModule {

    /**
     * Set by init. It is not read in this class, and protected so subclasses can use it.
     */
    protected Application application;

    @Override
    public void init(Application application) {
        this.application = application;
    }

    @Override
    public final Class<?>[] getDependencies() {
        return new Class<?>[]{
                InfoProvideService.class,
                PermissionManager.class,
                ReportService.class
        };
    }

    /**
     * 呼起邮件 App 进行邮件发送
     *
     * @param chooserTitle      邮件主题
     */
    @Override
    public final void openUrlWithCallback(Context context, String urlScheme, String chooserTitle,
        String overrideUrlScheme, final UrlOpener.ResolveFailedListener resolveFailedListener) {
        // A bare mailto: with no address leaves the recipient to the user. ACTION_SENDTO with this
        // scheme limits the targets to apps that handle mailto.
        final Uri mailToUri = Uri.parse("mailto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, mailToUri);
        // A null result means no installed app handles the intent. In that case the listener is
        // told instead of startActivity being called.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, chooserTitle);
            // String concatenation turns a null part into the text "null". For example, "Try "
            // plus null gives "Try null".
            intent.putExtra(Intent.EXTRA_TEXT, urlScheme + overrideUrlScheme);
            Intent send;
            try {
                // The chooser title is null, so the system shows its default heading; chooserTitle
                // is only used as the subject extra.
                send = Intent.createChooser(intent, null);
                // NEW_TASK lets this start from a non-activity Context such as the Application.
                send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(send);
            } catch (Exception e) {
                AppLogger.logInfo("BaseShareServiceImpl", e);
                // A failure to start the chooser is reported the same way as having no handler,
                // and the listener may be null.
                if (resolveFailedListener != null) {
                    resolveFailedListener.onResolveActivityFailed();
                }
            }
        } else {
            if (resolveFailedListener != null) {
                resolveFailedListener.onResolveActivityFailed();
            }
        }
    }

    /**
     * 呼起短信 App 进行短信发送
     *
     * @param chooserTitle      短信主题
     */
    @Override
    public final void openUrlWithFallback(Context context, String urlScheme, String chooserTitle,
    String overrideUrlScheme, final UrlOpener.ResolveFailedListener resolveFailedListener) {
        final Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            // The plain keys "subject" and "sms_body" are read by messaging apps; unlike the email
            // path, Intent.EXTRA_* constants are not used here.
            intent.putExtra("subject", chooserTitle);
            intent.putExtra("sms_body", urlScheme + overrideUrlScheme);
            Intent send;
            try {
                send = Intent.createChooser(intent, null);
                send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(send);
            } catch (Exception e) {
                AppLogger.logInfo("BaseShareServiceImpl", e);
                if (resolveFailedListener != null) {
                    resolveFailedListener.onResolveActivityFailed();
                }
            }
        } else {
            if (resolveFailedListener != null) {
                resolveFailedListener.onResolveActivityFailed();
            }
        }
    }

    /**
     * 呼起系统 Share 界面，进行文本的分享
     *
     * @param chooserTitle      分享主题
     */
    @Override
    public final void openUrl(Context context, String urlScheme, String chooserTitle,
        String overrideUrlScheme) {
        // ACTION_SEND with text/plain has no resolveActivity check and no listener, so a failure
        // shows up only in the log.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, chooserTitle);
        sendIntent.putExtra(Intent.EXTRA_TEXT, urlScheme + overrideUrlScheme);
        Intent send;
        try {
            send = Intent.createChooser(sendIntent, null);
            send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(send);
        } catch (Exception e) {
            // The exception is swallowed, and the caller gets no signal that the share did not
            // open.
            AppLogger.logInfo("BaseShareServiceImpl", e);
        }
    }

}

/*
 * Shows a centered dialog listing a student certification's title, name, education, school, status
 * and expiry date, plus a contact label. A Builder collects the texts and options. build() creates
 * the dialog, fills the layout and sizes the window at once, while show() and dismiss() only
 * toggle its visibility. Nothing appears until show() is called on the built instance.
 */
package com.evtedor.setting.account.center;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.evtedor.app.basewidgets.dialog.ListenerDialog;
import com.evtedor.app.util.ScreenUtil;
import com.evtedor.app.widgets.ResourceIds;
import com.evtedor.setting.R;

import java.util.Objects;

/**
 * 学生认证信息弹框
 */
public class StudentCertificateDialog {
    private Dialog dialog;

    private StudentCertificateDialog(Builder builder) {
        dialog = new ListenerDialog(builder.context, ResourceIds.StyleIds.WidgetsDialogStyle);
        // The layout is inflated with no parent, so the root's layout size attributes are not
        // applied, and the window width is set by hand below instead.
        final View contentView = LayoutInflater.from(builder.context).inflate(R.layout.setting_dialog_student_certificate_info, null);
        dialog.setContentView(contentView);
        dialog.setCancelable(builder.cancelable);

        Window window = dialog.getWindow();
        // requireNonNull turns a missing window into a NullPointerException here rather than later
        // at getAttributes.
        Objects.requireNonNull(window).setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lay = window.getAttributes();
        // The width is the screen width minus ScreenUtil.dp2px(36) on each side. If that returns
        // 108 on a 1080-pixel-wide screen, the dialog is 1080 - 216 = 864 pixels wide, and the
        // height follows the content.
        lay.width = ScreenUtil.getScreenWidth(builder.context) - 2 * ScreenUtil.dp2px(36);
        lay.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lay);
        // windowFlags[0] holds the flag values and windowFlags[1] the mask passed to
        // Window.setFlags. A non-null array therefore needs at least two entries, or this throws
        // ArrayIndexOutOfBoundsException.
        if (builder.windowFlags != null) window.setFlags(builder.windowFlags[0], builder.windowFlags[1]);

        initViews(contentView, builder);
        if (builder.onDismissListener != null) {
            dialog.setOnDismissListener(builder.onDismissListener);
        }
    }

    private TextView titleView;
    private TextView nameView;
    private TextView educationView;
    private TextView schoolView;
    private TextView statusView;
    private TextView expireDateView;
    private TextView contactServiceView;

    /**
     * Caches each text view from the inflated layout and copies the builder's values into them.
     * Every id must exist in the layout, or the setText calls throw NullPointerException.
     */
    private void initViews(View contentView, Builder builder) {
        titleView = contentView.findViewById(R.id.tv_title);
        nameView = contentView.findViewById(R.id.tv_name);
        educationView = contentView.findViewById(R.id.tv_education);
        schoolView = contentView.findViewById(R.id.tv_school);
        statusView = contentView.findViewById(R.id.tv_status);
        expireDateView = contentView.findViewById(R.id.tv_expire_date);
        contactServiceView = contentView.findViewById(R.id.tv_contact_customer_service);

        titleView.setText(builder.title);
        nameView.setText(builder.name);
        educationView.setText(builder.education);
        schoolView.setText(builder.school);
        statusView.setText(builder.status);
        expireDateView.setText(builder.expireDate);
        // -1 is the marker for keeping the layout's status color, and it is also the int for
        // opaque white (0xFFFFFFFF).
        if (builder.statusColor != -1) {
            statusView.setTextColor(builder.statusColor);
        }
        // The label comes from string resources and is padded with one space on each side.
        contactServiceView.setText(String.format(" %s ", builder.context.getString(R.string.MubuNative_Setting_CertificationContact)));
        if (builder.contactClickListener != null) {
            contactServiceView.setOnClickListener(builder.contactClickListener);
        }
    }

    public final void show() {
        if (this.dialog != null) {
            this.dialog.show();
        }
    }

    public final void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * Every setter stores one value and returns this, so calls can chain before build(). Only the
     * Context is required, and any text left unset stays null.
     */
    public static class Builder {
        private CharSequence          title;
        private CharSequence          name;
        private CharSequence          education;
        private CharSequence          school;
        private CharSequence          status;
        private CharSequence          expireDate;
        @ColorInt
        private int                   statusColor   = -1;
        private boolean               cancelable    = true;

        private Context                     context;
        private DialogInterface.OnDismissListener onDismissListener;
        private int[]                       windowFlags;
        private View.OnClickListener        contactClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public final Builder setName(CharSequence name) {
            this.name = name;
            return this;
        }

        public final Builder setEducation(CharSequence education) {
            this.education = education;
            return this;
        }

        public final Builder setSchool(CharSequence school) {
            this.school = school;
            return this;
        }

        public final Builder setStatus(CharSequence status) {
            this.status = status;
            return this;
        }

        public final Builder setExpireDate(CharSequence expireDate) {
            this.expireDate = expireDate;
            return this;
        }

        public final Builder setStatusColor(int statusColor) {
            this.statusColor = statusColor;
            return this;
        }

        public final Builder setCancelable() {
            this.cancelable = true;
            return this;
        }

        public final Builder setContactClickListener(View.OnClickListener listener) {
            this.contactClickListener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog with its own inflated views, so building twice gives two
         * independent dialogs.
         */
        public final StudentCertificateDialog build() {
            return new StudentCertificateDialog(this);
        }
    }
}

package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for Android-PickerView 3.x TimePickerView, written from the app's calls: shows an
 * android.app.DatePickerDialog limited to the range, opening on the date set, with the builder's
 * button texts and colours, and hands the chosen day (midnight) to onTimeSelect. A column the
 * type hides is taken as its first value (year-month type: day 1); labels are not shown, and
 * hours, minutes and seconds cannot be picked.
 */
public class TimePickerView {

    private final Builder builder;
    private Calendar date;

    public TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void show() {
        Calendar start = date != null ? date : Calendar.getInstance();
        final DatePickerDialog dialog = new DatePickerDialog(builder.context, null,
                start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        final DatePicker picker = dialog.getDatePicker();
        if (builder.startDate != null) {
            picker.setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            picker.setMaxDate(builder.endDate.getTimeInMillis());
        }
        if (builder.bgColor != 0) {
            picker.setBackgroundColor(builder.bgColor);
        }
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, builder.submitText, (d, which) -> {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(picker.getYear(), builder.type[1] ? picker.getMonth() : 0,
                    builder.type[2] ? picker.getDayOfMonth() : 1);
            builder.listener.onTimeSelect(picked.getTime(), dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, builder.cancelText, (d, which) -> d.dismiss());
        dialog.show();
        if (builder.submitColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(builder.submitColor);
        }
        if (builder.cancelColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(builder.cancelColor);
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {

        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String submitText = "确定";
        private String cancelText = "取消";
        private int submitColor;
        private int cancelColor;
        private int bgColor;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Shows or hides year, month, day, hours, minutes and seconds, in that order.
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setSubmitText(String text) {
            this.submitText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            this.bgColor = color;
            return this;
        }

        /**
         * Either end may be null for no limit on that side.
         */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}

/*
 * Shows a modal age prompt built from two NumberPickers, one for birth month and one for birth
 * year, and hands the computed age to a listener. Each picker has one extra slot at its default
 * value that shows a label instead of a value. The formatters and the OK handler both shift values
 * above that slot down by one to get the real month or year. The change listeners enable OK only
 * while both pickers are off their label slots.
 */
package com.ixtafen.common;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

/**
 * 年龄确认对话框
 */
public class AgeConfirmDialog {
    
    /**
     * 年龄选择完成监听器
     */
    public interface OnAgeSelectedListener {
        void onAgeSelected(int age);
    }
    
    /**
     * 显示年龄确认对话框
     * 
     * @param context 上下文
     * @param listener 选择完成监听器
     */
    public static void showAgeConfirm(Context context, OnAgeSelectedListener listener) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.ewc_dialog_age_confirm, null);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.EwcPrivateDialog)
                .setView(dialogView)
                .create();
                
        // Returning true for the back key consumes it, and with outside touches also disabled, OK
        // is the only way the dialog closes.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.EwcDialogAnimation;

        final Calendar calendar = Calendar.getInstance();
        final int sYear = calendar.get(Calendar.YEAR);
        final int sMonth = calendar.get(Calendar.MONTH);
        // The year picker covers sYear-100 to sYear; with the label slot at sYear-29 taking one
        // value, the selectable years run from sYear-100 to sYear-1.
        final int minYear = sYear - 100;
        final int minMonth = 0;
        final int maxYear = sYear;
        // Month values 0 to 12 give 13 slots: 0 to 6 are January to July, 7 is the label, and 8 to
        // 12 are August to December.
        final int maxMonth = 12;
        
        final int defaultYear = sYear - 29;
        final int defaultMonth = 7;
        // One-element arrays let the anonymous listeners update the current selections, which
        // plain final locals would not allow.
        final int[] sMonthIndex = new int[]{defaultMonth};
        final int[] sYearIndex = new int[]{defaultYear};

        final NumberPicker numberPicker = dialogView.findViewById(R.id.ewc_numberPicker);
        final View okButton = dialogView.findViewById(R.id.ewc_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the listener first stops a second tap from reporting again.
                okButton.setOnClickListener(null);
                int month = sMonthIndex[0];
                month = (month > defaultMonth) ? month - 1 : month;
                int year = sYearIndex[0];
                year = (year > defaultYear) ? year - 1 : year;
                // Months are zero-based here, like sMonth. Example: current month index 4 and a
                // chosen year of sYear-30 with June (index 5) give 30, then 5 >= 4 drops it to 29;
                // a birth month equal to the current month also counts as not yet reached.
                int age = sYear - year;
                if (month >= sMonth) {
                    age--;
                }
                dialog.dismiss();
                // listener must not be null or this throws after the dialog is dismissed.
                listener.onAgeSelected(age);
            }
        });
        
        final String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            months[i] = DateUtils.getMonthString(Calendar.JANUARY + i, DateUtils.LENGTH_MEDIUM);
        }

        final String monthLabel = context.getString(R.string.ewc_month);
        numberPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value == defaultMonth ? monthLabel : months[(value > defaultMonth) ? value - 1 : value];
            }
        });
        numberPicker.setMinValue(minMonth);
        numberPicker.setMaxValue(maxMonth);
        numberPicker.setValue(defaultMonth);
        disableTextInput(numberPicker);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                sMonthIndex[0] = newVal;
                // OK stays disabled while either picker sits on its label slot.
                boolean enabled = !(sMonthIndex[0] == defaultMonth || sYearIndex[0] == defaultYear);
                okButton.setEnabled(enabled);
            }
        });

        final NumberPicker yearNumberPicker = dialogView.findViewById(R.id.ewc_numberPicker2);
        final String yearLabel = context.getString(R.string.ewc_year);
        yearNumberPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value == defaultYear ? yearLabel : String.valueOf((value > defaultYear) ? value - 1 : value);
            }
        });
        yearNumberPicker.setMinValue(minYear);
        yearNumberPicker.setMaxValue(maxYear);
        yearNumberPicker.setValue(defaultYear);
        disableTextInput(yearNumberPicker);
        yearNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                sYearIndex[0] = newVal;
                boolean enabled = !(sMonthIndex[0] == defaultMonth || sYearIndex[0] == defaultYear);
                okButton.setEnabled(enabled);
            }
        });

        dialog.show();
    }
    
    /**
     * 禁用NumberPicker的文本输入功能
     */
    private static void disableTextInput(NumberPicker picker) {
        // Clears the input filters and sets TYPE_NULL on the picker's TextView children so the
        // shown value is not treated as editable text.
        final int count = picker.getChildCount();
        for (int i = 0; i < count; ++i) {
            final View child = picker.getChildAt(i);
            if (child instanceof TextView) {
                final TextView textView = (TextView) child;
                textView.setFilters(new InputFilter[0]);
                textView.setInputType(InputType.TYPE_NULL);
            }
        }
    }
}

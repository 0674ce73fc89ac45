/*
 * Robolectric tests of two host prompts: the age confirmation dialog's picker slots, and the
 * back-key handling of both dialogs. age() shows the age dialog and sets the month and year
 * pickers through NumberPicker's private setValueInternal with notification on. It then taps OK
 * and returns the age given to the callback, or -1 if no callback came.
 */
package com.ixtafen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Calendar;

import howtodraw.learntodraw.christmas.R;

@RunWith(RobolectricTestRunner.class)
public class PromptRulesTest {
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class)
            .create().get();

    private int age(int monthSlot, int yearSlot) {
        // A one-slot array lets the lambda write the result; it stays -1 if the callback never
        // runs.
        final int[] age = {-1};
        AgeConfirmDialog.showAgeConfirm(activity, a -> age[0] = a);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // setValueInternal with notify set to true fires the picker's value-change listener the
        // way a user scroll does, which a plain setValue would not do.
        ReflectionHelpers.callInstanceMethod(dialog.findViewById(R.id.ewc_numberPicker), "setValueInternal",
                ClassParameter.from(int.class, monthSlot), ClassParameter.from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(dialog.findViewById(R.id.ewc_numberPicker2), "setValueInternal",
                ClassParameter.from(int.class, yearSlot), ClassParameter.from(boolean.class, true));
        dialog.findViewById(R.id.ewc_ok).performClick();
        return age[0];
    }

    @Test
    public void slotsAboveThePlaceholdersStandForOneLowerAndTheCurrentMonthCountsAsNotYetBirthday() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // month slot 12 is December and the top year slot is last year: not a full year yet
        assertEquals(0, age(12, year));
        // the lowest slots are below both placeholders, so they are taken as they are
        assertEquals(100 - (now.get(Calendar.MONTH) == 0 ? 1 : 0), age(0, year - 100));
    }

    @Test
    public void backKeyKeepsBothPromptsOpenAndThePolicyReportsOneCancelPerPress() {
        AgeConfirmDialog.showAgeConfirm(activity, a -> { });
        Dialog age = ShadowDialog.getLatestDialog();
        // A full back press, down then up, leaves the age dialog open.
        age.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        age.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(age.isShowing());

        final int[] cancels = {0};
        PrivacyPolicyDialog.showPrivacyPolicy(activity, new PrivacyPolicyDialog.PrivacyPolicyCallback() {
            @Override
            public void onCancel() {
                cancels[0]++;
            }
        });
        Dialog policy = ShadowDialog.getLatestDialog();
        policy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        policy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(policy.isShowing());
        // One press on the policy dialog keeps it open and calls onCancel exactly once.
        assertEquals(1, cancels[0]);
    }
}

/*
 * Inflates the two-button dialog from its layout, sets both buttons' texts, colours and click
 * handlers through the dialog's setters, then reads them back from the text views found by id and
 * clicks each once.
 */
package com.app.installer.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.splits.installer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DlgTwoBtnTest {

    @Test
    public void setsTextsColoursAndClicksOfBothButtons() {
        DlgTwoBtn dialog = (DlgTwoBtn) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.dlg_two_btn, null);
        TextView cancel = dialog.findViewById(R.id.dlg_two_btn_cancel);
        TextView sure = dialog.findViewById(R.id.dlg_two_btn_sure);
        // Records which handler ran, so the last assert checks both that each click reached its
        // own handler and in which order.
        List<String> clicks = new ArrayList<>();

        dialog.setCancelText("Later");
        dialog.setSureText("Update");
        dialog.setCancelColor(Color.GRAY);
        dialog.setSureColor(Color.BLUE);
        dialog.setCancelClick(v -> clicks.add("cancel"));
        dialog.setSureClick(v -> clicks.add("sure"));

        assertEquals("Later", cancel.getText().toString());
        assertEquals("Update", sure.getText().toString());
        assertEquals(Color.GRAY, cancel.getCurrentTextColor());
        assertEquals(Color.BLUE, sure.getCurrentTextColor());
        // Sure is clicked first, opposite to the order the handlers were set, so swapped handlers
        // would give cancel then sure and fail.
        sure.performClick();
        cancel.performClick();
        assertEquals(List.of("sure", "cancel"), clicks);
    }
}

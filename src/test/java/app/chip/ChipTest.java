/*
 * Checks two chip helpers under Robolectric. ChipOutlineProvider must copy the chip drawable's
 * rounded rectangle into the view outline. ChipCheckedListener must carry a chip's checked state
 * into its single-selection group, so the previously checked chip is released.
 */
package app.chip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.ContextThemeWrapper;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.velterix.winchime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChipTest {
	/**
	 * Material chips need a Material Components theme, so the application context is wrapped in
	 * one.
	 */
	final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
			R.style.Theme_MaterialComponents_Light);

	@Test
	public void outlineComesFromTheChipDrawable() {
		Chip chip = new Chip(context);
		// Bounds are set on the drawable directly because the chip is never laid out. The outline
		// must match these bounds exactly.
		chip.getChipDrawable().setBounds(0, 0, 120, 32);
		Outline outline = new Outline();
		new ChipOutlineProvider(chip).getOutline(chip, outline);
		Outline expected = new Outline();
		chip.getChipDrawable().getOutline(expected);
		Rect rect = new Rect();
		assertTrue(outline.getRect(rect));
		assertEquals(new Rect(0, 0, 120, 32), rect);
		// The radius is compared with zero tolerance against what the drawable itself reports.
		assertEquals(expected.getRadius(), outline.getRadius(), 0f);
	}

	@Test
	public void checkedChangeReachesTheGroupsListener() {
		ChipGroup group = new ChipGroup(context);
		group.setSingleSelection(true);
		Chip first = new Chip(context), second = new Chip(context);
		first.setCheckable(true);
		second.setCheckable(true);
		group.addView(first);
		group.addView(second);
		// The first chip starts checked. Reporting the second as checked must move the group's
		// selection to it and uncheck the first.
		group.check(first.getId());
		new ChipCheckedListener(second).onCheckedChanged(second, true);
		assertEquals(second.getId(), group.getCheckedChipId());
		assertFalse(first.isChecked());
	}
}

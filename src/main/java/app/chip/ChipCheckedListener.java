/*
 * Forwards each checked-state change of a chip to the listener the Material Chip holds in a
 * private field. That listener is read by reflection on every change, and the event is dropped
 * when it cannot be read.
 */
package app.chip;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import java.lang.reflect.Field;

public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Chip chip;

    public ChipCheckedListener(Chip chip) {
        this.chip = chip;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = internalListener();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(compoundButton, isChecked);
        }
    }

    // The served Chip keeps the listener that a ChipGroup installs in a private field with no getter.
    private CompoundButton.OnCheckedChangeListener internalListener() {
        // The field is looked up anew on each call. A missing field or refused access returns
        // null, and onCheckedChanged then forwards nothing; a field that holds null has the same
        // effect.
        try {
            Field field = Chip.class.getDeclaredField("onCheckedChangeListenerInternal");
            field.setAccessible(true);
            return (CompoundButton.OnCheckedChangeListener) field.get(this.chip);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}

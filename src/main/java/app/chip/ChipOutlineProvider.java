/*
 * Gives a Chip view the outline of its chip drawable, so the view's shadow and clipping follow the
 * drawable's shape.
 */
package app.chip;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

public final class ChipOutlineProvider extends ViewOutlineProvider {
    public final Chip chip;

    public ChipOutlineProvider(Chip chip) {
        this.chip = chip;
    }

    @TargetApi(21)
    public final void getOutline(View view, Outline outline) {
        android.graphics.drawable.Drawable drawable = this.chip.getChipDrawable();
        if (drawable != null) {
            drawable.getOutline(outline);
        } else {
            // With no drawable, an alpha of 0 makes the outline cast no visible shadow.
            outline.setAlpha(0.0f);
        }
    }
}

/*
 * Handles the play button. It starts a freshly generated chime through the fragment's player, and
 * binds the player service when the play_background preference is on (true when unset). It then
 * refreshes the notification.
 */
package app.chime;

import android.content.Context;
import android.view.View;

public final class PlayClickListener implements View.OnClickListener {
    public final ChimeFragment fragment;

    public PlayClickListener(ChimeFragment chimeFragment) {
        this.fragment = chimeFragment;
    }

    @Override
    public final void onClick(View view) {
        ChimeFragment chimeFragment = this.fragment;
        ChimePlayer chimePlayer = chimeFragment.player;
        if (chimePlayer != null) {
            chimePlayer.playChime();
        }
        Context context = chimeFragment.requireActivity();
        if (androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean("play_background", true)) {
            chimeFragment.bindPlayerService();
        }
        chimeFragment.updateNotification();
    }
}

/*
 * Handles the stop button: it stops the chime, unbinds the player service if the fragment is
 * bound, and then refreshes the notification.
 */
package app.chime;

import android.view.View;

public final class StopClickListener implements View.OnClickListener {
    public final ChimeFragment fragment;

    public StopClickListener(ChimeFragment chimeFragment) {
        this.fragment = chimeFragment;
    }

    @Override
    public final void onClick(View view) {
        ChimeFragment chimeFragment = this.fragment;
        ChimePlayer chimePlayer = chimeFragment.player;
        if (chimePlayer != null) {
            chimePlayer.stopChime();
        }
        // Clearing bound keeps a second stop from unbinding a connection that is no longer bound,
        // which unbindService rejects.
        if (chimeFragment.bound) {
            chimeFragment.requireActivity().unbindService(chimeFragment.connection);
            chimeFragment.bound = false;
        }
        chimeFragment.updateNotification();
    }
}

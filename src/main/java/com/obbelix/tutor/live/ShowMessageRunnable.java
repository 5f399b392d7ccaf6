/*
 * Applies one status message to the owner's connectionStatusText. A message makes the view visible
 * and sets its text, and null hides it with GONE. It touches a view, so it must run on the main
 * thread.
 */
package com.obbelix.tutor.live;

import android.view.View;

import com.obbelix.tutor.live.model.PriorityMessage;

class ShowMessageRunnable implements Runnable
{

    final LiveViewSession owner;
    final PriorityMessage pm;

    ShowMessageRunnable(LiveViewSession owner, PriorityMessage pm)
    {
        this.owner = owner;
        this.pm = pm;
    }

    @Override
    public void run()
    {
        if (pm != null)
        {
            if (owner.connectionStatusText.getVisibility() == View.GONE)
            {
                owner.connectionStatusText.setVisibility(View.VISIBLE);
            }
            owner.connectionStatusText.setText(pm.message);
        }
        else
        {
            owner.connectionStatusText.setVisibility(View.GONE);
        }
    }
}

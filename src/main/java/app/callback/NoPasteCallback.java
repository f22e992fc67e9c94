/*
 * Each callback method refuses or ignores the action mode, so text selection on a field using it
 * never brings up copy, cut or paste actions.
 */
package app.callback;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Selection action mode callback that never starts the mode, so the copy/paste menu of an input
 * field does not appear and nothing can be pasted into it.
 */
public class NoPasteCallback implements ActionMode.Callback {

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // false cancels the action mode, so no paste item is ever offered
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu has no changes.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Returning false reports that no item click was handled.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}

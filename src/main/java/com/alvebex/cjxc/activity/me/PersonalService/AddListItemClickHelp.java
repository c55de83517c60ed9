/*
 * Callback through which a list row's button reports its row view, the list, the row position and
 * the button's id to the owning screen.
 */
package com.alvebex.cjxc.activity.me.PersonalService;

import android.view.View;

public interface AddListItemClickHelp {

    /**
     *
     * @param v      列表项的view
     * @param id     button在layout中的id
     */
    void onClick(View v, View parent, int pos, int id);

}

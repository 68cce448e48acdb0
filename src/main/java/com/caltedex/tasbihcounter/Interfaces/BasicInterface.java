/*
 * Pairs a setup hook with the View.OnClickListener click callback.
 */
package com.caltedex.tasbihcounter.Interfaces;

import android.view.View;

public interface BasicInterface extends View.OnClickListener {

    void initializeObject();
    void onClick(View view);
}

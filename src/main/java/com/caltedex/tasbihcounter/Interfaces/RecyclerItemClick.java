/*
 * Callback that receives the list position of a tapped row.
 */
package com.caltedex.tasbihcounter.Interfaces;

public interface RecyclerItemClick {
    void onClickItem(int position);
}

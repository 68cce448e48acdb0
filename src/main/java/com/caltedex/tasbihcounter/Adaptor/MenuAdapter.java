/*
 * Supplies a RecyclerView with a fixed five-entry menu. Each row is inflated from one layout and
 * filled with the icon and title at the same index of two parallel arrays. A tap reports that
 * index to the RecyclerItemClick passed to the constructor. The row count comes from the icon
 * array, so the title array must hold at least as many entries.
 */
package com.caltedex.tasbihcounter.Adaptor;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltedex.tasbihcounter.Interfaces.RecyclerItemClick;
import com.caltedex.tasbihcounter.R;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder>{

    private RecyclerItemClick recyclerItemClick;

    public MenuAdapter(RecyclerItemClick recyclerItemClick){
        this.recyclerItemClick = recyclerItemClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches each row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_recycler_item,viewGroup,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        // One position indexes both arrays. For example, position 1 shows the settings icon with
        // "Settings", so reordering one array without the other mismatches the rows.
        viewHolder.textView.setText(DATA.titles[position]);
        viewHolder.imageView.setImageResource(DATA.icons[position]);
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the row is bound, so the receiver gets 0 to 4 in
                // array order.
                recyclerItemClick.onClickItem(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Gives five rows; a position past the end of titles would throw in onBindViewHolder.
        return DATA.icons.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        TextView textView;
        ConstraintLayout root;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.iv_icon);
            textView = itemView.findViewById(R.id.tv_title);
            root = itemView.findViewById(R.id.root);
        }
    }

    interface DATA{
        int[] icons = new int[]{R.drawable.ic_counter_black_24dp,R.drawable.ic_settings_black_24dp,R.drawable.ic_share_24dp,R.drawable.ic_rate_24dp,R.drawable.ic_more_black_24dp};
        String[] titles = new String[]{"Quick Counter","Settings","Share","Rate us","More"};

    }
}

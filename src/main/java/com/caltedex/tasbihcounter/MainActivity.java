/*
 * Shows the app's launch menu as a vertical list and turns a row tap into an action. The adapter
 * gets this activity as its RecyclerItemClick, and onClickItem maps the tapped position to one of
 * five actions: opening the counter, opening the settings, sharing a text, or viewing one of two
 * store URIs. The positions are fixed here, so they must stay in the same order as the rows the
 * adapter shows. A position outside 0 to 4 does nothing.
 */
package com.caltedex.tasbihcounter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.caltedex.tasbihcounter.Adaptor.MenuAdapter;
import com.caltedex.tasbihcounter.Interfaces.RecyclerItemClick;

/**
 * The launcher: a menu whose rows, in MenuAdapter.DATA's order, open the counter and the settings,
 * share the app and open its store pages.
 */
public class MainActivity extends AppCompatActivity implements RecyclerItemClick {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity passes itself, so the adapter's row clicks come back to onClickItem below.
        recyclerView.setAdapter(new MenuAdapter(this));
    }

    @Override
    public void onClickItem(int position) {
        switch (position) {
            case 0:
                startActivity(new Intent(this, QuickCounter.class));
                break;
            case 1:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case 2:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
                // The chooser makes the user pick the receiving app each time, rather than using a
                // remembered default.
                startActivity(Intent.createChooser(intent, "Share"));
                break;
            case 3:
                // The market: scheme with this app's own package name points at its store listing.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                break;
            case 4:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_apps_url))));
                break;
        }
    }
}

/*
 * Shows the theme's icons in a grid and returns the tapped icon as a bitmap to the calling
 * activity. onCreate builds the grid with IconsAdapter. onItemClick asks the adapter for that
 * position's bitmap and returns it under the "icon" extra with RESULT_OK, or returns
 * RESULT_CANCELED when no bitmap comes back, and then it finishes.
 */
package jp.co.evbelio.android.plus_theme;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * アイコンパック選択画面
 *
 */
public class PacksActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    public static final String TAG = PacksActivity.class.getName();

    private static final int VERTICAL_SPACING_SIZE_DENOMINATOR = 3; // 1/3

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iconpack);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        // The grid is set up only when an action bar exists; otherwise the grid gets no adapter
        // and no listener.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);

            GridView grid = findViewById(R.id.icon_grid);
            grid.setNumColumns(GridView.AUTO_FIT);
            int iconSize = getResources().getDimensionPixelSize(R.dimen.icon_size_medium);
            grid.setColumnWidth(iconSize);
            grid.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
            // The row gap is a third of the icon size; for example, a 96-pixel icon gives a
            // 32-pixel gap.
            grid.setVerticalSpacing(iconSize / VERTICAL_SPACING_SIZE_DENOMINATOR);
            grid.setOnItemClickListener(this);  // アイコンのクリックリスナー
            IconsAdapter iconsAdapter = new IconsAdapter(this, iconSize);
            grid.setAdapter(iconsAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent result = new Intent();

        Bitmap icon = null;

        try {
            // A failed cast or a decode that throws is logged, and icon stays null, which leads to
            // the cancel branch.
            icon = (Bitmap) parent.getAdapter().getItem(position);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        if (icon == null) {
            setResult(RESULT_CANCELED, result);
        } else {
            // The decoded bitmap itself is carried in the result Intent.
            result.putExtra("icon", icon);
            setResult(RESULT_OK, result);
        }

        finish();
    }
}

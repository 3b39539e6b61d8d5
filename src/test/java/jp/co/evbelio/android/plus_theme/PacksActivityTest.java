/*
 * Checks PacksActivity. The toolbar title and a three-icon grid with medium-size columns are
 * verified first. Tapping an icon must finish the activity with RESULT_OK and the icon as a Bitmap
 * extra. Clicking an item that is not a Bitmap must cancel.
 */
package jp.co.evbelio.android.plus_theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacksActivityTest {
    private PacksActivity start() {
        // setup() runs the whole create, start and resume sequence, so views can be looked up
        // right away.
        return Robolectric.buildActivity(PacksActivity.class, new Intent()).setup().get();
    }

    @Test
    public void showsTheIconsAndReturnsTheTappedOne() {
        PacksActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        assertEquals("Vintage Shot", toolbar.getTitle().toString());

        GridView grid = activity.findViewById(R.id.icon_grid);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.icon_size_medium), grid.getColumnWidth());

        // Taps the second icon (position 1, id 1), using a view obtained from the adapter.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap icon = shadowOf(activity).getResultIntent().getParcelableExtra("icon");
        assertEquals(48, icon.getWidth());
        // Reading one pixel at the centre of the 48-pixel bitmap checks that the second pack image
        // came back, not merely some bitmap.
        assertEquals(0xFF2E8B57, icon.getPixel(24, 24));
    }

    @Test
    public void cancelsWhenNoBitmapComesBack() {
        PacksActivity activity = start();
        GridView other = new GridView(activity);
        // An adapter of strings makes the item at position 0 something other than a Bitmap.
        other.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"not a bitmap"}));

        // Position 0 of the activity's own grid holds a Bitmap, so RESULT_CANCELED shows that the
        // item is read from the parent passed in.
        activity.onItemClick(other, null, 0, 0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}

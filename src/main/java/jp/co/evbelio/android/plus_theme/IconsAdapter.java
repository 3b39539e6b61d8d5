/*
 * Grid adapter over drawable resources named in a string array. The constructor resolves the names
 * to resource ids once. getView shows each id as a square ImageView of the given size, and getItem
 * decodes the same resource into a full ARGB_8888 bitmap for callers that need the pixels. The id
 * list is filled only in the constructor, so positions stay stable.
 */
package jp.co.evbelio.android.plus_theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import jp.co.evbelio.android.plushome.lib.v3.util.Log;

public class IconsAdapter extends BaseAdapter {
    public static final String TAG = IconsAdapter.class.getName();

    @NonNull
    private final Context mContext;
    private int mIconSize;
    @NonNull
    private final ArrayList<Integer> mThumbnailIds;

    public IconsAdapter(@NonNull Context c, int iconSize) {
        Log.d(TAG);

        mContext = c;
        mIconSize = iconSize;

        mThumbnailIds = new ArrayList<>();
        loadIcons();
    }

    @Override
    public int getCount() {
        return mThumbnailIds.size();
    }

    @Override
    public Object getItem(int position) {
        // A new bitmap is decoded on every call and nothing is cached, so each call costs a full
        // decode.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeResource(mContext.getResources(),
                mThumbnailIds.get(position), options);
    }

    @Override
    public long getItemId(int position) {
        return position;  // because @mThumbnailIds is not changed until destroying.
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG);

        ImageView imageView;
        // Only newly created views need their size set; a recycled view keeps the size it was
        // given when it was created.
        if (convertView == null) {
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(mIconSize, mIconSize));
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(mThumbnailIds.get(position));
        return imageView;
    }

    /**
     * Icon を読み込み
     */
    private void loadIcons() {
        addIcons(mContext.getResources(), mContext.getPackageName(), R.array.icons);
    }

    private void addIcons(@NonNull Resources resources, @NonNull String packageName, int resId) {
        String[] arr = resources.getStringArray(resId);
        for (String element : arr) {
            int res = resources.getIdentifier(element, "drawable", packageName);
            // getIdentifier returns 0 for a name that has no matching drawable, and such names are
            // skipped.
            if (res != 0) {
                mThumbnailIds.add(res);
            }
        }
    }
}

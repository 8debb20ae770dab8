/*
 * Loads one image by URL on a background thread through Universal Image Loader, then on the UI
 * thread adds it to a grid's item list with ImageUtil.addImageView. It then refreshes the adapter
 * and appends the bitmap to the shared manyImages list. The Integer parameters are ignored.
 */
package com.lorveto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.lorveto.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAsyncTask extends AsyncTask<Integer, Integer, Bitmap> {

    private DisplayImageOptions options;
    private String imageUrl;
    private SimpleAdapter creditInfoSimpleAdapter;
    private ArrayList<HashMap<String, Object>> creditInfoImageItem;
    private GridView creditInfoGridView;
    private List<Bitmap> manyImages;
    private Context context;

    public MyAsyncTask(String imageUrl, DisplayImageOptions options, ArrayList<HashMap<String, Object>> creditInfoImageItem, SimpleAdapter creditInfoSimpleAdapter, Context context, GridView creditInfoGridView, List<Bitmap> manyImages) {
        this.imageUrl = imageUrl;
        this.options = options;
        this.creditInfoSimpleAdapter = creditInfoSimpleAdapter;
        this.creditInfoImageItem = creditInfoImageItem;
        this.creditInfoGridView = creditInfoGridView;
        this.manyImages = manyImages;
        this.context = context;
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        // loadImageSync blocks this worker thread and returns null when loading fails.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imageUrl, options);
        return bitmap;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // A bundled drawable replaces a failed load, so a tile is still added to the grid.
        if (result == null) {
            Log.i("msg", "image load failed: " + imageUrl);
            result = BitmapFactory.decodeResource(context.getResources(), R.drawable.icoc1);
        }
        ImageUtil.addImageView(result, creditInfoImageItem, creditInfoSimpleAdapter, context, creditInfoGridView);
        Log.i("msg", "handler"+result);
        // notifyDataSetChanged makes the GridView redraw with the item just added to
        // creditInfoImageItem.
        creditInfoSimpleAdapter.notifyDataSetChanged();
        // The caller's list is mutated here on the UI thread, in the same order that images finish
        // loading.
        manyImages.add(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

    }
}

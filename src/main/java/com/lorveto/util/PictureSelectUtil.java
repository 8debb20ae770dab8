/*
 * Shows a two-item chooser dialog: item 0 starts the system camera capture intent, and item 1
 * opens an album picker. Results return to the context's onActivityResult under the given request
 * codes, so context must be an Activity because it is cast to one. The overloads differ only in
 * the album route: the first opens the in-app PhotoActivity, the second the system content picker.
 */
package com.lorveto.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.why.photoaibum.PhotoActivity;

public class PictureSelectUtil {
    public static void getPictureSelect(final int imageCount, final boolean isManyImage, final Context context, final int shootRequestNum, final int albumRequestNum) {
        String[] strheadpicture = {"拍摄", "图片库"};
        // Dialogs built with setItems close when an item is tapped, so the chooser needs no
        // explicit dismiss.
        AlertDialog dialog = null;
        dialog = new AlertDialog.Builder(context).setItems(
                strheadpicture, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (arg1 == 0) {
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            ((Activity) context).startActivityForResult(intent,
                                   shootRequestNum);
                        } else if (arg1 == 1) {
                            Intent intent = new Intent(context,
                                    PhotoActivity.class);
                            // The count travels as a String extra, so PhotoActivity must read
                            // "imageCount" as a string.
                            intent.putExtra("imageCount", ""+imageCount);

                            ((Activity) context).startActivityForResult(intent,
                                    albumRequestNum);
                        }
                    }
                }).create();
        dialog.show();
    }

    public static void getPictureSelect( final Context context, final int shootRequestNum, final int albumRequestNum) {
        String[] strheadpicture = {"拍摄", "图片库"};
        AlertDialog dialog = null;
        dialog = new AlertDialog.Builder(context).setItems(
                strheadpicture, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (arg1 == 0) {
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            ((Activity) context).startActivityForResult(intent,
                                    shootRequestNum);
                        } else if (arg1 == 1) {
                            Intent intent1 = new Intent(
                                    Intent.ACTION_PICK, null);
                            intent1.setDataAndType(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");
                            intent1.setAction("android.intent.action.GET_CONTENT");
                            ((Activity) context).startActivityForResult(intent1,
                                    albumRequestNum);
                        }
                    }
                }).create();
        dialog.show();
    }
}

/*
 * Reads app assets and resources for an editor. It lists font files, decodes each file of an asset
 * folder into a Drawable paired with its name, and returns a color palette array. Every method is
 * static and works on the Context passed in.
 */
package com.vallenor.steptouch.controller.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.model.screen.StickerDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Assetmanager {

    static Drawable[] drawables;

    /**
     * Read the names of all fonts in the assets "fonts" folder.
     *
     * @param context is Context context to get assets from activity.
     */
    public static List<String> fontsList(Context context) {
        AssetManager assetManager = context.getAssets();
        // An empty default means a failing list call still yields an empty list instead of null.
        String list[] = new String[0];
        try {
            list = assetManager.list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Arrays.asList is fixed-size, so the names are copied into a LinkedList that callers can
        // add to or remove from.
        List<String> alList = new LinkedList<String>(Arrays.asList(list));
        Log.d(">>>>fontList", String.valueOf(alList));
        for (int i = 0; i < alList.size(); i++) {
            Log.d(">>>>fonts", String.valueOf(alList.get(i)));
        }
        return alList;
    }

    public static ArrayList<StickerDetails> stickerOrBorderAccordingToFolderList(Context context, String folderName, String stickerdir) {
        AssetManager assetManager = context.getAssets();
        ArrayList<StickerDetails> alList = new ArrayList<>();
        try {
            String list[];
            // With stickerdir "animals" and folderName "stickers" the listing path is
            // "stickers/animals". With a null stickerdir it is the folder itself.
            if (stickerdir != null) {
                list = assetManager.list(folderName + "/" + stickerdir);
            } else {
                list = assetManager.list(folderName);
            }
            drawables = new Drawable[list.length];
            for (int i = 0; i < list.length; i++) {
                Drawable emoji;
                StickerDetails stickerDetails = new StickerDetails();
                if (stickerdir != null) {
                    emoji = Drawable.createFromStream(context.getAssets().open(folderName + "/" + stickerdir + "/" + list[i]), null);
                } else {
                    emoji = Drawable.createFromStream(context.getAssets().open(folderName + "/" + list[i]), null);
                }

                Log.d(">>>>drawable", emoji.toString());

                stickerDetails.setSticker(emoji);
                // Each asset name must contain a dot. "cat.png" becomes "cat".
                stickerDetails.setStickerName(list[i].substring(0, list[i].lastIndexOf(".")));
                // A null stickerdir is stored as is.
                stickerDetails.setStickerFolderName(stickerdir);
                alList.add(stickerDetails);
            }
        } catch (IOException e) {
            // A read failure ends the listing; the stickers read so far are returned
        }
        return alList;
    }

    /**
     * Returns the integers of the edit palette array resource in resource order.
     */
    public static int[] getColors(Context context)
    {
        return context.getResources().getIntArray(R.array.edit_color_palette);
    }
}

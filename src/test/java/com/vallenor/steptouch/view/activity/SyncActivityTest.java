/*
 * Robolectric tests of syncing frames and stickers to a printer. Each test builds a StandInPrinter
 * with chosen slot ids, connects to it, opens SyncActivity and goes through a selection screen
 * whose upload writes to the printer. Results are checked against the printer's slot ids and
 * against the image bytes it received, which are compared with the app's own assets. connect, next
 * and waitFor are inherited from ConnectedPrinter; the helpers below read a sticker check box
 * after a relayout, finish an upload and load an asset.
 */
package com.vallenor.steptouch.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;

import standin.printer.StandInPrinter;

public class SyncActivityTest extends ConnectedPrinter {

    @Test
    public void swappedStickersAndFrameAreUploadedToThePrinter() throws Exception {
        StandInPrinter printer = new StandInPrinter("Snap Touch 0A1B2C", "00:1B:2C:3D:4E:60");
        // Five frame slots, the last of them empty, given as 0.
        printer.setBorderIds(1, 2, 3, 4, 0);
        connect(printer).findViewById(R.id.syncphotoLineaLayout).performClick();
        SyncActivity sync = next(SyncActivity.class);

        // Frames tab: the four known frames the printer holds; swap frame 4 for frame 5.
        waitFor(() -> sync.findViewById(R.id.buttonSyncChange).isEnabled());
        // Frames 1 to 4 are listed, and the empty 0 slot adds no row.
        assertEquals(4, ((RecyclerView) sync.findViewById(R.id.recyclerViewFrame)).getAdapter().getItemCount());
        sync.findViewById(R.id.buttonSyncChange).performClick();
        Intent selectFrames = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The selection screen receives all five slots, the empty one included.
        assertArrayEquals(new int[]{1, 2, 3, 4, 0}, selectFrames.getIntArrayExtra("FRAMES_FROM_DEVICE"));
        Activity frames = next(SelectSyncFramesActivity.class);
        RecyclerView grid = frames.findViewById(R.id.recyclerViewFrame);
        // Going by the result asserted below, the fourth cell (frame 4) is dropped and the fifth
        // (frame 5) is taken in its place.
        grid.getChildAt(3).performClick();
        grid.getChildAt(4).performClick();
        upload(frames, R.string.frames_added_successfully);
        // Frame 5 goes into the slot that held 4, and the empty slot stays 0.
        assertArrayEquals(new int[]{1, 2, 3, 5, 0}, printer.getBorderIds());
        // Index 1 of the images sent for frame 5 must match the bundled b5_large asset byte for
        // byte.
        assertArrayEquals(asset("border_sync/b5_large.jpg"), printer.getBorderImages(5).get(1));

        // Stickers tab: swap the first two of the printer's stickers for the first two app stickers.
        sync.findViewById(R.id.textViewSyncStickers).performClick();
        waitFor(() -> sync.findViewById(R.id.buttonSyncChange).isEnabled());
        sync.findViewById(R.id.buttonSyncChange).performClick();
        Activity stickers = next(SelectSyncStickersActivity.class);
        RecyclerView groups = stickers.findViewById(R.id.recyclerViewStickerHeader);
        ViewGroup onDevice = groups.getChildAt(0).findViewById(R.id.recyclerViewSticker);
        ViewGroup inApp = groups.getChildAt(1).findViewById(R.id.recyclerViewSticker);
        // Clicking the printer's first two stickers unchecks them, and the two clicks below check
        // the first two app stickers.
        onDevice.getChildAt(0).performClick();
        onDevice.getChildAt(1).performClick();
        inApp.getChildAt(0).performClick();
        inApp.getChildAt(1).performClick();
        // Shown again, as after scrolling, each sticker keeps the state it was given.
        groups.getAdapter().notifyDataSetChanged();
        // The first on-device sticker must read unchecked and the first app sticker checked, both
        // taken from the rebound rows.
        assertFalse(sticker(groups, 0).isChecked());
        assertTrue(sticker(groups, 1).isChecked());
        upload(stickers, R.string.stickers_added_successfully);
        // Stickers 6 and 7 take the first two slots, and slots three to five keep what the printer
        // held.
        assertArrayEquals(new int[]{6, 7, 3, 4, 5}, printer.getStickerIds());
        assertArrayEquals(asset("sticker_sync/s7_45_1024.jpg"), printer.getStickerImages(7).get(3));
    }

    @Test
    public void aStickerChosenForAnEmptyPlaceFillsIt() throws Exception {
        StandInPrinter printer = new StandInPrinter("Snap Touch 0A1B2C", "00:1B:2C:3D:4E:60");
        // The fifth sticker slot is empty.
        printer.setStickerIds(1, 2, 3, 4, 0);
        connect(printer).findViewById(R.id.syncphotoLineaLayout).performClick();
        SyncActivity sync = next(SyncActivity.class);
        waitFor(() -> sync.findViewById(R.id.buttonSyncChange).isEnabled());
        sync.findViewById(R.id.textViewSyncStickers).performClick();
        waitFor(() -> sync.findViewById(R.id.buttonSyncChange).isEnabled());
        sync.findViewById(R.id.buttonSyncChange).performClick();
        Activity stickers = next(SelectSyncStickersActivity.class);
        RecyclerView groups = stickers.findViewById(R.id.recyclerViewStickerHeader);
        ((ViewGroup) groups.getChildAt(1).findViewById(R.id.recyclerViewSticker)).getChildAt(0).performClick();
        // One app sticker is chosen and none is removed, so the upload places it in the empty
        // slot.
        upload(stickers, R.string.stickers_added_successfully);
        // The empty fifth slot now holds sticker 5, and the first four are unchanged.
        assertArrayEquals(new int[]{1, 2, 3, 4, 5}, printer.getStickerIds());
    }

    /** The check box of the first sticker of a group, once the list has been laid out again. */
    private static CheckBox sticker(RecyclerView groups, int group) {
        // notifyDataSetChanged only schedules a layout; running the looper for 100 ms lets that
        // layout happen, so the holder lookup does not return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup row = groups.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.recyclerViewSticker);
        return row.getChildAt(0).findViewById(R.id.checkboxSelectStk);
    }

    private static void upload(Activity select, int doneMessage) throws Exception {
        select.findViewById(R.id.btnUploadToCamera).performClick();
        // An upload ends by finishing the selection screen, so waiting for isFinishing waits for
        // the transfer; the latest toast then tells which message it ended with.
        waitFor(select::isFinishing);
        assertEquals(select.getString(doneMessage), ShadowToast.getTextOfLatestToast());
    }

    private static byte[] asset(String path) throws Exception {
        // The asset is read whole, for a byte-for-byte comparison with what the printer received.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }
}

package com.vallenor.steptouch.model.screen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One photo on its way to the printer: the cropped bitmap, where it came from, the number of
 * copies and the optional timestamp caption. Lists of it travel in Bundles (to AdjustColorsActivity
 * and back), and a Bitmap is not Serializable, so the bitmap is written out as PNG bytes and
 * decoded again when the object is read.
 */
public class PrintPreview implements Serializable {

    /**
     * Transient so default serialization skips it; writeObject and readObject carry it as PNG
     * bytes.
     */
    private transient Bitmap imagebitmap;
    private String imageUrl;
    private String imageId;
    private int pageCount;
    private int position;
    private boolean timeStampStatus;
    private String timeStamp;
    private boolean colorFilterApplied;
    /**
     * Only ever set here, but it still travels in the serialized form.
     */
    private float zoomScale;

    public Bitmap getImagebitmap() {
        return imagebitmap;
    }

    public void setImagebitmap(Bitmap imagebitmap) {
        this.imagebitmap = imagebitmap;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    /**
     * The number of copies to print.
     */
    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isTimeStampStatus() {
        return timeStampStatus;
    }

    public void setTimeStampStatus(boolean timeStampStatus) {
        this.timeStampStatus = timeStampStatus;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isColorFilterApplied() {
        return colorFilterApplied;
    }

    public void setColorFilterApplied(boolean colorFilterApplied) {
        this.colorFilterApplied = colorFilterApplied;
    }

    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }

    /**
     * The order is default fields, then a length, then the PNG bytes; readObject must read them in
     * the same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        if (imagebitmap == null) {
            // -1 marks no bitmap; otherwise the PNG byte count follows, e.g. a 12000-byte PNG
            // writes 12000 and then those bytes.
            out.writeInt(-1);
        } else {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect.
            imagebitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            out.writeInt(png.size());
            // The bytes follow the length directly in the object stream.
            png.writeTo(out);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int length = in.readInt();
        // A negative length leaves imagebitmap null, as it was when written.
        if (length >= 0) {
            byte[] png = new byte[length];
            // Reads exactly length bytes, or throws EOFException if the stream ends first.
            in.readFully(png);
            // Mutable, as the cropped or colour-adjusted bitmap it stands for: the print path
            // draws on it.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            // decodeByteArray returns null when the bytes cannot be decoded.
            imagebitmap = BitmapFactory.decodeByteArray(png, 0, length, options);
        }
    }
}

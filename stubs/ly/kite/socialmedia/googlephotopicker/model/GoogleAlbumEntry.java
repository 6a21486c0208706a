// Stands in for the kite social-media library's GoogleAlbumEntry: one album of a Google Photos
// account with its photos, as the album feed lists it (read with Gson).
package ly.kite.socialmedia.googlephotopicker.model;

import java.util.List;

public class GoogleAlbumEntry {

    private String albumId;
    private String albumTitle;
    private String albumUrl;
    private List<GooglePhotoEntry> googlePhotoEntries;

    /**
     * A number, as a string.
     */
    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    /**
     * The album's cover picture; null for an album without photos.
     */
    public String getAlbumUrl() {
        return albumUrl;
    }

    /**
     * The album's photos, newest first.
     */
    public List<GooglePhotoEntry> getGooglePhotoEntries() {
        return googlePhotoEntries;
    }
}

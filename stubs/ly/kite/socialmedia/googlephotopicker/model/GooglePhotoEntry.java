// Stands in for the kite social-media library's GooglePhotoEntry: one photo of a Google Photos
// album, as the album feed lists it (read with Gson).
package ly.kite.socialmedia.googlephotopicker.model;

public class GooglePhotoEntry {

    private String photoId;
    private String photoFileName;
    private String photoUrl;

    public String getPhotoId() {
        return photoId;
    }

    public String getPhotoFileName() {
        return photoFileName;
    }

    /**
     * Where the photo itself is downloaded from.
     */
    public String getPhotoUrl() {
        return photoUrl;
    }
}

// Stands in for the kite social-media library's GoogleUserFeed: the album feed of one Google Photos
// account, read with Gson from the web and from the copy the picker saves on the phone.
package ly.kite.socialmedia.googlephotopicker.model;

import java.util.List;

public class GoogleUserFeed {

    private List<GoogleAlbumEntry> googleAlbumEntries;

    public List<GoogleAlbumEntry> getGoogleAlbumEntries() {
        return googleAlbumEntries;
    }
}

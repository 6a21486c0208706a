/*
 * An immutable, serializable pair of thumbnail and full-size image URLs with value equality, so
 * equal photos work as keys in sets and maps.
 */
package ly.kite.socialmedia.common;

import java.io.Serializable;

/**
 * Represents a photo (a URL to a thumbnail and a URL to full size image)
 */
public class Photo implements Serializable {
  private static final String LOG_TAG = "Photo";

  private final String thumbURL;
  private final String fullURL;

  public Photo(String thumbURL, String fullURL) {
    this.thumbURL = thumbURL;
    this.fullURL = fullURL;
  }

  public String getThumbnailURL() {
    return this.thumbURL;
  }

  public String getFullURL() {
    return this.fullURL;
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Both URLs must be non-null here and in equals; otherwise calling hashCode on them throws.
    result = 31 * result + this.thumbURL.hashCode();
    return 31 * result + this.fullURL.hashCode();
  }

  @Override
  public boolean equals(Object other) {
    // Compares the same two fields that hashCode combines, so equal photos always hash alike.
    return (other instanceof Photo)
        && ((Photo) other).thumbURL.equals(this.thumbURL)
        && ((Photo) other).fullURL.equals(this.fullURL);
  }
}

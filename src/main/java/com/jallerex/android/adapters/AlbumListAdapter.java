/*
 * Holds the name, count text and image URL of one album exactly as given to the constructor;
 * AlbumsRecycler reads them to fill each album row.
 */
package com.jallerex.android.adapters;

public class AlbumListAdapter {
    private String albumName;
    private String albumCount;
    private String albumImage;

    public AlbumListAdapter(String albumName, String albumCount, String albumImage) {
        this.albumName = albumName;
        this.albumCount = albumCount;
        this.albumImage = albumImage;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumCount() {
        return albumCount;
    }

    public String getAlbumImage() {
        return albumImage;
    }
}

/*
 * Supplies the image URL each GalleryAdapter cell loads, or "add".
 */
package com.zenvirix.module.gallery;

public interface GalleryItem {

	String getUrl();

}

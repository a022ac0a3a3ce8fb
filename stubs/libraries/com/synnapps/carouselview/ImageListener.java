// Stand-in for the CarouselView library (com.synnapps.carouselview), which no registry serves:
// only the members this app calls.
package com.synnapps.carouselview;

import android.widget.ImageView;

/**
 * Fills the ImageView of one carousel page.
 */
public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}

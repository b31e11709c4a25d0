/*
 * Mutable holder for a single image string, which is set and read through its accessor pair.
 */
package com.elreno.ebook.boighor.Items.ItemExam;

public class ImageItem {


        String image;

        public ImageItem() {

        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

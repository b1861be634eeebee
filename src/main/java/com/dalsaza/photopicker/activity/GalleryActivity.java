/*
 * Builds a photo picker fragment from the launching intent's extras and places it in the content
 * container. The created fragment is kept in a field so a back press can run its exit animation
 * before the activity finishes.
 */
package com.dalsaza.photopicker.activity;

import android.os.Bundle;

import com.dalsaza.share.R;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.PhotoPickerFragment;

public class GalleryActivity extends BaseActivity {

    PhotoPickerFragment galleryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);
        // Only on a fresh start, because the fragment manager restores its fragments itself after
        // recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, createGalleryFragment()).commit();
        }
    }

    public PhotoPickerFragment createGalleryFragment(){
        // The extra may be absent, so totalPhotos can be null.
        ArrayList totalPhotos = (ArrayList) getIntent().getSerializableExtra("totalPhotos");
        // Copied into a new list so the fragment always gets a non-null list, which is empty when
        // no photos were passed.
        ArrayList photos = new ArrayList<>();
        if(totalPhotos != null){
            photos.addAll(totalPhotos);
        }
        // Missing extras fall back to index 0, width 0 and false flags, while imgLocation has no
        // default and is null when absent.
        galleryFragment = PhotoPickerFragment.newInstance(photos,
                getIntent().getIntExtra("imgIndex", 0),
                getIntent().getIntArrayExtra("imgLocation"),
                getIntent().getIntExtra("imgWidth", 0),
                getIntent().getBooleanExtra("imgTakePhoto", false),
                getIntent().getBooleanExtra("pickPhotoPrimitive", false));
        return galleryFragment;
    }

    @Override
    public void performBackPress() {
        // Let the fragment play its exit animation, then close the activity
        if(galleryFragment != null && galleryFragment.canAnimateExit()){
            galleryFragment.animateExit(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else {
            // Reached when no fragment was created or it cannot animate its exit.
            super.performBackPress();
        }
    }
}

package com.dalsaza.photopicker.activity;

import android.os.Bundle;

import unnamed.BaseActivity;
import unnamed.PhotoPickerFragment;
import unnamed.ResourceIds;

public class PhotoPickerActivity extends BaseActivity {

    private PhotoPickerFragment pickerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.activity_photo_pick);
    }

    @Override
    public void onBackPressed() {
        // Let the fragment play its exit animation, then pop the back stack
        if (pickerFragment != null && pickerFragment.canAnimateExit()) {
            pickerFragment.animateExit(new Runnable() {
                @Override
                public void run() {
                    // Runs only once the exit animation has finished.
                    if (e().d() > 0)
                        e().b();
                }
            });
        } else {
            // With no animatable fragment, default back handling runs at once.
            super.onBackPressed();
        }
    }

    /**
     * Remembered so onBackPressed can run this fragment's exit animation first.
     */
    public void showPickerFragment(PhotoPickerFragment fragment){
        pickerFragment = fragment;
        e().a().b(ResourceIds.id.photo_pick_fragment_container, pickerFragment).a((String) null).c();
    }
}

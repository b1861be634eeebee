/*
 * Hosts photo picker fragments that callers push into a container with showPickerFragment, each on
 * the back stack. The last fragment shown is remembered, so a back press first plays its exit
 * animation and then pops the back stack instead of taking the default back handling.
 */
package com.dalsaza.photopicker.activity;

import android.os.Bundle;

import com.dalsaza.share.R;

import unnamed.BaseActivity;
import unnamed.PhotoPickerFragment;

public class PhotoPickerActivity extends BaseActivity {

    private PhotoPickerFragment pickerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pick);
    }

    @Override
    public void performBackPress() {
        // Let the fragment play its exit animation, then pop the back stack
        if (pickerFragment != null && pickerFragment.canAnimateExit()) {
            pickerFragment.animateExit(new Runnable() {
                @Override
                public void run() {
                    // Checked so the pop only happens when showPickerFragment has pushed an entry.
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                        getSupportFragmentManager().popBackStack();
                }
            });
        } else {
            super.performBackPress();
        }
    }

    /**
     * Remembered so performBackPress can run this fragment's exit animation first.
     */
    public void showPickerFragment(PhotoPickerFragment fragment){
        pickerFragment = fragment;
        // addToBackStack lets the pop in performBackPress return the container to its previous
        // content.
        getSupportFragmentManager().beginTransaction().replace(R.id.photo_pick_fragment_container, pickerFragment).addToBackStack(null).commit();
    }
}

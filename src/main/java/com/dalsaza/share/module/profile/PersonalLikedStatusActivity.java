/*
 * Shows one user's liked statuses in a single fragment. The caller passes a gender flag and the
 * uid as extras, which pick the toolbar title and build the fragment's id string.
 */
package com.dalsaza.share.module.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalsaza.share.R;

import unnamed.BaseFragment;
import unnamed.CardFragment;
import unnamed.SingleFragmentActivity;
import unnamed.User;

public class PersonalLikedStatusActivity extends SingleFragmentActivity{

    public static Intent createIntent(Context context, User user){
        Intent intent = new Intent(context, PersonalLikedStatusActivity.class);
        // The flag only chooses the title; a missing extra reads as false.
        intent.putExtra("man", user.isMale());
        intent.putExtra("uid", user.getUid());
        return intent;
    }

    boolean isMale;
    String userId;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            isMale = intent.getBooleanExtra("man", false);
            userId = intent.getStringExtra("uid");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolBar().setTitle(isMale ? R.string.he_liked : R.string.she_liked);
    }

    @Override
    public BaseFragment createContentFragment() {
        // The uid is placed between a fixed prefix and suffix; a null uid becomes the text null.
        return CardFragment.newInstance(String.format("230869%s_-_mix", userId));
    }
}

/*
 * Opens a full-screen pager of images. Every start overload ends in one intent whose extras are
 * ImagePagerFragment's arguments, and createContentFragment passes those same extras to a new
 * pager. The single-image overloads wrap the image in a one-element list at position 0, optionally
 * with transition params taken from the tapped view. The save menu item asks the pager for its
 * current picture and queues it with ImageSaveService.
 */
package com.dalsaza.share.module.util.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.dalsaza.share.service.ImageSaveService;

import java.util.ArrayList;

import unnamed.BaseFragment;
import unnamed.ImageLink;
import unnamed.ImagePagerFragment;
import unnamed.ImageSaveTask;
import unnamed.ImageTransitionParams;
import unnamed.R;
import unnamed.SingleFragmentActivity;

/**
 * The web-image viewer: pages through the images it is given from the tapped one, and saves the
 * shown one through ImageSaveService.
 * Its extras are the pager's arguments (ImagePagerFragment.newArguments).
 */
public class GalleryActivity extends SingleFragmentActivity {

    public static void start(Context context, ArrayList<ImageLink> images, int position) {
        start(context, images, position, null);
    }

    public static void start(Context context, ArrayList<ImageLink> images, int position, ArrayList<ImageTransitionParams> transitionParams) {
        context.startActivity(new Intent(context, GalleryActivity.class)
                .putExtras(ImagePagerFragment.newArguments(images, position, transitionParams)));
    }

    /** One picture, such as an avatar with its large version, opened from its image view. */
    public static void start(Context context, String url, String largeUrl, ImageView imageView) {
        ArrayList<ImageTransitionParams> transitionParams = new ArrayList<>();
        // fromImageView can give null; the list is then empty rather than holding a null entry.
        ImageTransitionParams params = ImageTransitionParams.fromImageView(imageView);
        if (params != null) {
            transitionParams.add(params);
        }
        start(context, single(new ImageLink(url, largeUrl)), 0, transitionParams);
    }

    public static void start(Context context, ImageLink image) {
        start(context, single(image), 0);
    }

    private static ArrayList<ImageLink> single(ImageLink image) {
        ArrayList<ImageLink> images = new ArrayList<>();
        images.add(image);
        return images;
    }

    @Override
    public BaseFragment createContentFragment() {
        ImagePagerFragment fragment = new ImagePagerFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_gallery;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save_image) {
            // The cast assumes the container holds the pager that createContentFragment made.
            ImagePagerFragment pager = (ImagePagerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            ImageLink picture = pager.getCurrentPicture();
            if (picture != null) {
                // One notification id per picture, so its saved notification replaces its saving one.
                String url = picture.getLargeUrl() != null ? picture.getLargeUrl() : picture.getUrl();
                // The large version is saved when present, else the plain url; the same link
                // always gives the same id.
                ImageSaveService.start(this, new ImageSaveTask(url, url.hashCode()));
            }
            // The item is consumed even when no picture is shown, so nothing else handles the save
            // action.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

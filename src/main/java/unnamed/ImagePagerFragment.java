/*
 * Reads a list of image links and a start position from its arguments, then builds a ViewPager
 * whose pages are image views created on demand. All page data goes through getPictureCount and
 * getPicture, so a subclass that overrides them changes what the adapter shows. The pager exists
 * only after onViewCreated; before that, getCurrentIndex answers the start position.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalsaza.share.ui.widget.image.SuperImageView;

import java.util.ArrayList;

/**
 * Pages through web images, one full-size picture a page (the large URL when there is one),
 * opening at the given position. Subclasses may take the pictures from elsewhere
 * (getPictureCount/getPicture) and bring their own layout holding R.id.image_pager.
 */
public class ImagePagerFragment extends BaseContentFragment implements ViewPager.OnPageChangeListener {

    /**
     * The keys here must match those onInitData reads; the image list travels as a Serializable,
     * the transition parameters as parcelables.
     */
    public static Bundle newArguments(ArrayList<ImageLink> images, int position, ArrayList<ImageTransitionParams> transitionParams) {
        Bundle args = new Bundle();
        args.putSerializable("images", images);
        args.putInt("position", position);
        args.putParcelableArrayList("transition_params", transitionParams);
        return args;
    }

    private ArrayList<ImageLink> images;
    private int startPosition;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;

    @Override
    protected void onInitData(Bundle arguments) {
        images = (ArrayList<ImageLink>) arguments.getSerializable("images");
        startPosition = arguments.getInt("position");
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_image_pager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout, including one a subclass returns from getLayoutRes, must contain a ViewPager
        // with this id.
        viewPager = (ViewPager) findView(R.id.image_pager);
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return getPictureCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's object is its own view, so the pager matches a page to its view by
                // identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SuperImageView imageView = new SuperImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLink picture = getPicture(position);
                if (picture != null) {
                    // A missing picture still gets an empty view, so the page count and the pages
                    // stay in step.
                    imageView.setImageUrl(picture.getLargeUrl() != null ? picture.getLargeUrl() : picture.getUrl());
                }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager drop and rebuild every page on
                // notifyDataSetChanged, so a subclass whose pictures change sees them redrawn.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Called after the adapter is set, so the position is checked against the page count;
        // false jumps there without a scroll animation.
        viewPager.setCurrentItem(startPosition, false);
    }

    protected int getPictureCount() {
        return images == null ? 0 : images.size();
    }

    protected ImageLink getPicture(int position) {
        // Out-of-range positions, negative or past the end, answer null instead of throwing.
        return images != null && position >= 0 && position < images.size() ? images.get(position) : null;
    }

    public int getCurrentIndex() {
        return viewPager == null ? startPosition : viewPager.getCurrentItem();
    }

    /** The picture shown now, or null when there is none. */
    public ImageLink getCurrentPicture() {
        return getPicture(getCurrentIndex());
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public PagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    /**
     * Nothing happens when the fragment is no longer attached to an activity.
     */
    protected void finishFragment() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

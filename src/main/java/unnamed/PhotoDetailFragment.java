/*
 * Pages through the album's pictures, reading both pictures and their statuses from
 * AlbumFragment's static shared lists rather than from its arguments. An indicator shows the
 * current picture's status text and opens that status on a tap. It also forwards touches, so
 * swipes on the indicator still move the pager. Between onCreate and onDestroy it listens for
 * AlbumChangedEvent: it refreshes the pager when the album changes and closes once the shared
 * pictures are gone.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalsaza.share.module.statusdetail.StatusDetailActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用于展示相册预览的页面的，（相册页面中的展示图片模块）
 */
public class PhotoDetailFragment extends ImagePagerFragment {
    public static Bundle newArguments(ArrayList<ImageLink> imageArrayList, int position, ArrayList<ImageTransitionParams> transitionParams, ArrayList<Status> statuses) {
        // The statuses argument is dropped. AlbumFragment passes null pictures, so the pictures
        // come from getPictureCount and getPicture instead.
        return newArguments(imageArrayList, position, transitionParams);
    }

    TextView pageIndicator;
    /**
     * True while the pager is dragging or settling; taps on the indicator are ignored then.
     */
    boolean pageScrolling;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshIndicator();
    }

    @Override
    protected int getPictureCount() {
        return AlbumFragment.sharedPictures == null ? 0 : AlbumFragment.sharedPictures.size();
    }

    @Override
    protected ImageLink getPicture(int position) {
        // Missing data or an out-of-range position returns null rather than throwing.
        return (AlbumFragment.sharedPictures != null && position >= 0 && position < AlbumFragment.sharedPictures.size()) ? AlbumFragment.sharedPictures.get(position) : null;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.photo_image_detail_content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without shared data there is nothing to page, so the page finishes before any setup.
        if (DataUtils.anyCollectionEmpty(AlbumFragment.sharedPictures, AlbumFragment.sharedStatuses)) {
            finishFragment();
            return;
        }

        pageIndicator = (TextView) findView(R.id.photo_page_indicator);

        super.onViewCreated(view, savedInstanceState);

        pageIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pageScrolling) {
                    Status status = getStatus(getCurrentIndex());
                    if (status != null) {
                        startActivity(StatusDetailActivity.start(getActivity(), null, status, false));
                    }
                }
            }
        });
        pageIndicator.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getViewPager().onTouchEvent(event);
                // Returning false leaves the event to the indicator as well, so taps still reach
                // its click listener.
                return false;
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        pageIndicator.setText(getStatusText(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);

        pageScrolling = (state != ViewPager.SCROLL_STATE_IDLE);
    }

    protected Status getStatus(int position) {
        // Uses the picture position directly, because splitPictures gave each picture its own
        // status entry; for example, position 1 of [A, A, B] is A.
        return (AlbumFragment.sharedStatuses != null && position >= 0 && position < AlbumFragment.sharedStatuses.size()) ? AlbumFragment.sharedStatuses.get(position) : null;
    }

    protected Spanned getStatusText(int position) {
        Status status = getStatus(position);
        return status != null ? status.getSpannedText(pageIndicator, false) : null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumChanges(AlbumFragment.AlbumChangedEvent event) {
        if (getPictureCount() == 0) {
            finishFragment();
            return;
        }

        refreshIndicator();
    }

    private void refreshIndicator() {
        PagerAdapter pagerAdapter = getPagerAdapter();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();

            ViewPager viewPager = getViewPager();
            if (null != viewPager) {
                // Reselecting the current item rewrites the indicator text after the data has
                // changed.
                onPageSelected(viewPager.getCurrentItem());
            }
        }
    }
}

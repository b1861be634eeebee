/*
 * Supplies one tab page per comment group, titled by that group. getFragment creates fragments
 * lazily and caches them by position in fragments, so getItem returns the same instance for a
 * position. At-me and like-by-me groups get status list fragments, and every other group gets a
 * CommentListFragment. instantiateItem records the tag of each fragment the pager attaches.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

/**
 * 评论Adapter
 */
public class CommentPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<CommentPresenter.CommentGroup> groups;
    private SparseArray<String> fragmentTags;
    SparseArray<BaseContentFragment> fragments;

    public CommentPagerAdapter(FragmentManager fm, Context context, List<CommentPresenter.CommentGroup> groups) {
        super(fm);

        this.context = context;
        this.groups = groups;

        fragmentTags = new SparseArray<>();
        fragments = new SparseArray<>();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from the groups.
        return groups.get(position).getTitle();
    }

    @Override
    public BaseFragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the positions, so each page is identified by its index in groups.
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Object object = super.instantiateItem(container, position);

        BaseFragment fragment = (BaseFragment) object;
        if (fragment != null) {
            // Keeps the tag the fragment manager gave the fragment at this position.
            fragmentTags.put(position, fragment.getTag());
        }

        return object;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    public BaseContentFragment getFragment(int position) {
        BaseContentFragment fragment = fragments.get(position);

        // A fragment is built only when the cache has none for the position, and the group type
        // decides which kind.
        if (fragment == null) {
            //创建Fragment
            final CommentPresenter.CommentGroup commentGroup = groups.get(position);

            if (commentGroup.getType() == CommentPresenter.CommentGroupType.STATUS_AT_ME) {
                fragment = StatusGroupFragment.newInstance(new StatusGroupFilter(TimelineKind.STATUS_AT_ME));
            }  else if (commentGroup.getType() == CommentPresenter.CommentGroupType.LIKE_BY_ME) {
                fragment = StatusListFragment2.newInstanceByType(ChannelTimelinePresenter.ChannelType.MY_LIKE, null);
            } else {
                fragment = CommentListFragment.newInstance(commentGroup);
            }

            fragments.put(position, fragment);
        }

        return fragment;
    }
}

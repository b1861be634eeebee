/*
 * Feeds a ListView of albums, filling each row with its name, item count, cover thumbnail,
 * selection dot and highlight, and loads cover thumbnails lazily as the list scrolls. Covers are
 * looked up in the shared ImageLoader cache under a prefixed key. Misses are decoded on
 * TaskExecutor and stored back, then a Handler message redraws the ImageView whose tag equals the
 * raw path. getView sets that tag on each row's image so the handler and the preload pass can both
 * find the row with findViewWithTag. Preloading runs on the first onScroll that has visible rows,
 * each time scrolling goes idle, and from preloadVisible and updateAlbums.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

public class AlbumAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    private Context context;
    private List<AlbumItem> albums;
    private ListView listView;
    /**
     * Number of rows past the visible range that are decoded ahead; at 0 the preload loop covers
     * only the visible rows.
     */
    private int preloadCount = 0;
    private ImageLoader imageLoader;
    /**
     * Lets onScroll start one preload, the first time it reports at least one visible row.
     */
    private boolean firstLoad = true;
    /**
     * Last range reported by onScroll, reused by onScrollStateChanged when scrolling stops.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private PhotoPickerFragment.AlbumState pickerConfig;
    private int thumbnailSize;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    String cacheKey = (String) msg.obj;
                    // Returns null if no row is tagged with this path any more, for example after
                    // the row was recycled for another album; setThumbnail then does nothing.
                    ImageView img = (ImageView) listView.findViewWithTag(cacheKey);
                    setThumbnail(cacheKey, img);
                }
                break;
                default:
                    break;
            }
        }
    };


    public AlbumAdapter(Context context, List<AlbumItem> albums, ListView listView, PhotoPickerFragment.AlbumState pickerConfig) {
        this.context = context;
        this.albums = albums;
        this.listView = listView;
        this.pickerConfig = pickerConfig;
        this.imageLoader = ImageLoader.getInstance();
        // Decode size is 50 times that dimension in pixels; if it resolves to 3 px, covers are
        // decoded at 150 by 150.
        thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.margin_1_dp) * 50;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return getAlbum(position);
    }

    public AlbumItem getAlbum(int position) {
        return albums.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever updateAlbums swaps the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_listview_photo_album_item, parent, false);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.adapter_listview_photo_album_item_layout);
            holder.img = (ImageView) convertView.findViewById(R.id.adapter_listview_photo_album_item_img);
            holder.name = (TextView) convertView.findViewById(R.id.adapter_listview_photo_album_item_name);
            holder.num = (TextView) convertView.findViewById(R.id.adapter_listview_photo_album_item_num);
            holder.point = convertView.findViewById(R.id.adapter_listview_photo_album_item_point);
            convertView.setTag(holder);
            // The theme's dot background is set only when a row view is first created; recycled
            // views keep it.
            updatePointBackground(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AlbumItem albumItem = albums.get(position);
        MediaItem mediaItem = albums.get(position).getCover();
        String path = "";
        if (mediaItem == null) {
            // An empty album (all pictures, on a device with none) has no cover.
        } else if (mediaItem.isVideo()) {
            path = mediaItem.getThumbnailPath();
        } else {
            path = mediaItem.getPath();
        }
        // The tag must be set before loading, and a recycled view gets a new tag, so messages for
        // its old path no longer find it.
        holder.img.setTag(path);
        setThumbnail(path, holder.img);
        holder.name.setText(albums.get(position).getName());
        holder.num.setText("(" + albums.get(position).getCount() + ")");

        // The dot shows when the album holds at least one selected item.
        boolean hasSelected = hasSelectedItem(albumItem, pickerConfig.getSelectedItems());
        if (hasSelected) {
            holder.point.setVisibility(View.VISIBLE);
        } else {
            holder.point.setVisibility(View.GONE);
        }

        if (position == pickerConfig.getSelectedAlbumIndex()) {
            holder.layout.setBackgroundColor(context.getResources().getColor(pickerConfig.getTheme().getSelectedAlbumColor()));
        } else {
            holder.layout.setBackgroundColor(context.getResources().getColor(
                    R.color.select_photo_album_listview_layout));
        }
        return convertView;
    }


    private void updatePointBackground(ViewHolder holder) {
        holder.point.setBackgroundResource(pickerConfig.getTheme().getSelectedPointBackground());
    }


    /**
     * With an empty selection every row is false. The all-images album is true as soon as anything
     * is selected. The all-videos album is true only if some selected item is a video. Any other
     * album matches on album id: one selected photo in album A marks A and all-images, but not
     * all-videos.
     */
    private boolean hasSelectedItem(AlbumItem item, List<MediaItem> selectedItemList) {
        boolean flag = false;
        if (selectedItemList.size() == 0) {
            return false;
        }

        if ("mAllImagesAlbum".equals(item.getId())) {
            return true;
        }
        boolean isAllVideoAlbum = false;
        if ("mAllVideoAlbum".equals(item.getId())) {
            isAllVideoAlbum = true;
        }
        String albumName = item.getId();
        for(MediaItem mediaItem : selectedItemList) {
            if (isAllVideoAlbum) {
                if (mediaItem.isVideo()) {
                    flag = true;
                    break;
                }
            } else {
                if (mediaItem.getAlbumId() != null && mediaItem.getAlbumId().equals(albumName)) {
                    flag = true;
                    break;
                }
            }
        }

        return flag;
    }

    /**
     * A cache hit shows the bitmap on white; a miss clears the image and shows a translucent grey
     * placeholder.
     */
    private void setThumbnail(String cacheKey, ImageView img) {
        Bitmap bmp = imageLoader.getBitmap(buildCacheKey(cacheKey));
        if (img != null) {
            if (bmp != null) {
                img.setImageBitmap(bmp);
                img.setBackgroundColor(0xffffffff);
            } else {
                img.setImageBitmap(null);
                img.setBackgroundColor(0x66666666);
            }
        }
    }

    static class ViewHolder {
        LinearLayout layout;
        ImageView img;
        TextView name;
        TextView num;
        View point;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollStatus) {
        // Decoding waits for idle so fast scrolling does not queue work for rows that fly past.
        if (scrollStatus == SCROLL_STATE_IDLE) {
            preloadThumbnails(firstVisibleItem, visibleItemCount, true);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;

        if (firstLoad == true) {
            if (visibleItemCount > 0) {
                preloadThumbnails(firstVisibleItem, visibleItemCount, true);
                firstLoad = false;
            }
        }
    }

    // Shows cached thumbnails and decodes missing ones in the background.
    private void preloadThumbnails(final int firstVisibleItem, final int visibleItemCount,
                                   final boolean sendHandlerMessage) {
        try {
            // Only rows before end get a redraw message; rows decoded ahead are just cached. With
            // first 3, visible 5 and preloadCount 0, positions 3 to 7 are handled and end is 8.
            final int end = firstVisibleItem + visibleItemCount;
            for (int i = firstVisibleItem; (i < firstVisibleItem + visibleItemCount + preloadCount) && (i < albums
                    .size()); i++) {
                MediaItem mediaItem = albums.get(i).getCover();
                if (mediaItem == null) {
                    continue;
                }
                String uri;
                if (mediaItem.isVideo()) {
                    uri = mediaItem.getThumbnailPath();
                } else {
                    uri = mediaItem.getPath();
                }
                Bitmap cacheBmp = imageLoader.getBitmap(buildCacheKey(uri));
                if (cacheBmp == null) {
                    final String cacheKey = uri;
                    final int position = i;

                    TaskExecutor.getInstance().execute(new Runnable() {
                        public void run() {
                            // Runs off the main thread; the row is redrawn only through the
                            // handler message below.
                            Bitmap bmp = ImageLoader.decodeThumbnail(cacheKey, thumbnailSize, thumbnailSize,
                                    mediaItem.getDecodeOption());
                            if (bmp != null) {
                                imageLoader.putBitmap(buildCacheKey(cacheKey), bmp);
                                if ((position < end) && (sendHandlerMessage == true)) {
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj = cacheKey;
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    });
                } else {
                    // A cache hit sets the bitmap directly, without the white background that
                    // setThumbnail applies.
                    ImageView img = (ImageView) listView.findViewWithTag(uri);
                    if (img != null) {
                        img.setImageBitmap(cacheBmp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void preloadVisible() {
        // The second argument is read as a count, so with first position 2 the loop covers
        // positions 2 through 11.
        preloadThumbnails(listView.getFirstVisiblePosition(),
                listView.getFirstVisiblePosition() + 8, true);
    }

    public void updateAlbums(List<AlbumItem> photoAlbumList) {
        if (photoAlbumList == null) {
            // A null list empties the current list in place instead of replacing it.
            this.albums.clear();
        } else {
            this.albums = photoAlbumList;
        }

        // Preloads the first 12 positions before the rows are redrawn.
        preloadThumbnails(0, 12, true);
        notifyDataSetChanged();
    }

    /**
     * Only the cache uses this prefixed key, for example "/a.jpg" becomes "photoAlbum:/a.jpg";
     * view tags and handler messages use the raw path.
     */
    public String buildCacheKey(String uri) {
        return "photoAlbum" + ':' + uri;
    }
}

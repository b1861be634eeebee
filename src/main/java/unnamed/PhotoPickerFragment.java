/*
 * Works in one of two modes, chosen by whether the fragment has arguments. In picker mode it reads
 * PhotoOptions from the activity's intent and loads every media store image into an "all pictures"
 * album plus one album per bucket. It shows the open album in a grid, led by a camera cell when
 * the options ask for it, and finishes the activity with the tapped or captured picture. In
 * gallery mode it builds a ViewPager over the given list and can animate its exit back to a
 * thumbnail's place on screen. albumState is shared with AlbumAdapter so the album list knows the
 * open album and the theme.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The photo picker. Without arguments it lists the pictures of the device's media store by album,
 * as the host's "custom_theme" options ask (theme style, camera), and returns the tapped or taken one
 * under "single_photo". Made
 * by newInstance it pages through the photos it is given instead, from index.
 */
public class PhotoPickerFragment extends BaseFragment {
    private final AlbumState albumState = new AlbumState();
    private List<AlbumItem> albums;
    /**
     * showAlbum replaces this with the open album's own list, which PhotoAdapter reads directly.
     */
    private List<MediaItem> photos = new ArrayList<>();
    private AlbumAdapter albumAdapter;
    private BaseAdapter photoAdapter;
    private ListView albumList;
    private TextView albumButton;
    /**
     * Set only in gallery mode; it stays null in picker mode, and canAnimateExit checks for that.
     */
    private View pager;
    private Uri cameraUri;

    /**
     * The list must hold MediaItem objects, because createGallery casts its entries to MediaItem.
     */
    public static PhotoPickerFragment newInstance(ArrayList photos, int index, int[] location, int width,
                                                  boolean takePhoto, boolean primitive) {
        Bundle args = new Bundle();
        args.putSerializable("totalPhotos", photos);
        args.putInt("imgIndex", index);
        args.putIntArray("imgLocation", location);
        args.putInt("imgWidth", width);
        args.putBoolean("imgTakePhoto", takePhoto);
        args.putBoolean("pickPhotoPrimitive", primitive);
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only newInstance sets arguments, so their presence selects the gallery.
        if (getArguments() != null) {
            return createGallery();
        }
        PhotoOptions options = (PhotoOptions) getActivity().getIntent().getSerializableExtra("custom_theme");
        // Without the extra the default options apply: the light theme and no camera cell.
        albumState.theme = options != null ? options : new PhotoOptionsImpl();
        View root = inflater.inflate(R.layout.fragment_photo_picker, container, false);
        root.setBackgroundColor(getResources().getColor(albumState.theme.getBackgroundColor()));
        // Loaded once each time the view is created, so albums added to storage later appear only
        // after the view is rebuilt.
        albums = loadAlbums(getActivity().getContentResolver());
        albumList = (ListView) root.findViewById(R.id.photo_album_list);
        albumAdapter = new AlbumAdapter(getActivity(), albums, albumList, albumState);
        albumList.setAdapter(albumAdapter);
        albumList.setOnScrollListener(albumAdapter);
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showAlbum(position);
            }
        });
        albumButton = (TextView) root.findViewById(R.id.photo_album_button);
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the album list over the grid; choosing an album hides it again in
                // showAlbum.
                albumList.setVisibility(albumList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        GridView grid = (GridView) root.findViewById(R.id.photo_grid);
        photoAdapter = new PhotoAdapter();
        grid.setAdapter(photoAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item is the camera cell, which PhotoAdapter puts at position 0 only when
                // the camera is shown.
                if (photoAdapter.getItem(position) == null) {
                    takePhoto();
                } else {
                    pick((MediaItem) photoAdapter.getItem(position));
                }
            }
        });
        // Opens the "all pictures" album, which loadAlbums always puts first, so index 0 exists
        // even when there are no images.
        showAlbum(0);
        return root;
    }

    /**
     * All pictures first, newest first, then one album per media store bucket.
     */
    static List<AlbumItem> loadAlbums(ContentResolver resolver) {
        // Uses a fixed id in place of a bucket id.
        AlbumItem all = new AlbumItem("mAllImagesAlbum", ResourceUtil.getString(R.string.photo_picker_all_images));
        // LinkedHashMap keeps the buckets in the order they are first met. Since rows come newest
        // first, the album holding the newest picture comes first.
        Map<String, AlbumItem> buckets = new LinkedHashMap<>();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves only the empty "all pictures" album.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                MediaItem item = new MediaItem(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)),
                        bucketId, cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION)));
                // Every item goes into both its bucket and the "all pictures" album as the same
                // MediaItem instance.
                AlbumItem bucket = buckets.get(bucketId);
                if (bucket == null) {
                    bucket = new AlbumItem(bucketId, cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                    buckets.put(bucketId, bucket);
                }
                bucket.getItems().add(item);
                all.getItems().add(item);
            }
            cursor.close();
        }
        List<AlbumItem> albums = new ArrayList<>();
        albums.add(all);
        albums.addAll(buckets.values());
        return albums;
    }

    private void showAlbum(int position) {
        albumState.selectedAlbumIndex = position;
        // photos now points at the album's own list, so PhotoAdapter shows it without copying.
        photos = albums.get(position).getItems();
        albumButton.setText(albums.get(position).getName());
        albumList.setVisibility(View.GONE);
        // The album adapter is refreshed as well, because the selected index in the albumState it
        // shares has changed.
        albumAdapter.notifyDataSetChanged();
        photoAdapter.notifyDataSetChanged();
    }

    private void pick(MediaItem item) {
        albumState.selectedItems.add(item);
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("single_photo", item));
        getActivity().finish();
    }

    /**
     * The camera writes into a new row of the media store, which is returned once it is taken.
     */
    private void takePhoto() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The empty row is created before the camera starts so the camera has a content URI to
        // write to; a cancelled capture deletes it in onActivityResult.
        cameraUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Request code 1 is the code onActivityResult checks for.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results of other requests, and results that arrive with no camera row pending.
        if (requestCode != 1 || cameraUri == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            // Removes the empty row inserted for a cancelled capture so it does not stay in the
            // media store.
            getActivity().getContentResolver().delete(cameraUri, null, null);
            return;
        }
        // Reads back the file path of the captured row; the new item has no bucket and orientation
        // 0.
        Cursor cursor = getActivity().getContentResolver().query(cameraUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // If the row cannot be read, nothing is picked and the picker stays open.
        if (cursor != null && cursor.moveToFirst()) {
            pick(new MediaItem(cursor.getString(0), null, 0));
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    private View createGallery() {
        // Unchecked cast: the list given to newInstance must contain MediaItem objects.
        final List<MediaItem> items = (List<MediaItem>) getArguments().getSerializable("totalPhotos");
        ViewPager viewPager = new ViewPager(getActivity());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView that instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                MediaItem item = items.get(position);
                // Each page is decoded at screen size on the calling thread when the ViewPager
                // creates it.
                image.setImageBitmap(ImageLoader.decodeThumbnail(item.getPath(), DeviceUtils.getScreenWidth(),
                        DeviceUtils.getScreenHeight(), item.getDecodeOption()));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // ViewPager keeps the index within the list's range.
        viewPager.setCurrentItem(getArguments().getInt("imgIndex"));
        pager = viewPager;
        return viewPager;
    }

    /**
     * The gallery shrinks back onto the thumbnail it was opened from, when it was given one.
     */
    public boolean canAnimateExit() {
        // Needs gallery mode, a stored location and a positive width; with a width of 0 the exit
        // would shrink the pager to nothing.
        return pager != null && getArguments().getIntArray("imgLocation") != null && getArguments().getInt("imgWidth") > 0;
    }

    public void animateExit(Runnable endAction) {
        int[] location = getArguments().getIntArray("imgLocation");
        // The thumbnail's width divided by the pager's width; for example, a 270 px thumbnail in a
        // 1080 px pager gives 0.25.
        float scale = getArguments().getInt("imgWidth") / (float) pager.getWidth();
        int[] own = new int[2];
        pager.getLocationOnScreen(own);
        // With the pivot at the top-left corner, scaling and moving together bring that corner
        // onto the thumbnail's corner.
        pager.setPivotX(0);
        pager.setPivotY(0);
        // The move is the gap between the two positions on screen; for example, a thumbnail at
        // (100, 400) and a pager at (0, 0) give (100, 400). endAction runs once the fade-out ends.
        pager.animate().scaleX(scale).scaleY(scale).translationX(location[0] - own[0])
                .translationY(location[1] - own[1]).alpha(0f).withEndAction(endAction).start();
    }

    /**
     * What the album list shows: the open album, the picked pictures and the caller's theme.
     */
    public static class AlbumState {
        /**
         * A final list changed in place; getSelectedItems returns this same list, not a copy.
         */
        private final List<MediaItem> selectedItems = new ArrayList<>();
        private int selectedAlbumIndex;
        private PhotoOptions theme;

        public List<MediaItem> getSelectedItems() {
            return selectedItems;
        }

        public int getSelectedAlbumIndex() {
            return selectedAlbumIndex;
        }

        public PhotoOptions getTheme() {
            return theme;
        }
    }

    /**
     * The open album's pictures, after the camera when the options show it; the camera's item is null.
     */
    private class PhotoAdapter extends BaseAdapter {
        private int cameraCount() {
            // 0 or 1, the number of camera cells before the photos.
            return albumState.theme.isShowCamera() ? 1 : 0;
        }

        @Override
        public int getCount() {
            return photos.size() + cameraCount();
        }

        @Override
        public Object getItem(int position) {
            // With the camera shown, position 0 is null and position 3 is photos.get(2).
            return position < cameraCount() ? null : photos.get(position - cameraCount());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ImageView image = convertView != null ? (ImageView) convertView : new ImageView(parent.getContext());
            // Each cell is a square one third of the screen width wide, and that size is also the
            // decode size below.
            final int size = DeviceUtils.getScreenWidth() / 3;
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Clears a reused view's tag first, so a decode still pending for its old photo no
            // longer matches.
            image.setTag(null);
            if (getItem(position) == null) {
                // The camera cell overrides the CENTER_CROP set above; the next reuse sets it
                // back.
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setImageResource(android.R.drawable.ic_menu_camera);
                return image;
            }
            final MediaItem item = (MediaItem) getItem(position);
            // Keeps grid thumbnails under their own keys in ImageLoader's cache, apart from other
            // entries for the same path.
            final String key = "photoGrid:" + item.getPath();
            image.setTag(key);
            Bitmap cached = ImageLoader.getInstance().getBitmap(key);
            // Shows the cached bitmap, or clears a reused view's old image when nothing is cached.
            image.setImageBitmap(cached);
            if (cached == null) {
                // Decodes on TaskExecutor, away from the main thread, and caches the result.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = ImageLoader.decodeThumbnail(item.getPath(), size, size, item.getDecodeOption());
                        if (bitmap != null) {
                            ImageLoader.getInstance().putBitmap(key, bitmap);
                            image.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Sets the bitmap only if the view still shows this photo; if
                                    // scrolling reused the view, its tag has changed and the
                                    // bitmap is only cached.
                                    if (key.equals(image.getTag())) {
                                        image.setImageBitmap(bitmap);
                                    }
                                }
                            });
                        }
                    }
                });
            }
            return image;
        }
    }
}

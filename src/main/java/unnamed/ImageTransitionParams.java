package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.dalsaza.share.module.base.BaseApplication;
import com.dalsaza.share.ui.widget.image.ClipImageView;

/**
 * 图片浏览的页面转场动画
 */
public class ImageTransitionParams implements Parcelable {
    /**
     * Rect在Drawable内的表示矩形
     */
    public Rect imageRect;

    /**
     * Rect在View内的矩形
     */
    public Rect viewRect;

    /**
     * 在整个屏幕内所能看见的部分
     */
    public Rect globalVisibleRect;

    /**
     * -1 means no case in fromImageView set it. CENTER_CROP gives 0 when width decides the scale
     * and 1 when height does. FIT_CENTER gives 2 when height decides and 3 when width does.
     */
    public int scaleMode = -1;
    public boolean fullyVisible;
    public boolean clipped;
    public boolean portrait;
    public float aspectRatio;
    public int bitmapWidth, bitmapHeight;
    public int viewWidth, viewHeight;

    /**
     * These four ratios travel with the parcel, but nothing in this class assigns them.
     */
    public float clipLeftRatio;
    public float clipTopRatio;
    public float clipRightRatio;
    public float clipBottomRatio;

    /**
     * Fields are read in exactly the order writeToParcel writes them, so any change must be made
     * in both places.
     */
    public static final Creator<ImageTransitionParams> CREATOR
            = new Creator<ImageTransitionParams>() {
        public ImageTransitionParams createFromParcel(Parcel in) {
            ImageTransitionParams params = new ImageTransitionParams();
            // Rects are read with Rect's class loader. A null rect written by writeParcelable
            // comes back as null.
            params.imageRect = in.readParcelable(Rect.class.getClassLoader());
            params.viewRect = in.readParcelable(Rect.class.getClassLoader());
            params.globalVisibleRect = in.readParcelable(Rect.class.getClassLoader());
            params.scaleMode = in.readInt();
            // Each boolean travels as a one-element array. readBooleanArray throws unless the
            // array passed in has the length that was written, so these arrays must stay at length
            // 1.
            boolean[] fullyVisibleArray = new boolean[1];
            in.readBooleanArray(fullyVisibleArray);
            params.fullyVisible = fullyVisibleArray[0];
            boolean[] clippedArray = new boolean[1];
            in.readBooleanArray(clippedArray);
            params.clipped = clippedArray[0];
            boolean[] portraitArray = new boolean[1];
            in.readBooleanArray(portraitArray);
            params.portrait = portraitArray[0];
            params.aspectRatio = in.readFloat();
            params.bitmapWidth = in.readInt();
            params.bitmapHeight = in.readInt();
            params.viewWidth = in.readInt();
            params.viewHeight = in.readInt();
            params.clipLeftRatio = in.readFloat();
            params.clipTopRatio = in.readFloat();
            params.clipRightRatio = in.readFloat();
            params.clipBottomRatio = in.readFloat();
            return params;
        }

        public ImageTransitionParams[] newArray(int size) {
            return new ImageTransitionParams[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(imageRect, flags);
        out.writeParcelable(viewRect, flags);
        out.writeParcelable(globalVisibleRect, flags);
        out.writeInt(scaleMode);
        out.writeBooleanArray(new boolean[]{fullyVisible});
        out.writeBooleanArray(new boolean[]{clipped});
        out.writeBooleanArray(new boolean[]{portrait});
        out.writeFloat(aspectRatio);
        out.writeInt(bitmapWidth);
        out.writeInt(bitmapHeight);
        out.writeInt(viewWidth);
        out.writeInt(viewHeight);
        out.writeFloat(clipLeftRatio);
        out.writeFloat(clipTopRatio);
        out.writeFloat(clipRightRatio);
        out.writeFloat(clipBottomRatio);
    }

    /**
     * Captures the thumbnail's geometry before the viewer opens. Returns null when the drawable is
     * not a BitmapDrawable or holds no bitmap. portrait records the orientation at capture time,
     * so the exit animation can tell whether the rects still apply.
     */
    public static ImageTransitionParams fromImageView(ImageView iv) {
        ImageTransitionParams params = new ImageTransitionParams();
        params.portrait = BaseApplication.getInstance().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;

        Drawable d = iv.getDrawable();
        Bitmap bitmap = (d instanceof BitmapDrawable) ? ((BitmapDrawable) d).getBitmap() : null;
        if ((bitmap == null)) {
            return null;
        }

        if (bitmap != null) {
            params.viewWidth = iv.getWidth();
            params.viewHeight = iv.getHeight();
            params.aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();// 原图宽高比例
            params.bitmapWidth = bitmap.getWidth();
            params.bitmapHeight = bitmap.getHeight();

            // Rect在View内的矩形
            params.viewRect = new Rect();
            // viewRect is in screen coordinates taken from getLocationOnScreen, not from the
            // parent's layout.
            int[] location = new int[2];
            iv.getLocationOnScreen(location);
            params.viewRect.left = location[0];
            params.viewRect.top = location[1];
            params.viewRect.right = params.viewRect.left + iv.getWidth();
            params.viewRect.bottom = params.viewRect.top + iv.getHeight();

            // 在整个屏幕内所能看见的部分
            params.globalVisibleRect = new Rect();
            boolean isVisible = iv.getGlobalVisibleRect(params.globalVisibleRect);
            // These flags are true when the visible part is narrower or shorter than the view,
            // meaning it is cut off on that axis. fullyVisible requires neither to be true.
            // clipped means nothing is visible at all; a partly visible view is neither
            // fullyVisible nor clipped.
            boolean visibleByWidth = (params.globalVisibleRect.width() < iv.getWidth());
            boolean visibleByHeight = (params.globalVisibleRect.height() < iv.getHeight());
            params.fullyVisible = isVisible && !visibleByWidth && !visibleByHeight;
            params.clipped = !isVisible;

            ImageView.ScaleType scaleType = iv.getScaleType();

            // Rect在Drawable内的表示矩形
            Rect imageRect = new Rect(params.viewRect);
            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();
            final int viewWidth = iv.getWidth();
            final int viewHeight = iv.getHeight();
            switch (scaleType) {
                case CENTER_CROP:
                    float cropRatio = 1.0f;
                    // CENTER_CROP scales by the larger ratio so the image covers the view.
                    // Example: a 300x300 view and a 600x400 bitmap give ratios 0.5 and 0.75. The
                    // larger, 0.75, is used, with scaleMode 1. The image becomes 450x300 and
                    // leftOffset is -75, so imageRect reaches 75 px past each side of viewRect.
                    if (((float) viewWidth / bitmapWidth) > ((float) viewHeight / bitmapHeight)) {
                        cropRatio = ((float) viewWidth / bitmapWidth);
                        params.scaleMode = 0;
                    } else {
                        cropRatio = ((float) viewHeight / bitmapHeight);
                        params.scaleMode = 1;
                    }

                    int outHeight = (int) (bitmapHeight * cropRatio);
                    int outWidth = (int) (bitmapWidth * cropRatio);

                    int leftOffset = (viewWidth - outWidth) / 2;
                    int topOffset = (viewHeight - outHeight) / 2;

                    imageRect.set(imageRect.left + leftOffset, imageRect.top + topOffset, imageRect.right -
                            leftOffset, imageRect.bottom - topOffset);
                    break;
                case FIT_CENTER:
                    float fitRatio = 1.0f;
                    // FIT_CENTER scales by the smaller ratio so the whole image fits. In the same
                    // example the ratio is 0.5, with scaleMode 3. The image becomes 300x200 and
                    // topOffset is 50, so imageRect sits 50 px inside viewRect at top and bottom.
                    if (((float) viewWidth / bitmapWidth) > ((float) viewHeight / bitmapHeight)) {
                        fitRatio = ((float) viewHeight / bitmapHeight);
                        params.scaleMode = 2;
                    } else {
                        fitRatio = ((float) viewWidth / bitmapWidth);
                        params.scaleMode = 3;
                    }

                    int outHeight2 = (int) (bitmapHeight * fitRatio);
                    int outWidth2 = (int) (bitmapWidth * fitRatio);

                    int leftOffset2 = (viewWidth - outWidth2) / 2;
                    int topOffset2 = (viewHeight - outHeight2) / 2;

                    imageRect.set(imageRect.left + leftOffset2, imageRect.top + topOffset2,
                            imageRect.right - leftOffset2, imageRect.bottom - topOffset2);
                    break;
                // MATRIX, like every scale type not listed, leaves imageRect equal to viewRect and
                // scaleMode at -1.
                case MATRIX:
                    break;
            }
            params.imageRect = imageRect;
        }
        return params;
    }

    /**
     * 获取当前ImageView里图片在ImageView中的Rect
     */
    public static Rect getImageRectInView(ImageView iv) {
        // Finds where the fitted image lies on screen inside the view, computed as FIT_CENTER
        // whatever the scale type. Returns null when the view holds no bitmap. Sizes exclude
        // padding. Padding and offsets are applied to the visible rect, or to the full on-screen
        // bounds when nothing is visible.
        Drawable d = iv.getDrawable();
        Bitmap bitmap = (d instanceof BitmapDrawable) ? ((BitmapDrawable) d).getBitmap() : null;

        // ImageView可见区域的Rect
        Rect visibleRect = new Rect();
        if (!iv.getGlobalVisibleRect(visibleRect)) {
            int[] location = new int[2];
            iv.getLocationOnScreen(location);
            visibleRect.left = location[0];
            visibleRect.top = location[1];
            visibleRect.right = visibleRect.left + iv.getWidth();
            visibleRect.bottom = visibleRect.top + iv.getHeight();
        }

        Rect imageRect = null;
        if (bitmap != null) {
            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();
            final int viewWidth = iv.getWidth() - iv.getPaddingLeft() - iv.getPaddingRight();
            final int viewHeight = iv.getHeight() - iv.getPaddingTop() - iv.getPaddingBottom();
            float correctRatio = 1.0f;

            if (((float) viewWidth / bitmapWidth) > ((float) viewHeight / bitmapHeight)) {
                correctRatio = ((float) viewHeight / bitmapHeight);
            } else {
                correctRatio = ((float) viewWidth / bitmapWidth);
            }

            int outHeight = (int) (bitmapHeight * correctRatio);
            int outWidth = (int) (bitmapWidth * correctRatio);

            int leftOffset = (viewWidth - outWidth) / 2;
            int topOffset = (viewHeight - outHeight) / 2;

            // The returned Rect is visibleRect itself, adjusted in place.
            imageRect = visibleRect;
            imageRect.set(
                    visibleRect.left + iv.getPaddingLeft() + leftOffset,
                    visibleRect.top + iv.getPaddingTop() + topOffset,
                    visibleRect.right - iv.getPaddingRight() - leftOffset,
                    visibleRect.bottom - iv.getPaddingBottom() - topOffset);
        }
        return imageRect;
    }

    public static float computeClipLeft(ImageTransitionParams params, Rect imageViewRect,
                                        float zoomedScale) {
        // Returns the left clip as a fraction of the zoomed image width.
        int globalZoomedWidth = (int) (imageViewRect.width() * zoomedScale);
        int globalZoomWidth = Math.abs(params.imageRect.width() - globalZoomedWidth);
        // By precedence the division and multiplication cancel, so this equals globalZoomedWidth
        // minus globalZoomWidth. Example: a zoomed width of 270 and an imageRect width of 270 give
        // a gap of 0. With viewWidth 200, the left clip is (270 - 200) / 2 = 35 px, or 35 / 270 ≈
        // 0.13.
        float experiencedScale = (globalZoomedWidth - globalZoomWidth
                / (float) globalZoomedWidth * globalZoomedWidth);
        float leftClip = (experiencedScale - params.viewWidth) / 2;
        // Only a partly visible thumbnail adds the strip of it that was off screen, so that strip
        // stays clipped as well.
        if (!params.fullyVisible && !params.clipped) {
            leftClip += Math.abs(params.globalVisibleRect.left - params.viewRect.left);

        }

        // globalZoomWidth / 2 is integer division. Left and right add half the gap, top adds none
        // and bottom adds the whole gap, so the four edges are not interchangeable.
        leftClip = (leftClip + globalZoomWidth / 2) / globalZoomedWidth;
        return leftClip;
    }

    public static float computeClipTop(ImageTransitionParams params, Rect imageViewRect,
                                       float zoomedScale) {
        int globalZoomedHeight = (int) (imageViewRect.height() * zoomedScale);
        int globalZoomHeight = Math.abs(params.imageRect.height() - globalZoomedHeight);
        float experiencedScale = (globalZoomedHeight - globalZoomHeight
                / (float) globalZoomedHeight * globalZoomedHeight);
        float topClip = (experiencedScale - params.viewHeight) / 2;
        if (!params.fullyVisible && !params.clipped) {
            topClip += Math.abs(params.globalVisibleRect.top - params.viewRect.top);
        }

        // A zoomed height of zero makes this NaN or infinite through float division; it does not
        // throw.
        topClip = topClip / globalZoomedHeight;
        return topClip;
    }

    public static float computeClipRight(ImageTransitionParams params, Rect imageViewRect,
                                         float zoomedScale) {
        int globalZoomedWidth = (int) (imageViewRect.width() * zoomedScale);
        int globalZoomWidth = Math.abs(params.imageRect.width() - globalZoomedWidth);
        float experiencedScale = (globalZoomedWidth - globalZoomWidth
                / (float) globalZoomedWidth * globalZoomedWidth);
        float rightClip = (experiencedScale - params.viewWidth) / 2;
        if (!params.fullyVisible && !params.clipped) {
            rightClip += Math.abs(params.globalVisibleRect.right - params.viewRect.right);
        }
        rightClip = (rightClip + globalZoomWidth / 2) / globalZoomedWidth;
        return rightClip;
    }

    public static float computeClipBottom(ImageTransitionParams params, Rect imageViewRect,
                                          float zoomedScale) {
        int globalZoomedHeight = (int) (imageViewRect.height() * zoomedScale);
        int globalZoomHeight = Math.abs(params.imageRect.height() - globalZoomedHeight);
        float experiencedScale = (globalZoomedHeight - globalZoomHeight
                / (float) globalZoomedHeight * globalZoomedHeight);
        float bottomClip = (experiencedScale - params.viewHeight) / 2;
        if (!params.fullyVisible && !params.clipped) {
            bottomClip += Math.abs(params.globalVisibleRect.bottom - params.viewRect.bottom);
        }
        bottomClip = (bottomClip + globalZoomHeight) / globalZoomedHeight;
        return bottomClip;
    }


    public static void startEnterAnimation(final ClipImageView imageView, final ImageTransitionParams params) {
        startEnterAnimationWithPlaceholder(imageView, params, null);
    }

    /**
     * Waits for the next pre-draw so the view has been laid out and getImageRectInView sees real
     * sizes. The listener removes itself first so it runs only once. Returning true lets that
     * frame draw.
     */
    public static void startEnterAnimationWithPlaceholder(final ClipImageView imageView, final ImageTransitionParams params, final View placeholder) {
        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                // With no params, or no bitmap, there is no animation. A given placeholder is
                // shown at once in place of the image view; without a placeholder nothing changes.
                if (params == null) {
                    if (placeholder != null) {
                        placeholder.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    final Rect imageViewRect = new Rect(params.imageRect);
                    Rect fullscreenRect = getImageRectInView(imageView);
                    if (fullscreenRect == null) {
                        if (placeholder != null) {
                            placeholder.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        final float zoomScale;
                        int imageViewTop = 0;
                        int imageViewLeft = 0;

                        final int transparentDuration = 300;
                        float fullscreenRatio = (float) fullscreenRect.width() / (float) fullscreenRect.height();
                        float imageViewRatio = (float) imageViewRect.width() / (float) imageViewRect.height();
                        // Picks the scale at which the full image covers the thumbnail's image
                        // rect. Example: a full 1080x720 image into a 300x300 rect. The full image
                        // is wider, so the scale is 300/720 ≈ 0.417, giving 450x300.
                        if (fullscreenRatio > imageViewRatio) {
                            zoomScale = (float) imageViewRect.height() / (float) fullscreenRect.height();
                        } else {
                            zoomScale = (float) imageViewRect.width() / (float) fullscreenRect.width();
                        }

                        // Both pivots below sit on the fitted image's top-left corner inside the
                        // view. Scaling keeps that corner still, and these offsets move it onto
                        // the thumbnail's corner.
                        imageViewTop = imageViewRect.top - fullscreenRect.top;
                        imageViewLeft = imageViewRect.left - fullscreenRect.left;

                        // 中心对齐
                        imageView.setPivotY((imageView.getHeight() - fullscreenRect.height()) / 2);
                        imageView.setPivotX((imageView.getWidth() - fullscreenRect.width()) / 2);

                        int zoomedImageViewWidth = (int) (fullscreenRect.width() * zoomScale);
                        // In the example, the zoomed width of 450 exceeds 300 by 150. X therefore
                        // shifts a further 75 px left to center the overflow, and the clips trim
                        // it.
                        int gap = Math.abs(params.imageRect.width() - zoomedImageViewWidth);
                        imageView.setTranslationX(imageViewLeft - gap / 2);
                        imageView.setTranslationY(imageViewTop);
                        imageView.setScaleX(zoomScale);
                        imageView.setScaleY(zoomScale);

                        // Scale and translation return to identity over 300 ms. The clip animators
                        // below use the same duration and interpolator, so they stay in step.
                        final ViewPropertyAnimator imageViewAnim = imageView.animate()
                                .translationY(0).translationX(0).scaleY(1).scaleX(1)
                                .setDuration(transparentDuration)
                                .setInterpolator(new AccelerateDecelerateInterpolator());

                        if (placeholder != null) {
                            // When the zoom ends, the placeholder takes over and the image view is
                            // hidden.
                            imageViewAnim.withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    placeholder.setVisibility(View.VISIBLE);
                                    imageView.setVisibility(View.INVISIBLE);
                                }
                            });
                        }

                        AnimatorSet animSet = new AnimatorSet();
                        // 裁剪动画
                        animSet.setDuration(transparentDuration);
                        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
                        // Each playTogether call adds its animator, and all four start together at
                        // animSet.start().
                        animSet.playTogether(
                                ObjectAnimator.ofFloat(imageView, "clipBottom",
                                        computeClipBottom(params, fullscreenRect, zoomScale), 0)
                        );
                        animSet.playTogether(
                                ObjectAnimator.ofFloat(imageView, "clipRight",
                                        computeClipRight(params, fullscreenRect, zoomScale), 0)
                        );
                        animSet.playTogether(
                                ObjectAnimator.ofFloat(imageView, "clipTop",
                                        computeClipTop(params, fullscreenRect, zoomScale), 0)
                        );
                        animSet.playTogether(
                                ObjectAnimator.ofFloat(imageView, "clipLeft",
                                        computeClipLeft(params, fullscreenRect, zoomScale), 0)
                        );
                        animSet.start();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Falls back to fading the image and starting the caller's animator in three cases: params are
     * null, the view holds no bitmap, or the orientation changed since capture. In the last case,
     * rects taken in the other orientation no longer match.
     */
    public static void startExitAnimation(final ClipImageView imageView, final ImageTransitionParams params, ObjectAnimator animatorSet, int[] coordinateInfo) {
        if (params == null) {
            imageView.animate().alpha(0f);
            animatorSet.start();
        } else {
            Rect imageRect = params.imageRect;
            Rect targetRect = getImageRectInView(imageView);
            if (targetRect == null) {
                // 退出时如果ImageView所代表的Bitamp没有创建，返回没有动画的效果
                imageView.animate().alpha(0f);
                animatorSet.start();
            } else {
                if (isPortrait() != params.portrait) {
                    imageView.animate().alpha(0f);
                    animatorSet.start();
                } else {
                    // 计算ImageViewRect适应ImageRect的缩放比例
                    float scale = 1.0f;
                    // Uses the same covering scale as the enter animation, run in reverse. The
                    // view shrinks onto the thumbnail, then fades out over 200 ms.
                    float wRatio = (float) targetRect.width() / (float) targetRect.height();
                    float iRatio = (float) imageRect.width() / (float) imageRect.height();
                    if (wRatio > iRatio) {
                        scale = (float) imageRect.height() / (float) targetRect.height();
                    } else {
                        scale = (float) imageRect.width() / (float) targetRect.width();
                    }

                    int distanceY = imageRect.top - targetRect.top;
                    int distanceX = imageRect.left - targetRect.left;

                    imageView.setPivotY((imageView.getHeight() - targetRect.height()) / 2);
                    imageView.setPivotX((imageView.getWidth() - targetRect.width()) / 2);
                    int zoomedImageViewWidth = (int) (targetRect.width() * scale);
                    int gap = Math.abs(params.imageRect.width() - zoomedImageViewWidth);
                    // 缩放并且归位
                    imageView.animate().translationX(distanceX - gap / 2).translationY(distanceY)
                            .scaleY(scale).scaleX(scale)
                            .setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator())
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.animate().alpha(0.0f).setDuration(200);
                                }
                            });

                    AnimatorSet animSet = new AnimatorSet();
                    // 裁剪动画
                    animSet.setDuration(300);
                    animSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    // The caller's animator runs alongside the clips and takes the set's 300 ms
                    // duration and interpolator.
                    animSet.playTogether(animatorSet);
                    animSet.playTogether(
                            ObjectAnimator.ofFloat(imageView, "clipBottom", 0,
                                    computeClipBottom(params, targetRect, scale))
                    );
                    animSet.playTogether(
                            ObjectAnimator.ofFloat(imageView, "clipRight", 0,
                                    computeClipRight(params, targetRect, scale))
                    );
                    animSet.playTogether(
                            ObjectAnimator.ofFloat(imageView, "clipTop", 0,
                                    computeClipTop(params, targetRect, scale))
                    );
                    animSet.playTogether(
                            ObjectAnimator.ofFloat(imageView, "clipLeft", 0,
                                    computeClipLeft(params, targetRect, scale))
                    );
                    animSet.start();
                }
            }
        }
    }

    public static boolean isPortrait() {
        return BaseApplication.getInstance().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;
    }
}

/*
 * An image view that holds a chained image request and loads urls or uris through it.
 * setImageBuilder or setGlideRequest must come first. setImageBuilder builds the request, either
 * untransformed or with a cached ViewTransformation, and the placeholder and priority stored so
 * far are then folded in. Later setters for the placeholder, priority, disk cache strategy and
 * transformation update the stored request when it exists. setUrl and setUri load into the preload
 * target, a caller-set target or a lazily created CustomImageViewTarget, and each load ends with
 * the onImageChanged hook.
 */
package com.dalsaza.share.ui.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import unnamed.CustomImageViewTarget;
import unnamed.ImageBuilder;
import unnamed.ImageRequest;
import unnamed.ImageRequestManager;
import unnamed.PreloadTargets;
import unnamed.RequestOptionsFactory;
import unnamed.ViewTransformation;
import unnamed.adq;
import unnamed.adu;
import unnamed.vc;
import unnamed.wf;
import unnamed.xh;

public class ShareImageView extends AppCompatImageView {

    private ImageBuilder imageBuilder;
    private ImageRequest glideRequest;
    private wf<Bitmap> bitmapTransformation;
    private CustomImageViewTarget customImageViewTarget;
    private adq viewTarget;
    // 是否跳过变换，否则使用默认的自定义变换
    private boolean skipTransform = false;
    private Drawable defaultDrawable;
    private Uri uri;
    private vc priority;
    /**
     * -1 means no placeholder resource, in which case defaultDrawable is used if set.
     */
    private int defaultResId = -1;
    private xh diskCacheStrategy = xh.a;
    // 创建默认的自定义变换时传入的最大尺寸标志
    private boolean maxSize = false;
    protected String url;
    // 是否仅为预加载作用
    private boolean preload = false;

    public ShareImageView(Context context) {
        this(context, null);
    }

    public ShareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageBuilder(ImageBuilder imageBuilder) {
        this.imageBuilder = imageBuilder;
        // The builder must not be null; a new request replaces any earlier one.
        setGlideRequest(createRequest(imageBuilder.requestManager()));
    }

    public ImageBuilder getImageBuilder() {
        return imageBuilder;
    }

    public ImageRequest getGlideRequest() {
        return glideRequest;
    }

    protected ImageRequest createRequest(ImageRequestManager requestManager) {
        ImageRequest<Bitmap> requestBuilder = requestManager.asBitmap();

        // skipTransform selects dontTransform; otherwise the cached custom transformation is used.
        if (skipTransform) {
            requestBuilder = requestBuilder.dontTransform();
        } else {
            requestBuilder = requestBuilder.transform(getCustomTransformation());
        }

        return requestBuilder
                .diskCacheStrategy(diskCacheStrategy)
                .apply(RequestOptionsFactory.create());
    }

    public void setGlideRequest(ImageRequest glideRequest) {
        this.glideRequest = glideRequest;
        // The placeholder and priority stored earlier are reapplied to the new request. The disk
        // cache strategy and transformation are not reapplied here; they come only from
        // createRequest.
        applyDefaultImage();
        applyPriority();
    }

    private adu getImageViewTarget() {
        // Preload sends the load to the preload target instead of this view. Otherwise a
        // caller-set target takes precedence over the custom one.
        if (preload) {
            return PreloadTargets.preloadTarget();
        }

        return viewTarget != null ? viewTarget : getCustomImageViewTarget();
    }

    public void setImageViewTarget(adq viewTarget) {
        this.viewTarget = viewTarget;
    }

    private CustomImageViewTarget getCustomImageViewTarget() {
        if (customImageViewTarget == null) {
            customImageViewTarget = new CustomImageViewTarget(this);
        }
        return customImageViewTarget;
    }

    protected wf<Bitmap> getCustomTransformation() {
        if (bitmapTransformation == null) {
            // maxSize is read only here, so setMaxSize after the first call does not change this
            // transformation.
            bitmapTransformation = new ViewTransformation(this, maxSize);
        }
        return bitmapTransformation;
    }

    public void setBitmapTransformation(wf<Bitmap> bitmapTransformation) {
        final boolean flag = this.bitmapTransformation != null;
        this.bitmapTransformation = bitmapTransformation;

        if (glideRequest != null) {
            if (flag) { // There was a transform before, so we need to reset the transform before adding a new one
                glideRequest = glideRequest.dontTransform();
            }

            // With no request yet, the transformation is only stored; createRequest later picks it
            // up through getCustomTransformation.
            glideRequest = glideRequest.transform(bitmapTransformation);
        }
    }

    public wf<Bitmap> getBitmapTransformation() {
        return bitmapTransformation;
    }

    public void setDefaultImageResId(int imageResId) {
        defaultResId = imageResId;
        applyDefaultImage();
    }

    public void setDefaultImageDrawable(Drawable drawable) {
        defaultDrawable = drawable;
        applyDefaultImage();
    }

    public void setDefaultImageColor(int color) {
        setDefaultImageDrawable(new ColorDrawable(color));
    }

    private void applyDefaultImage() {
        if (glideRequest == null) {
            return;
        }

        // The resource id wins when both a resource id and a drawable are set.
        if (defaultResId != -1) {
            glideRequest = glideRequest.placeholder(defaultResId);
        } else if (defaultDrawable != null) {
            glideRequest = glideRequest.placeholder(defaultDrawable);
        }
    }

    public void setPriority(vc priority) {
        this.priority = priority;
        applyPriority();
    }

    private void applyPriority() {
        // A null priority leaves the request unchanged.
        if (glideRequest != null && priority != null) {
            glideRequest = glideRequest.priority(priority);
        }
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setDiskCacheStrategy(xh strategy) {
        this.diskCacheStrategy = strategy;
        // With no request yet, the strategy is only stored for createRequest to use.
        if (glideRequest != null) {
            glideRequest = glideRequest.diskCacheStrategy(diskCacheStrategy);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;

        // Needs a request from setImageBuilder or setGlideRequest. When preloading, null is first
        // loaded into the view's own target, and then the url goes to the preload target.
        if (preload) {
            glideRequest.load((String) null).into(getCustomImageViewTarget());
        }
        glideRequest.load(url).into(getImageViewTarget());
        onImageChanged();
    }

    public void setAutoSize(boolean autoSize) {
        // Creates the custom target if it does not exist yet, so the setting holds for later loads
        // that use it.
        getCustomImageViewTarget().setAutoSize(autoSize);
    }

    public void setUrlIntoView(String url) {
        this.url = url;

        if (preload) {
            glideRequest.load((String) null).into(getCustomImageViewTarget());
        }
        // Loads into the view itself rather than through getImageViewTarget, so a caller-set or
        // custom target is bypassed here.
        glideRequest.load(url).into(this);
        onImageChanged();
    }

    /**
     * Works like setUrl but takes a Uri; the url field is left as it was.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
        if (preload) {
            glideRequest.load((String) null).into(getCustomImageViewTarget());
        }
        glideRequest.load(uri).into(getImageViewTarget());
        onImageChanged();
    }

    public void setMaxSize(boolean maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Does nothing here; called after each of the three load methods starts its request.
     */
    protected void onImageChanged() {
    }
}

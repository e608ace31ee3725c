/*
 * Static helpers that start Glide loads into views. Each one builds its own request chain from a
 * few choices: the source (url string, File, resource id or any object), the decode type (bitmap,
 * gif or drawable), an optional placeholder, error drawable and RequestListener, and a
 * transformation such as a circle crop, rounded corners, a filter or a bubble shape. Most loaders
 * first ask isActivityDestroyed and do nothing for a destroyed Activity, then take the
 * RequestManager from GlideHelper for the given context. The short methods near the end only
 * forward to these core loaders with fixed arguments. The rounded loaders read the shared static
 * defaultRadius when they build a request.
 */
package com.telvara.tatalib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.R;
import com.talsavan.telvara.GlideHelper;

import java.io.File;
import java.util.Random;

public class ImageLoader {
    /**
     * Corner radius, in pixels as RoundedCorners takes it, used when a caller gives none. It is
     * static, so one setDefaultRadius call changes it for every later load in the process.
     */
    private static int defaultRadius=12;
    /**
     * The three drawables that setRandomPlaceholder picks among, each with equal chance.
     */
    private static int[] placeholderIds=new int[]{
            R.mipmap.topic_video_pause,
            R.mipmap.topic_video_pause2,
            R.mipmap.topic_video_pause3,
    };

    /**
     * Takes effect only for requests built after this call; a request already started keeps the
     * radius it was built with.
     */
    public static void setDefaultRadius(int radius){
        defaultRadius=radius;
    }

    /**
     * asGif() makes Glide decode the object only as an animated GIF, which is why the listener is
     * typed on GifDrawable. A source that is not a GIF ends in the listener's load-failed
     * callback, not in a still image.
     */
    public static void loadObjectWithListener(Context context,Object object,RequestListener<GifDrawable> drawableRequestListener, ImageView imageView){
        // isActivityDestroyed is true only for an Activity that is already destroyed. Glide
        // refuses to start a load for such an Activity, so the call is dropped and the view keeps
        // what it shows.
        if(!isActivityDestroyed(context))
        GlideHelper.getRequestManager(context).asGif().load(object).listener(drawableRequestListener).into(imageView);
    }

    /**
     * The RequestListener is raw, so it receives whatever Glide decodes by default, a Drawable.
     */
    public static void loadUrlWithListener(Context context,String url,RequestListener drawableRequestListener, ImageView imageView){
        if(!isActivityDestroyed(context))
        GlideHelper.getRequestManager(context).load(url).listener(drawableRequestListener).into(imageView);
    }

    public static void loadResource(Context context,int res, ImageView imageView){
        if(!isActivityDestroyed(context))
        GlideHelper.getRequestManager(context).load(res).into(imageView);
    }

    /**
     * The caller's DiskCacheStrategy replaces Glide's default for this request only; for example,
     * DiskCacheStrategy.NONE keeps the result out of the disk cache.
     */
    public static void loadResourceWithStrategy(Context context,int res,ImageView imageView,DiskCacheStrategy diskCacheStrategy){
        if(!isActivityDestroyed(context))
        GlideHelper.getRequestManager(context).load(res).diskCacheStrategy(diskCacheStrategy).into(imageView);
    }

    /**
     * Same as loadResourceWithStrategy, but decoded through asBitmap(), so an animated resource
     * shows only its first frame.
     */
    public static void loadBitmapResourceWithStrategy(Context context,int res,ImageView imageView,DiskCacheStrategy diskCacheStrategy){
        if(!isActivityDestroyed(context))
        GlideHelper.getRequestManager(context).asBitmap().load(res).diskCacheStrategy(diskCacheStrategy).into(imageView);
    }

    /**
     * object may be any model Glide accepts, such as a url string, File, Uri or resource id.
     * placeholderId is passed on as is, with no check for negative values.
     */
    public static void loadObjectWithPlaceholder(Context context, Object object, ImageView imageView, int placeholderId){
        if(!isActivityDestroyed(context))
        GlideHelper.getRequestManager(context).load(object).placeholder(placeholderId).into(imageView);
    }

    public static void loadObject(Context context, Object object, ImageView imageView){
        if(!isActivityDestroyed(context))
        GlideHelper.getRequestManager(context).load(object).into(imageView);
    }

    public static void loadBitmapResource(Context context,int res, ImageView imageView) {
        if(!isActivityDestroyed(context))
        GlideHelper.getRequestManager(context).asBitmap().load(res).into(imageView);
    }

    /**
     * asBitmap() takes only the first frame of a GIF url, so the view never animates.
     */
    public static void loadUrlAsBitmapWithPlaceholder(Context context,String url,ImageView imageView,int placeholderId){
        if(!isActivityDestroyed(context))
        GlideHelper.getRequestManager(context).asBitmap().load(url).placeholder(placeholderId).into(imageView);
    }

    public static void loadUrlAsBitmap(Context context,String url,ImageView imageView){
        if(!isActivityDestroyed(context))
            GlideHelper.getRequestManager(context).asBitmap().load(url).into(imageView);
    }

    public static void loadFileAsBitmap(Context context,File file,ImageView imageView){
        if(!isActivityDestroyed(context))
            GlideHelper.getRequestManager(context).asBitmap().load(file).into(imageView);
    }

    public static void loadResourceWithRadius(Context context, int resId, final ImageView imageView, int placeholderId) {
        // Forwards with no listener. The image is cut to a circle by CircleCrop, and no radius is
        // used.
        loadResourceRounded(context,resId,imageView,placeholderId,null);
    }

    public static void loadResourceRounded(Context context, int resId, final ImageView imageView, int placeholderId,RequestListener drawableRequestListener) {
        // This unbraced if governs the whole if/else below, so a destroyed Activity skips all
        // three chains. placeholderId >= 0 adds the placeholder and, when non-null, the listener.
        // A negative id such as -1 takes the bare branch, which drops both, so a listener passed
        // with -1 is never attached.
        if(!isActivityDestroyed(context))
        if(placeholderId>=0){
            if(drawableRequestListener!=null){
                GlideHelper.getRequestManager(context)
                        .load(resId)
                        .listener(drawableRequestListener)
                        .transform(new CircleCrop())
                        .placeholder(placeholderId)
                        .into(imageView);
            }else {
                GlideHelper.getRequestManager(context)
                        .load(resId)
                        .transform(new CircleCrop())
                        .placeholder(placeholderId)
                        .into(imageView);
            }
        }else{
            GlideHelper.getRequestManager(context)
                    .load(resId)
                    .transform(new CircleCrop())
                    .into(imageView);
        }
    }

    public static void loadResourceWithRadiusDefault(Context context, int resId, final ImageView imageView, int placeholderId) {
        // Passes radius -1, which loadResourceRoundedWithSize swaps for defaultRadius.
        loadResourceRoundedWithSize(context,resId,imageView,placeholderId,-1,null);
    }

    public static void loadResourceRoundedWithSize(Context context, int resId, final ImageView imageView, int placeholderId,int radius,RequestListener drawableRequestListener) {
        if(!isActivityDestroyed(context)) {
            // Any radius <= 0 means the default. With defaultRadius at 12, a call with 0 or -1
            // rounds by 12 pixels, while 8 stays 8.
            if(radius<=0){
                radius=defaultRadius;
            }
            // As in loadResourceRounded, a negative placeholderId takes the last branch and drops
            // the listener too.
            if(placeholderId>=0){
                if(drawableRequestListener!=null){
                    // MultiTransformation applies its parts in order. CenterCrop first fills the
                    // target size and cuts off the overflow; RoundedCorners then rounds that
                    // cropped bitmap, so the rounding lands on the edges that are actually shown.
                    GlideHelper.getRequestManager(context)
                            .load(resId)
                            .listener(drawableRequestListener)
                            .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(radius)))
                            .placeholder(placeholderId)
                            .into(imageView);
                }else {
                    GlideHelper.getRequestManager(context)
                            .load(resId)
                            .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(radius)))
                            .placeholder(placeholderId)
                            .into(imageView);
                }
            }else{
                GlideHelper.getRequestManager(context)
                        .load(resId)
                        .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(radius)))
                        .into(imageView);
            }
        }
    }


    public static void loadFile( Context context,File file,ImageView imageView){
        if(!isActivityDestroyed(context)) {
            // A null file starts no request, so the view keeps its current image.
            if (file != null) {
                GlideHelper.getRequestManager(context)
                        .load(file)
                        .into(imageView);
            }
        }
    }


    public static void loadFileWithPlaceholder( Context context,File file,ImageView imageView,int placeholder){
        if(!isActivityDestroyed(context)) {
            if (file != null) {
                GlideHelper.getRequestManager(context)
                        .load(file)
                        .placeholder(placeholder)
                        .into(imageView);
            }
        }
    }


    /**
     * The caller's isGif flag alone chooses the asGif() chain over asBitmap(). The file itself is not
     * inspected.
     */
    public static void loadFileMaybeGif( Context context,File file,final ImageView imageView,boolean isGif){
        // With isGif true, a file that is not a GIF goes to the gif decoder and fails. With false,
        // a GIF shows only its first frame as a bitmap.
        if(!isActivityDestroyed(context)) {
            if (file != null) {
                if (isGif) {
                    GlideHelper.getRequestManager(context)
                            .asGif()
                            .load(file)
                            .into(imageView);
                } else {
                    GlideHelper.getRequestManager(context)
                            .asBitmap()
                            .load(file)
                            .into(imageView);
                }
            }
        }
    }


    public static void loadUrl(Context context, String url, final ImageView imageView){
        if(!isActivityDestroyed(context)) {
            // A null url starts no request, so the view keeps whatever it shows.
            if (url != null) {
                GlideHelper.getRequestManager(context)
                        .load(url)
                        .into(imageView);
            }
        }
    }

    public static void loadUrlWithPlaceholder(Context context, String url, ImageView imageView, int placeHolder){
        if(!isActivityDestroyed(context))
        GlideHelper.getRequestManager(context)
                .load(url)
                .placeholder(placeHolder)
                .into(imageView);
    }

    /**
     * The image arrives through a SimpleTarget and becomes the view's background, so any View can
     * take it, not only an ImageView. A SimpleTarget built with no size asks Glide for the
     * original image size, not the view's size.
     */
    public static void loadIntoBackground( Context context,Object object, final View view, int placeholder) {
        GlideHelper.getRequestManager(context)
                .load(object)
                .placeholder(placeholder)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        // Called when the decoded drawable is ready. SimpleTarget does nothing on
                        // failure, so the old background stays.
                        view.setBackgroundDrawable(drawable);
                    }
                });
    }

    /**
     * The caller's SimpleTarget receives the Drawable and decides where it goes; the target's
     * size, not a view's, sets the decode size.
     */
    public static void loadDrawableTarget(Context context,Object object, SimpleTarget<Drawable> target){
        GlideHelper.getRequestManager(context).load(object).into(target);
    }

    /**
     * asBitmap() hands the target a Bitmap, and for a GIF only its first frame.
     */
    public static void loadBitmapTarget(Context context,Object object, SimpleTarget<Bitmap> target){
        GlideHelper.getRequestManager(context).asBitmap().load(object).into(target);
    }


    /**
     * imageStyle picks the shape: 1 is a circle crop, 2 is rounded corners of defaultRadius, and 3
     * is the filter of loadUrlFiltered. Any other value, such as 0, loads the url plainly with the
     * placeholder.
     */
    public static void loadUrlByStyle(Context context, String url, ImageView imageView, int placeholderId,int imageStyle){
        switch (imageStyle){
            case 1:
                loadUrlShapedWithPlaceholder(context, url, imageView, placeholderId);
                break;
            case 2:
                loadUrlRoundedWithPlaceholder(context, url, imageView, placeholderId);
                break;
            case 3:
                loadUrlFiltered(context, url, imageView, placeholderId);
                break;
            default:
                GlideHelper.getRequestManager(context).load(url).placeholder(placeholderId).into(imageView);
                break;
        }
    }

    public static void loadUrlShaped(Context context,String url, ImageView imageView){
        // Placeholder -1 fails the >= 0 test in loadUrlWithListenerAndRadius, so no placeholder is
        // set.
        loadUrlWithListenerAndRadius(context,url,imageView,-1,null);
    }

    public static void loadUrlShapedWithPlaceholder(Context context,String url, ImageView imageView,int placeHolder){
        loadUrlWithListenerAndRadius(context,url,imageView,placeHolder,null);
    }

    public static void loadUrlWithListenerAndRadius(Context context,String url, ImageView imageView,int placeHolder,RequestListener drawableRequestListener){
        if(!isActivityDestroyed(context))
        if(placeHolder>=0){
            if(drawableRequestListener!=null){
                GlideHelper.getRequestManager(context)
                        .load(url)
                        .listener(drawableRequestListener)
                        .transform(new CircleCrop())
                        .placeholder(placeHolder)
                        .into(imageView);
            }else {
                GlideHelper.getRequestManager(context)
                        .load(url)
                        .transform(new CircleCrop())
                        .placeholder(placeHolder)
                        .into(imageView);
            }
        }else{
            GlideHelper.getRequestManager(context)
                    .load(url)
                    .transform(new CircleCrop())
                    .into(imageView);
        }
    }

    /**
     * Circle crop of a local file, with no placeholder or error drawable.
     */
    public static void loadFileShaped(Context context,File file, ImageView imageView){
        if(!isActivityDestroyed(context))
        GlideHelper.getRequestManager(context)
                .load(file)
                .transform(new CircleCrop())
                .into(imageView);
    }

    public static void loadFileShapedWithPlaceholder(Context context, File file, ImageView imageView,int placeHolder){
        if(!isActivityDestroyed(context))
        GlideHelper.getRequestManager(context)
                .load(file)
                .transform(new CircleCrop())
                .placeholder(placeHolder)
                .into(imageView);
    }

    public static void loadUrlRounded(Context context,String url, ImageView imageView){
        // defaultRadius is read at call time and passed as the radius; placeholder -1 means none.
        loadUrlRoundedWithSize(context,url,imageView,-1,defaultRadius,null);
    }

    public static void loadUrlRoundedWithPlaceholder(Context context,String url, ImageView imageView,int errorPlaceholder){
        loadUrlRoundedWithSize(context,url,imageView,errorPlaceholder,defaultRadius,null);
    }

    /**
     * Forwards exactly the same arguments as loadUrlRoundedWithPlaceholder.
     */
    public static void loadUrlRoundedWithHolder(Context context,String url, ImageView imageView,int errorPlaceholder){
        loadUrlRoundedWithSize(context,url,imageView,errorPlaceholder,defaultRadius,null);
    }

    public static void loadUrlRoundedWithSize(Context context,String url, ImageView imageView,int errorPlaceholder,int radius,RequestListener drawableRequestListener){
        if(!isActivityDestroyed(context)) {
            if(radius<=0){
                radius=defaultRadius;
            }
            // errorPlaceholder is passed to placeholder(), and no separate error drawable is set.
            // A negative value takes the bare branch, which also leaves out the listener.
            if (errorPlaceholder >= 0) {
                if (drawableRequestListener != null) {
                    GlideHelper.getRequestManager(context)
                            .load(url)
                            .listener(drawableRequestListener)
                            .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(radius)))
                            .placeholder(errorPlaceholder)
                            .into(imageView);
                } else {
                    GlideHelper.getRequestManager(context)
                            .load(url)
                            .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(radius)))
                            .placeholder(errorPlaceholder)
                            .into(imageView);
                }
            } else {
                GlideHelper.getRequestManager(context)
                        .load(url)
                        .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(radius)))
                        .into(imageView);
            }
        }
    }

    /**
     * asBitmap() decodes only the first frame. It then crops and rounds as loadUrlRoundedWithSize
     * does, but always with defaultRadius and no placeholder.
     */
    public static void loadUrlAsBitmapRounded(Context context,String url, ImageView imageView){
        if(!isActivityDestroyed(context))
        GlideHelper.getRequestManager(context)
                .asBitmap()
                .load(url)
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(defaultRadius)))
                .into(imageView);
    }


    /**
     * Uses the FilterTransformation built from the context alone, with no strength argument.
     */
    public static void loadUrlFiltered(Context context,String url, ImageView imageView,int errorPlaceholder){
        loadUrlFilteredWithListener(context,url,imageView,errorPlaceholder,null);
    }

    public static void loadUrlWithFilterStrength(Context context,String url, ImageView imageView,int errorPlaceholder,float filterStrength){
        loadUrlWithFilterStrengthAndListener(context,url,imageView,errorPlaceholder,filterStrength,null);
    }

    public static void loadUrlFilteredWithListener(Context context,String url, ImageView imageView,int errorPlaceholder,RequestListener drawableRequestListener){
        if(!isActivityDestroyed(context)) {
        // Same branch rule as the rounded loaders: a negative errorPlaceholder takes the bare
        // branch, so the listener is dropped.
        if (errorPlaceholder >= 0) {
            if (drawableRequestListener != null) {
                GlideHelper.getRequestManager(context)
                        .load(url)
                        .listener(drawableRequestListener)
                        .transform(new FilterTransformation(context))
                        .placeholder(errorPlaceholder)
                        .into(imageView);
            } else {
                GlideHelper.getRequestManager(context)
                        .load(url)
                        .transform(new FilterTransformation(context))
                        .placeholder(errorPlaceholder)
                        .into(imageView);
            }
        } else {
            GlideHelper.getRequestManager(context)
                    .load(url)
                    .transform(new FilterTransformation(context))
                    .into(imageView);
        }
        }
    }

    /**
     * Same branches as loadUrlFilteredWithListener; filterStrength goes to FilterTransformation
     * unchanged.
     */
    public static void loadUrlWithFilterStrengthAndListener(Context context,String url, ImageView imageView,int errorPlaceholder,float filterStrength,RequestListener drawableRequestListener){
        if(!isActivityDestroyed(context)) {
            if (errorPlaceholder >= 0) {
                if (drawableRequestListener != null) {
                    GlideHelper.getRequestManager(context)
                            .load(url)
                            .listener(drawableRequestListener)
                            .transform(new FilterTransformation(context, filterStrength))
                            .placeholder(errorPlaceholder)
                            .into(imageView);
                } else {
                    GlideHelper.getRequestManager(context)
                            .load(url)
                            .transform(new FilterTransformation(context, filterStrength))
                            .placeholder(errorPlaceholder)
                            .into(imageView);
                }
            } else {
                GlideHelper.getRequestManager(context)
                        .load(url)
                        .transform(new FilterTransformation(context, filterStrength))
                        .into(imageView);
            }
        }
    }

    /**
     * Only a destroyed Activity counts. An Application or other non-Activity context, or null,
     * gives false, so the load goes ahead.
     */
    public static boolean isActivityDestroyed(Context context){
        return context!=null && context instanceof Activity && ((Activity) context).isDestroyed();
    }

    public static void loadUrlPlain(Context context,String url, ImageView imageView){
        loadUrlWithSize(context,url,-1,imageView);
    }

    public static void loadUrlPlainWithPlaceholder(Context context,String url, ImageView imageView,int errorPlaceholder){
        loadUrlWithSize(context,url,errorPlaceholder,imageView);
    }

    public static void loadUrlWithSize(Context context,String url,int errorPlaceholder,ImageView imageView){
        if(!isActivityDestroyed(context))
        if(errorPlaceholder==-1){
            GlideHelper.getRequestManager(context).load(url).into(imageView);
        }else {
            GlideHelper.getRequestManager(context).load(url).placeholder(errorPlaceholder).into(imageView);
        }
    }

    /**
     * clearDiskCache() runs on a new background thread, while clearMemory() runs on the calling thread straight away. The
     * two are not ordered relative to each other.
     */
    public static void clearImageCache(final Context context){
        // Glide requires clearDiskCache to run off the main thread and clearMemory to run on it,
        // so callers must call this method from the main thread.
        new Thread(new Runnable() {
            public void run() {
                GlideHelper.getGlide(context).clearDiskCache();
            }
        }).start();
        GlideHelper.getGlide(context).clearMemory();
    }

    public static String thumbnailUrl(String url){
        // url must be non-null, since toLowerCase() is called on it. For example, a.JPG becomes
        // a.JPG?imageView2/1/w/300, while b.GIF comes back unchanged.
        if(!url.toLowerCase().endsWith(".gif")){
            url= url +"?imageView2/1/w/300";
        }
        return url;
    }

    /**
     * thumbnail(scale) first shows a copy decoded at scale times the target size, for example 0.1
     * for a tenth, and then replaces it with the full image.
     */
    public static void loadUrlWithThumbnailScale(Context context,String url, ImageView imageView,float scale){
        if(!isActivityDestroyed(context))
        GlideHelper.getRequestManager(context)
                .load(url)
                .thumbnail(scale)
                .into(imageView);
    }

    public static void loadUrlWithThumbnailScalePlaceholder(Context context,String url, ImageView imageView,float scale,int placeholder){
        if(!isActivityDestroyed(context))
        GlideHelper.getRequestManager(context)
                .load(url)
                .thumbnail(scale)
                .placeholder(placeholder)
                .into(imageView);
    }

    /**
     * MediaConstants.defaultPictureRes serves as both placeholder and error. The image is
     * center-cropped and then its corners are rounded by defaultRadius; it is not cut to a circle.
     */
    public static void loadFileCircle(Context context,File file,ImageView imageView){
        if(!isActivityDestroyed(context))
        GlideHelper.getRequestManager(context)
                .asBitmap()
                .load(file)
                .placeholder(MediaConstants.defaultPictureRes)
                .error(MediaConstants.defaultPictureRes)
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(defaultRadius)))
                .into(imageView);
    }

    public static String videoFrameUrl(String videoUrl){
        // Plain string concatenation, so a null videoUrl gives the text null followed by the
        // suffix.
        return videoUrl+"?vframe/jpg/offset/1";
    }

    public static void setRandomPlaceholder(ImageView imageView){
        // A new Random on each call; nextInt(3) gives 0, 1 or 2. The image is set directly, so a
        // Glide load still running into this view will replace it later.
        int pos= new Random().nextInt(placeholderIds.length);
        imageView.setImageResource(placeholderIds[pos]);
    }

    public static void loadUrlCroppedWithRadius(Context context,String url,ImageView imageView,int errorPlaceholder,float scale){
        // A negative errorPlaceholder falls back to MediaConstants.defaultPictureRes for both
        // placeholder and error. The chain runs CenterCrop, then FilterTransformation with scale
        // as its float argument, then RoundedCorners with defaultRadius, so rounding is the last
        // step applied to the filtered bitmap.
        if(!isActivityDestroyed(context))
        GlideHelper.getRequestManager(context).asBitmap().load(url).placeholder(errorPlaceholder>=0?errorPlaceholder:MediaConstants.defaultPictureRes).error(errorPlaceholder>=0?errorPlaceholder:MediaConstants.defaultPictureRes).transform(new MultiTransformation(new CenterCrop(),new FilterTransformation(context,scale),new RoundedCorners(defaultRadius))).into(imageView);
    }

    public static void loadFileCroppedWithRadius(Context context,File file,ImageView imageView,int errorPlaceholder,float scale){
        // Same chain as loadUrlCroppedWithRadius for a File, but without asBitmap(), so Glide's
        // default drawable decoding is used.
        if(!isActivityDestroyed(context))
        GlideHelper.getRequestManager(context).load(file).placeholder(errorPlaceholder>=0?errorPlaceholder:MediaConstants.defaultPictureRes).error(errorPlaceholder>=0?errorPlaceholder:MediaConstants.defaultPictureRes).transform(new MultiTransformation(new CenterCrop(),new FilterTransformation(context,scale),new RoundedCorners(defaultRadius))).into(imageView);
    }

    public static void loadUrlRoundedWithListener(Context context, String url, ImageView imageView,RequestListener drawableRequestListener){
        // The listener is attached as given. MediaConstants.defaultRectPictureRes is both
        // placeholder and error, and no transformation is set.
        if(!isActivityDestroyed(context))
        GlideHelper.getRequestManager(context)
                .load(url)
                .listener(drawableRequestListener)
                .placeholder(MediaConstants.defaultRectPictureRes)
                .error(MediaConstants.defaultRectPictureRes)
                .into(imageView);
    }

    /**
     * A user's picture cut to a circle; placeholder shows while it loads and when it fails, -1 for
     * none.
     */
    public static void loadAvatar(Context context, String url, ImageView imageView, int placeholder) {
        // CircleCrop applies to the loaded image only; Glide shows placeholder and error drawables
        // as they are, not cut to a circle.
        if (!isActivityDestroyed(context)) {
            if (placeholder == -1) {
                GlideHelper.getRequestManager(context)
                        .load(url)
                        .transform(new CircleCrop())
                        .into(imageView);
            } else {
                GlideHelper.getRequestManager(context)
                        .load(url)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .transform(new CircleCrop())
                        .into(imageView);
            }
        }
    }

    /**
     * A fixed default avatar drawable serves as both placeholder and error; as in loadAvatar, only
     * the loaded image is circle-cropped.
     */
    public static void loadAvatarWithListener(Context context,String url,ImageView imageView,RequestListener drawableRequestListener){
        if(!isActivityDestroyed(context))
            GlideHelper.getRequestManager(context)
                    .load(url)
                    .listener(drawableRequestListener)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .transform(new CircleCrop())
                    .into(imageView);
    }

    public static void loadUrlAsBitmapFilteredBubble(Context context,String url, ImageView imageView){
        if(!isActivityDestroyed(context)) {
            // getDimensionPixelSize turns the dimension resource into whole pixels for
            // BubbleStyle. The filter at strength 100 runs before CenterCrop, so it works on the
            // full decoded bitmap, and the bubble shape is applied last.
            int bubbleRadius = context.getResources().getDimensionPixelSize(R.dimen.round_rect_rad);
            GlideHelper.getRequestManager(context)
                    .asBitmap()
                    .load(url)
                    .placeholder(MediaConstants.defaultPictureRes)
                    .transform(new MultiTransformation(new FilterTransformation(context, 100.0f), new CenterCrop(), new BubbleStyle(bubbleRadius, 0, BubbleStyle.Corner.ALL)))
                    .into(imageView);
        }
    }




    public static void loadUrlWithTransformation(Context context,String url, ImageView imageView){
        if(!isActivityDestroyed(context)) {
            int bubbleRadius = context.getResources().getDimensionPixelSize(R.dimen.round_rect_rad);
            // FitCenter scales the image to fit inside the view and keeps its aspect ratio, so
            // nothing is cropped. No placeholder is set.
            GlideHelper.getRequestManager(context)
                    .load(url)
                    .transform(new MultiTransformation(new FitCenter()))
                    .into(imageView);
        }
    }


    /**
     * Like loadUrlAsBitmapFilteredBubble but without the filter and asBitmap(): a crop, then the
     * bubble shape on all corners with the dimension radius.
     */
    public static void loadUrlBubble(Context context,String url, ImageView imageView){
        if(!isActivityDestroyed(context)) {
            int bubbleRadius = context.getResources().getDimensionPixelSize(R.dimen.round_rect_rad);
            GlideHelper.getRequestManager(context)
                    .load(url)
                    .placeholder(MediaConstants.defaultPictureRes)
                    .transform(new MultiTransformation(new CenterCrop(), new BubbleStyle(bubbleRadius, 0, BubbleStyle.Corner.ALL)))
                    .into(imageView);
        }
    }

    /**
     * CenterCrop runs first, then BubbleStyle with defaultRadius on Corner.TOP. No placeholder is
     * set.
     */
    public static void loadUrlTopRounded(Context context,String url, ImageView imageView){
        if(!isActivityDestroyed(context))
            GlideHelper.getRequestManager(context)
                    .load(url)
                    .transform(new MultiTransformation(new CenterCrop(), new BubbleStyle(defaultRadius, 0, BubbleStyle.Corner.TOP)))
                    .into(imageView);
    }

    public static void loadUrlTopRoundedWithPlaceholder(Context context,String url, ImageView imageView,int errorPH){
        if(!isActivityDestroyed(context))
            GlideHelper.getRequestManager(context)
                    .load(url)
                    .placeholder(errorPH)
                    .transform(new MultiTransformation(new CenterCrop(), new BubbleStyle(defaultRadius, 0, BubbleStyle.Corner.TOP)))
                    .into(imageView);
    }

    /**
     * Same as loadUrlTopRoundedWithPlaceholder, except the caller chooses the corner.
     */
    public static void loadUrlRoundedWithCorners(Context context,String url, ImageView imageView,BubbleStyle.Corner corner,int errorPH){
        if(!isActivityDestroyed(context))
            GlideHelper.getRequestManager(context)
                    .load(url)
                    .placeholder(errorPH)
                    .transform(new MultiTransformation(new CenterCrop(), new BubbleStyle(defaultRadius, 0,corner)))
                    .into(imageView);
    }

    /**
     * Chooses the chain from the file header: a local gif plays through asGif(); any other path or
     * url loads as a plain drawable through loadUrl.
     */
    public static void loadUrlAuto(Context context, String path, ImageView imageView){
        // equals is called on the literal, so a null image type gives false and falls through to
        // loadUrl.
        if("gif".equals(FileUtils.getImageType(path))){
            loadFileMaybeGif(context, new File(path), imageView, true);
        }else{
            loadUrl(context, path, imageView);
        }
    }

    // Named forms the screens call; each one goes to one of the loads above.

    public static void load(Context context, String url, ImageView imageView) {
        // Each load and loadImage form below picks its core loader by its argument types; null
        // handling and placeholder rules are those of the method it calls.
        loadUrl(context, url, imageView);
    }

    public static void load(Context context, String url, ImageView imageView, int placeholder) {
        loadUrlWithPlaceholder(context, url, imageView, placeholder);
    }

    /** Shows a thumbnail of scale (0 to 1) of the full size first. */
    public static void load(Context context, String url, ImageView imageView, float thumbnailScale) {
        loadUrlWithThumbnailScale(context, url, imageView, thumbnailScale);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        loadUrl(context, url, imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        loadUrlWithPlaceholder(context, url, imageView, placeholder);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder, int imageStyle) {
        loadUrlByStyle(context, url, imageView, placeholder, imageStyle);
    }

    public static void loadImage(Context context, File file, ImageView imageView) {
        // A null file loads nothing, through the check in loadFile.
        loadFile(context, file, imageView);
    }

    /** A local picture file given by its path; an empty path loads nothing. */
    public static void loadPath(Context context, String path, ImageView imageView) {
        // The null check comes first because new File(path) throws on null.
        if (path != null && path.length() > 0) {
            loadFile(context, new File(path), imageView);
        }
    }

    /** A drawable resource, with placeholder shown while it decodes. */
    public static void loadLocal(Context context, int resId, ImageView imageView, int placeholder) {
        // resId is boxed to an Integer, which Glide takes as a resource id model.
        loadObjectWithPlaceholder(context, resId, imageView, placeholder);
    }

    public static void loadEmoji(Context context, int resId, ImageView imageView) {
        loadResource(context, resId, imageView);
    }

    public static void loadLocalExpression(Context context, int resId, ImageView imageView) {
        // Same call as loadEmoji.
        loadResource(context, resId, imageView);
    }

    public static void loadWithPlaceholder(Context context, String url, ImageView imageView, int placeholder) {
        loadUrlWithPlaceholder(context, url, imageView, placeholder);
    }

    public static void loadWithDefault(Context context, String url, ImageView imageView, int defaultRes) {
        loadUrlWithPlaceholder(context, url, imageView, defaultRes);
    }

    public static void loadUrlWithPlaceholderDefault(Context context, String url, ImageView imageView, int placeholder) {
        loadUrlWithPlaceholder(context, url, imageView, placeholder);
    }

    public static void displayImage(Context context, String url, ImageView imageView, int placeholder) {
        loadUrlWithPlaceholder(context, url, imageView, placeholder);
    }

    /** Rounded to radius pixels (<= 0: the default radius). */
    public static void display(Context context, String url, ImageView imageView, int placeholder, int radius, RequestListener listener) {
        // A negative placeholder also drops the listener, because of the branch rule in
        // loadUrlRoundedWithSize.
        loadUrlRoundedWithSize(context, url, imageView, placeholder, radius, listener);
    }

    /** The default picture shows while it loads. */
    public static void loadUrlDefault(Context context, String url, ImageView imageView) {
        loadUrlWithPlaceholder(context, url, imageView, MediaConstants.defaultPictureRes);
    }

    public static void loadFileDefault(Context context, File file, ImageView imageView) {
        // A null file loads nothing.
        loadFileWithPlaceholder(context, file, imageView, MediaConstants.defaultPictureRes);
    }

    public static void loadFileWithPlaceholderDefault(Context context, File file, ImageView imageView, int placeholder) {
        loadFileWithPlaceholder(context, file, imageView, placeholder);
    }

    public static void loadAvatarImage(Context context, String url, ImageView imageView, int placeholder) {
        loadAvatar(context, url, imageView, placeholder);
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView, int placeholder) {
        // Same call as loadAvatarImage.
        loadAvatar(context, url, imageView, placeholder);
    }

    /** The square avatar of a match card template. */
    public static void loadTemplateAvatar(Context context, String url, ImageView imageView, int placeholder) {
        // No transformation is applied, so the image keeps its own shape.
        loadUrlWithPlaceholder(context, url, imageView, placeholder);
    }

    /** A feed picture as its server thumbnail. */
    public static void loadFeedThumbImage(Context context, String url, ImageView imageView, int placeholder) {
        // The check keeps thumbnailUrl from being called on null, which would throw; a null url
        // itself still goes on to loadUrlWithPlaceholder.
        loadUrlWithPlaceholder(context, url == null ? null : thumbnailUrl(url), imageView, placeholder);
    }

    /** The first frame only, so a GIF does not move. */
    public static void loadStaticImage(Context context, String url, ImageView imageView, int placeholder) {
        loadUrlAsBitmapWithPlaceholder(context, url, imageView, placeholder);
    }

    public static void loadUrlNoTransform(Context context, String url, ImageView imageView) {
        loadUrl(context, url, imageView);
    }

    public static void loadUrlRoundedAll(Context context, String url, ImageView imageView) {
        loadUrlRounded(context, url, imageView);
    }

    public static void loadUrlRoundedAllNoBitmap(Context context, String url, ImageView imageView) {
        // Same call as loadUrlRoundedAll; the image is still decoded as a drawable, not through
        // asBitmap().
        loadUrlRounded(context, url, imageView);
    }

    public static void loadUrlRoundedDefault(Context context, String url, ImageView imageView) {
        // defaultRectPictureRes is the placeholder and defaultRadius is the radius.
        loadUrlRoundedWithPlaceholder(context, url, imageView, MediaConstants.defaultRectPictureRes);
    }

    /** Rounded with half the default radius. */
    public static void loadUrlRoundedSmall(Context context, String url, ImageView imageView, int placeholder) {
        // The halving uses integer division, and Math.max keeps the result at least 1.
        // defaultRadius 12 gives 6; defaultRadius 1 gives 1 rather than 0, which
        // loadUrlRoundedWithSize would turn back into the full default.
        loadUrlRoundedWithSize(context, url, imageView, placeholder, Math.max(1, defaultRadius / 2), null);
    }

    public static void loadUrlWithThumbnailListener(Context context, String url, ImageView imageView, RequestListener listener) {
        // The arguments are reordered to match loadUrlWithListener; no thumbnail request is made.
        loadUrlWithListener(context, url, listener, imageView);
    }

    public static void loadCover(Context context, File file, ImageView imageView, int placeholder) {
        loadFileWithPlaceholder(context, file, imageView, placeholder);
    }

    public static void loadCoverUrl(Context context, String url, ImageView imageView, RequestListener listener) {
        loadUrlWithListener(context, url, listener, imageView);
    }

    public static void loadMusicCover(Context context, File file, ImageView imageView, int placeholder) {
        // Same call as loadCover.
        loadFileWithPlaceholder(context, file, imageView, placeholder);
    }

    public static void loadMusicCoverUrl(Context context, String url, ImageView imageView, RequestListener listener) {
        loadUrlWithListener(context, url, listener, imageView);
    }

    /** A frosted (blurred) background from a local file; strength 0 to 100. */
    public static void loadBlur(Context context, File file, ImageView imageView, int placeholder, float strength) {
        // One condition covers both cases: a destroyed Activity or a null file starts nothing. The
        // filter runs on the decoded image with no crop before it.
        if (!isActivityDestroyed(context) && file != null) {
            GlideHelper.getRequestManager(context)
                    .load(file)
                    .placeholder(placeholder)
                    .transform(new FilterTransformation(context, strength))
                    .into(imageView);
        }
    }

    public static void loadBlurUrl(Context context, String url, ImageView imageView, int placeholder, float strength) {
        // A negative placeholder means none, per loadUrlWithFilterStrengthAndListener.
        loadUrlWithFilterStrength(context, url, imageView, placeholder, strength);
    }

    public static void loadVideoCover(Context context, String url, ImageView imageView) {
        // Default rect picture as the placeholder, with no transformation.
        loadUrlWithPlaceholder(context, url, imageView, MediaConstants.defaultRectPictureRes);
    }

    /** The dark veil laid over a video's cover, under its play button. */
    public static void loadVideoMask(ImageView imageView) {
        // 0x33000000 is ARGB: black with alpha 0x33 out of 0xFF, so 51/255, about 20 percent
        // opaque. It is set directly, with no Glide request.
        imageView.setImageDrawable(new android.graphics.drawable.ColorDrawable(0x33000000));
    }

    /** Same as loadUrlAsBitmapWithPlaceholder, with the placeholder before the view. */
    public static void loadUrlAsBitmapWithPlaceholder(Context context, String url, int placeholderId, ImageView imageView) {
        loadUrlAsBitmapWithPlaceholder(context, url, imageView, placeholderId);
    }
}

/*
 * Runs when the portrait bitmap arrives. A non-null bitmap is shown, and tapping the portrait then
 * opens it full size in ImageShower. Whether or not the bitmap loaded, the callback then asks the
 * server for the other user's photos. On a successful answer, the photo URLs are appended to the
 * activity's shared urls list, bmp_flag is reset to 0 and loadPictures draws them. An error answer
 * shows errinfo in a toast.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.tataufo.model.Photo;
import com.android.tataufo.model.Photos;
import com.android.tataufo.model.Request;
import com.android.tataufo.parser.Photos_Paser;
import com.android.telvara.util.AsyncBitmapLoader;

import java.util.HashMap;
import java.util.Map;

class InformationPhotoCallback
  implements AsyncBitmapLoader.ImageCallBack
{
  final InformationActivity activity;

  InformationPhotoCallback(InformationActivity activity)
  {
    this.activity = activity;
  }

  public void imageLoad(ImageView imageView, Bitmap bitmap)
  {
    if (bitmap != null)
    {
      imageView.setImageBitmap(bitmap);
      // photoURL is read when the portrait is tapped, not when the listener is set, so a later
      // change to photoURL is picked up.
      this.activity.iform_photo.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          Intent intent = new Intent(activity, ImageShower.class);
          intent.putExtra("photo_path", "http://img.telvara.com/" + activity.photoURL);
          activity.startActivity(intent);
        }
      });
    }
    Photos_Paser parser = new Photos_Paser();
    Map<String, String> params = new HashMap<String, String>();
    params.put("userid", String.valueOf(this.activity.user_id));
    params.put("oid", String.valueOf(this.activity.ta_id));
    params.put("key", this.activity.user_key);
    params.put("type", String.valueOf(12));
    Request<Photos> request = new Request<Photos>("http://www.telvara.com/index.php/mobile/data/getphotos", params, parser);
    this.activity.getDataFromServer(request, new BaseActivity.RequestCallback<Photos>()
    {
      public void progressDate(Photos photos)
      {
        // A null answer ends here without any toast.
        if (photos != null)
        {
          if (photos.getErrtype() == 0)
          {
            Photo[] photoArray = photos.getPhotos();
            // Null entries are skipped, so urls can gain fewer entries than the answer has photos.
            for (int i = 0; i < photoArray.length; i++)
            {
              if (photoArray[i] != null)
              {
                activity.urls.add("http://img.telvara.com/" + photoArray[i].getPhotourl());
              }
            }
            activity.bmp_flag = 0;
            activity.loadPictures();
            return;
          }
          Toast.makeText(activity, photos.getErrinfo(), Toast.LENGTH_SHORT).show();
        }
      }
    }
    , null);
  }
}

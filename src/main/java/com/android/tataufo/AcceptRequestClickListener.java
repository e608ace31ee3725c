/*
 * Accepts a pair request from the information screen. A tap posts the user id, key, pairid and
 * matchid to the reply endpoint through the activity's getDataFromServer, which shows the given
 * progress label while waiting and passes the parsed SimpleResult to the callback. On an "ok"
 * result, a background thread sends a push notice. The repick button is then relabelled as
 * connected and disabled, so it cannot send the reply again. Any other result shows the server's
 * error text.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.view.View;
import android.widget.Toast;

import com.android.tataufo.model.Request;
import com.android.telvara.model.SimpleResult;
import com.android.tataufo.parser.Simple_Paser;
import com.android.tataufo.util.HttpUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class AcceptRequestClickListener implements View.OnClickListener
{
  /**
   * Owning screen: it supplies the ids and key, read at click time, and the button that changes on
   * success.
   */
  final InformationActivity activity;

  AcceptRequestClickListener(InformationActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    Simple_Paser parser = new Simple_Paser();
    Map<String, String> params = new HashMap<String, String>();
    params.put("userid", String.valueOf(this.activity.user_id));
    params.put("key", this.activity.user_key);
    params.put("pairid", String.valueOf(this.activity.pairid));
    params.put("matchid", String.valueOf(this.activity.matchid));
    Request<SimpleResult> request = new Request<SimpleResult>("https://www.telvara.com/index.php/mobile/data/replyok", params, parser);
    this.activity.getDataFromServer(request, new BaseActivity.RequestCallback<SimpleResult>()
    {
      // A null result is ignored and shows no message.
      public void progressDate(SimpleResult result)
      {
        if (result != null)
        {
          if ("ok".equals(result.getResult()))
          {
            // The push is a blocking HTTP GET, so it runs off the UI thread, and its response is
            // never read.
            new Thread()
            {
              public void run()
              {
                // The message is URL-encoded because it goes into the query string, where pairid
                // is sent as fid.
                String str = URLEncoder.encode("我们的飞船为你的情书回信啦!恭喜连线成功，快去看看吧!!");
                HttpUtils.doHttpGet("https://www.telvara.com/index.php/mobile/data/android_pushinfo?fid="
                    + String.valueOf(activity.pairid) + "&userid=" + String.valueOf(activity.user_id)
                    + "&content=" + str + "&key=" + activity.user_key);
              }
            }
            .start();
            // These UI changes run right after the thread starts and do not wait for the push to
            // finish.
            Toast.makeText(activity, "恭喜，已经连线成功！", Toast.LENGTH_LONG).show();
            activity.information_btn_repick.setText(activity.getString(R.string.information_connected));
            activity.information_btn_repick.setEnabled(false);
          }
          else
          {
            Toast.makeText(activity, result.getErrinfo(), Toast.LENGTH_SHORT).show();
          }
        }
      }
    }
    , "同意中..");
  }
}

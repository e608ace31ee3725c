package com.android.tataufo;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.telvara.InvitationDetailActivity;
import com.android.telvara.model.EventDetail;

import org.json.JSONObject;

/**
 * Runs on the UI thread with the raw response of the newsfeed's or a match homepage's event
 * fetch (serverUrl/event/<id>/): reads the event and opens its detail screen.
 */
class NewFatesEventRunnable implements Runnable {

    private final String response;

    NewFatesEventRunnable(String response) {
        this.response = response;
    }

    @Override
    public void run() {
        Context context = Application.getInstance();
        if (response == null) {
            Toast.makeText(context, "网络不给力，请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        EventDetail data = new EventDetail();
        try {
            JSONObject dataJson = new JSONObject(response).getJSONObject("data");
            data.setPk(dataJson.getLong("pk"));
            data.setActivity_address(dataJson.getString("activity_address"));
            data.setTitle(dataJson.getString("title"));
            data.setPoster(dataJson.getString("poster"));
            data.setCity(dataJson.getString("city"));
            data.setBegin_time(dataJson.getLong("begin_time"));
            data.setBody(dataJson.getString("body"));
            data.setCategory(dataJson.getString("category"));
            data.setCreated_at(dataJson.getLong("created_at"));
            data.setGeo(dataJson.getString("geo"));
            data.setNum_likes(dataJson.getInt("num_likes"));
            data.setNum_limit(dataJson.getInt("num_limit"));
            data.setNum_posts(dataJson.getInt("num_posts"));
            data.setStatus(dataJson.getInt("status"));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "活动解析错误", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, InvitationDetailActivity.class);
        intent.putExtra("eventDetail", data);
        intent.putExtra("refreshEvent", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

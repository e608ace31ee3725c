/*
 * Applies a refreshed event JSON response to the owning activity's eventDetail on the UI thread,
 * then redraws the screen. The outer task passes in its raw response string, and run parses the
 * "data" object into scalar fields, an album list, an owner and a mixed attendee list. All of
 * these are written directly into the shared eventDetail. Parsing stops at the first missing
 * required field, so eventDetail can end up partly updated, yet the four refresh calls at the end
 * still run.
 */
package com.android.tataufo;

import com.android.tataufo.model.ActivityAlbumInfo;
import com.android.telvara.model.AttendeeDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class InvitationDetailActivity$refreshActivityRequest$1
  implements Runnable
{
  /**
   * Outer task; its activity field gives access to eventDetail and to the views that are refreshed
   * afterwards.
   */
  final InvitationDetailActivity$refreshActivityRequest request;
  /**
   * Raw response body handed over by onPostExecute.
   */
  private final String result;

  InvitationDetailActivity$refreshActivityRequest$1(InvitationDetailActivity$refreshActivityRequest request, String result)
  {
    this.request = request;
    this.result = result;
  }

  @Override
  public void run()
  {
    try
    {
      // Any failure from here on jumps to the outer catch, so fields already set keep their new
      // values and later ones keep their old ones.
      JSONObject data = new JSONObject(this.result).getJSONObject("data");
      this.request.activity.eventDetail.setPk(data.getLong("pk"));
      this.request.activity.eventDetail.setActivity_address(data.getString("activity_address"));
      this.request.activity.eventDetail.setTitle(data.getString("title"));
      this.request.activity.eventDetail.setPoster(data.getString("poster"));
      // detail_place is the only optional scalar: when it is absent or not a string it becomes an
      // empty string instead of aborting the parse.
      try
      {
        this.request.activity.eventDetail.setDetail_place(data.getString("detail_place"));
      }
      catch (Exception e)
      {
        this.request.activity.eventDetail.setDetail_place("");
        e.printStackTrace();
      }
      this.request.activity.eventDetail.setCity(data.getString("city"));
      this.request.activity.eventDetail.setBegin_time(data.getLong("begin_time"));
      this.request.activity.eventDetail.setBody(data.getString("body"));
      this.request.activity.eventDetail.setCategory(data.getString("category"));
      this.request.activity.eventDetail.setCreated_at(data.getLong("created_at"));
      this.request.activity.eventDetail.setGeo(data.getString("geo"));
      this.request.activity.eventDetail.setNum_likes(data.getInt("num_likes"));
      this.request.activity.eventDetail.setNum_limit(data.getInt("num_limit"));
      this.request.activity.eventDetail.setNum_posts(data.getInt("num_posts"));
      this.request.activity.eventDetail.setStatus(data.getInt("status"));
      // Albums are gathered into a local list first, so the stored list is cleared and replaced
      // only after every entry has parsed; a bad entry leaves the old albums in place, and the
      // empty catch lets parsing continue.
      ArrayList albumList = new ArrayList<>();
      try
      {
        JSONArray albums = data.getJSONArray("albums");
        for (int i = 0; i < albums.length(); i++)
        {
          ActivityAlbumInfo albumInfo = new ActivityAlbumInfo();
          albumInfo.setAlbum(albums.getJSONObject(i).getString("album"));
          albumInfo.setId(albums.getJSONObject(i).getLong("id"));
          albumList.add(albumInfo);
        }
        if (this.request.activity.eventDetail.getAlbums() != null)
          this.request.activity.eventDetail.getAlbums().clear();
        this.request.activity.eventDetail.getAlbums().addAll(albumList);
      }
      catch (Exception e)
      {
      }
      // The owner block is required, so an error here skips the attendee section entirely.
      AttendeeDetail owner = new AttendeeDetail();
      JSONObject ownerJson = data.getJSONObject("owner");
      owner.setAvatar(ownerJson.getString("avatar"));
      owner.setId(ownerJson.getLong("id"));
      owner.setNickname(ownerJson.getString("nickname"));
      owner.setUsername(ownerJson.getString("username"));
      owner.setSex(ownerJson.getInt("sex"));
      this.request.activity.eventDetail.setOwnner(owner);
      JSONArray attendees = data.getJSONArray("activitiers");
      // The attendee list is emptied or created before the loop, so a failure partway through
      // leaves only the entries parsed up to that point.
      if (this.request.activity.eventDetail.getActivitiers() != null)
      {
        this.request.activity.eventDetail.getActivitiers().clear();
      }
      else
      {
        this.request.activity.eventDetail.setActivitiers(new ArrayList<>());
      }
      try
      {
        // Each entry is either a single attendee or a group of attendees
        for (int i = 0; i < attendees.length(); i++)
        {
          Object entry = attendees.get(i);
          // Exact class match: an object becomes one AttendeeDetail, while an array becomes an
          // ArrayList of them added as a single element, so the list holds both kinds; any other
          // value, such as a string, is skipped.
          if (entry.getClass() == JSONObject.class)
          {
            JSONObject attendeeJson = (JSONObject)entry;
            AttendeeDetail attendee = new AttendeeDetail();
            attendee.setAvatar(attendeeJson.getString("avatar"));
            attendee.setId(attendeeJson.getLong("id"));
            attendee.setUser_liked(attendeeJson.getBoolean("user_liked"));
            attendee.setUser_attended(attendeeJson.getBoolean("user_attended"));
            attendee.setUsername(attendeeJson.getString("username"));
            attendee.setNickname(attendeeJson.getString("nickname"));
            attendee.setSex(attendeeJson.getInt("sex"));
            this.request.activity.eventDetail.getActivitiers().add(attendee);
          }
          else if (entry.getClass() == JSONArray.class)
          {
            JSONArray group = (JSONArray)entry;
            ArrayList groupList = new ArrayList<>();
            for (int j = 0; j < group.length(); j++)
            {
              AttendeeDetail attendee = new AttendeeDetail();
              attendee.setAvatar(group.getJSONObject(j).getString("avatar"));
              attendee.setId(group.getJSONObject(j).getLong("id"));
              attendee.setUser_liked(group.getJSONObject(j).getBoolean("user_liked"));
              attendee.setUser_attended(group.getJSONObject(j).getBoolean("user_attended"));
              attendee.setUsername(group.getJSONObject(j).getString("username"));
              attendee.setNickname(group.getJSONObject(j).getString("nickname"));
              attendee.setSex(group.getJSONObject(j).getInt("sex"));
              groupList.add(attendee);
            }
            this.request.activity.eventDetail.getActivitiers().add(groupList);
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // These calls run after success and after any caught failure, so invitation_detail is told the
    // refresh finished even when parsing fails.
    this.request.activity.judgeState();
    this.request.activity.refreshPages();
    this.request.activity.refreshAttendee();
    this.request.activity.invitation_detail.onRefreshComplete();
  }
}

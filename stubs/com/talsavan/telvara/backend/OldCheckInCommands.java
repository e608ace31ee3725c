// Stand-in for the older version's backend, association check-in calendar: GET
// /sig/<id>/checkin/?userid=&start=&end= answers the days ("yyyy-MM-dd") on which that member
// checked in between start and end (seconds), GET /sig/<id>/checkin/members/?start=&end= the
// members who checked in then. Answered from OldAssocStore's check-ins.
package com.talsavan.telvara.backend;

import com.talsavan.telvara.backend.BackendServer.Call;
import com.talsavan.telvara.backend.OldAssocStore.Association;
import com.talsavan.telvara.backend.OldProtocolStore.OldUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OldCheckInCommands {

    /** The answer for a check-in calendar read, or null when the call is not one. */
    static byte[] handle(OldProtocolStore store, Call call) throws IOException {
        if (call.path == null || !"GET".equals(call.method)) {
            return null;
        }
        String[] p = call.path.replaceAll("^/+|/+$", "").split("/");
        if (p.length < 3 || !"sig".equals(p[0]) || !"checkin".equals(p[2])) {
            return null;
        }
        try {
            Map<String, String> q = OldProtocolCommands.form(call.query);
            long start = Long.parseLong(q.get("start"));
            long end = Long.parseLong(q.get("end"));
            JSONObject o = new JSONObject();
            synchronized (store.assoc) {
                Association a = store.assoc.get(p[1]);
                if (a == null) {
                    return null;
                }
                if (p.length == 3) {
                    JSONArray days = new JSONArray();
                    List<Long> times = a.checkIns.get(Long.parseLong(q.get("userid")));
                    for (int i = 0; times != null && i < times.size(); i++) {
                        if (times.get(i) >= start && times.get(i) <= end) {
                            days.put(new SimpleDateFormat("yyyy-MM-dd").format(new Date(times.get(i) * 1000)));
                        }
                    }
                    o.put("days", days);
                } else if (p.length == 4 && "members".equals(p[3])) {
                    JSONArray members = new JSONArray();
                    for (Map.Entry<Long, List<Long>> e : a.checkIns.entrySet()) {
                        for (Long t : e.getValue()) {
                            if (t >= start && t <= end) {
                                OldUser m = store.user(e.getKey());
                                members.put(new JSONObject().put("userId", m.userId).put("username", m.name)
                                        .put("headUrl", m.avatarUrl == null ? "" : m.avatarUrl).put("sex", m.sex));
                                break;
                            }
                        }
                    }
                    o.put("members", members);
                } else {
                    return null;
                }
            }
            return o.toString().getBytes("UTF-8");
        } catch (JSONException | NumberFormatException e) {
            throw new IOException(e);
        }
    }
}

/*
 * Binds each join request to a row of the member_request_item layout, filling in the name and the
 * reason and wiring the accept and refuse buttons. Both buttons report through the one listener
 * set by setOnRequestListener, passing the row's member and true or false. The adapter itself
 * never removes a request, so the list passed in stays as it is.
 */
package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tataufo.R;
import com.android.telvara.model.AssociationMember;

import java.util.List;

/**
 * The join requests of an association: who asks and why, with buttons to accept or refuse (handed
 * to the request listener).
 */
public class MemberRequestAdapter extends BaseAdapter {

	/** Accepting or refusing one request. */
	public interface OnRequestListener {
		void onRequest(AssociationMember member, boolean accept);
	}

	private final Context context;
	private final List<AssociationMember> requests;
	/**
	 * Can be set after construction; a click while it is null does nothing.
	 */
	private OnRequestListener requestListener;

	public MemberRequestAdapter(Context context, List<AssociationMember> requests) {
		this.context = context;
		this.requests = requests;
	}

	public void setOnRequestListener(OnRequestListener listener) {
		this.requestListener = listener;
	}

	public int getCount() {
		return requests.size();
	}

	public Object getItem(int position) {
		return requests.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.member_request_item, parent, false);
		}
		// Final so that the click handlers below capture this position's member. Each call
		// attaches fresh handlers, so a recycled row reports only the member it now shows.
		final AssociationMember member = requests.get(position);
		((TextView) convertView.findViewById(R.id.request_name)).setText(member.getUsername());
		((TextView) convertView.findViewById(R.id.request_reason)).setText(member.getReason());
		convertView.findViewById(R.id.request_accept).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (requestListener != null) {
					requestListener.onRequest(member, true);
				}
			}
		});
		convertView.findViewById(R.id.request_refuse).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (requestListener != null) {
					requestListener.onRequest(member, false);
				}
			}
		});
		return convertView;
	}
}

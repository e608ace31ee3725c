/*
 * Shows the shared DIY template list in a grid and marks the template the server reports as
 * current. The lifecycle order matters: onAttach keeps the host as both context and selection
 * listener, onCreate builds the adapter over the static template list, onCreateView attaches it to
 * the grid, and onActivityCreated wires clicks and requests the card style. The reply arrives
 * through DIYTemplateHandler, which stores the style id on the activity and calls selectTemplate
 * to redraw the check marks.
 */
package com.talsavan.telvara.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.DIYMatchCardStyleActivity;
import com.talsavan.telvara.adapter.DIYTemplateAdapter;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.model.DIYTemplateModel;
import com.telvara.protocol.model.api.match.cardstyle.CardStyleResponse;

public class DIYTemplateFragment extends BaseFragment{
	
	public interface OnTemplateSelectedListener{
		public void onTemplateSelected(DIYTemplateModel templateModel);
	}
	
	private Context context;
	private GridView gridView;
	private DIYTemplateAdapter adapter;
	/**
	 * The hosting context, set in onAttach; item clicks are only forwarded to it and never call
	 * selectTemplate here.
	 */
	OnTemplateSelectedListener listener;
	private DIYTemplateHandler handler = new DIYTemplateHandler();
	
	/**
	 * Checks every template whose id equals templateId and unchecks the rest of the shared static
	 * list the adapter displays, so with no match every template ends up unchecked. For ids 1, 2,
	 * 3 and templateId 2, only the second is checked.
	 */
	final void selectTemplate(int templateId){
		for(DIYTemplateModel template: DIYMatchCardStyleActivity.templateList){
			if((template.templateId == templateId)){
				template.isChecked = true;
			}else {
				template.isChecked = false;
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	class DIYTemplateHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case 557:
				// Card style loaded; style 1 is used when the response is empty
				if(msg.obj != null){
					CardStyleResponse csr = (CardStyleResponse) msg.obj;
					DIYMatchCardStyleActivity.templateStyle = csr.templateId;
					selectTemplate(DIYMatchCardStyleActivity.templateStyle);
				} else {
					DIYMatchCardStyleActivity.templateStyle = 1;
					selectTemplate(DIYMatchCardStyleActivity.templateStyle);
				}
				break;
			// The message object is expected to be a String and is shown as a short toast; nothing
			// is selected.
			case 558:
				ToastUtil.showShort((String) msg.obj);
			default:
				break;
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		gridView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DIYTemplateModel template = (DIYTemplateModel) parent.getAdapter().getItem(position);
				listener.onTemplateSelected(template);
			}
		});
		// Requested after the click listener is set; the reply can safely call selectTemplate
		// because the adapter already exists from onCreate.
		RemoteRequests.getCardStyle(context, handler);
	}
	
	@Override
	public void onAttach(Context context){
		super.onAttach(context);
		this.context = context;
		// The host must implement OnTemplateSelectedListener, otherwise this cast throws
		// ClassCastException.
		listener = (OnTemplateSelectedListener)context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Relies on onAttach having run first so context is already set.
		adapter = new DIYTemplateAdapter(context, DIYMatchCardStyleActivity.templateList);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_diy_template, container, false);
		gridView = (GridView) view.findViewById(R.id.diy_template_gridview);
		gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.margin_half));
		gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.margin_half));
		gridView.setSelector(R.color.transparent);
		gridView.setAdapter(adapter);
		return view;
	}

}

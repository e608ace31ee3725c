/*
 * Grid adapter for a list of MyFaceInfo items plus one trailing add tile, which is always the last
 * position and gets view type 100. In select mode each face tile toggles its position in
 * selectedPositions and tells the OnSelectionChangedListener. handleAction then acts on those
 * positions: 100 moves the selected faces to the front and sends their new order, 101 asks for
 * confirmation and removes them, and anything else clears the selection. Replies come back on
 * faceHandler, which finishes the delete bookkeeping through pendingDeleteIds. Tiles are made
 * square from the first measured width, cached in itemSize.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.FaceDbUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.model.MyFaceInfo;
import com.telvara.tatalib.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情管理
 */
public class ExpressionAdapter2 extends RecyclerView.Adapter {

    private final Context context;
    private final List<MyFaceInfo> faces;
	private PopupWindow deletePopup=null;
    /**
     * Adapter positions of the selected face tiles, in the order they were tapped; in action 100
     * that order becomes the new front order. Every branch of handleAction clears this list once
     * it has used it.
     */
    private List<Integer> selectedPositions;
    private boolean selectMode;

    private OnSelectionChangedListener selectionListener;

    private View.OnClickListener addClickListener;
    
    /**
     * Created with the no-argument constructor, so it handles messages on the Looper of the thread
     * that builds the adapter. Message 1279 finishes a delete; 1291 calls fetchUserProfile,
     * passing this same handler as its callback.
     */
    private Handler faceHandler=new Handler(){
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 1279:
				if(pendingDeleteIds!=null){
					List<MyFaceInfo> myFacesInfos = FaceDbUtil.queryFaces();
					for (String string : pendingDeleteIds) {
						MyFaceInfo myFaceInfo=new MyFaceInfo();
						myFaceInfo.setFaceId(string);
						// The probe carries only the face id, so whether contains finds a stored
						// face depends on how MyFaceInfo.equals compares; each match goes to
						// updateFace, and then the ids are dropped.
						if(myFacesInfos.contains(myFaceInfo)){
							FaceDbUtil.updateFace(myFaceInfo);
						}
					}
					pendingDeleteIds=null;
				}
				break;
			case 1291:
				RemoteRequests.fetchUserProfile(context, "", 0, faceHandler);
				break;
			default:
				break;
			}
    	};
   };
    
    public ExpressionAdapter2(Context context, List<MyFaceInfo> faces) {
        this.faces = faces;
        this.context = context;
        selectedPositions = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View root = View.inflate(viewGroup.getContext(), R.layout.item_expression_manager, null);
        return new ExpressionViewHolder(root);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the add tile, since getItemCount reports faces.size() + 1;
        // onCreateViewHolder ignores the type and inflates the same layout for both kinds.
        if (position == getItemCount() - 1) {
            return 100;
        }
        return super.getItemViewType(position);
    }

    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public void handleAction(boolean selectMode, int action) {
        this.selectMode = selectMode;
        switch (action) {

            case 100:// top
                // 置顶
                List<MyFaceInfo> favs=new ArrayList<MyFaceInfo>();
                // One Mark per selected face, with order equal to its index in selectedPositions,
                // so the face tapped first gets order 0.
                com.telvara.proto.sticker.nano.StickerProtocol.SyncMarksRequest.Params.Mark[] orderInfo=new com.telvara.proto.sticker.nano.StickerProtocol.SyncMarksRequest.Params.Mark[this.selectedPositions.size()];//排序数组
                for(int m=0; m<this.selectedPositions.size(); m++){
                	int pos=selectedPositions.get(m);
                	MyFaceInfo face=faces.get(pos);
                	favs.add(face);
                	com.telvara.proto.sticker.nano.StickerProtocol.SyncMarksRequest.Params.Mark info=new com.telvara.proto.sticker.nano.StickerProtocol.SyncMarksRequest.Params.Mark();
                	info.faceId=face.getFaceId();
                	info.order=m;
                	orderInfo[m]=info;
                }
				//修改order
                for(int i=favs.size()-1;i>=0;i--){//逆序修改
					MyFaceInfo f=favs.get(i);
					f.setOrderIndex(System.currentTimeMillis());
					FaceDbUtil.deleteFace(f);
					faces.remove(f);
					faces.add(0, f);
				}
                RemoteRequests.sendMarkArray(context, orderInfo, faceHandler);
                this.selectedPositions.clear();
                notifyDataSetChanged();

                break;

            case 101:// delete
            	// This only shows the popup; the removal runs in the confirm listener, which reads
            	// selectedPositions at tap time.
            	deletePopup=PopupUtils.showSingleButtonPopupWithTitle(context, deletePopup, this.context.getString(R.string.string_id_delete_face_prompt), new View(context), true, this.context.getString(R.string.cancel), this.context.getString(R.string.menu_delete),new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Ids and face objects are collected first, and removal then goes by
						// object; removing by position inside the loop would shift the later
						// positions. The ids stay in pendingDeleteIds until message 1279 arrives
						// on faceHandler.
						pendingDeleteIds=new String[selectedPositions.size()];
						List<MyFaceInfo> favs=new ArrayList<MyFaceInfo>();
						for(int i=0; i<selectedPositions.size(); i++){
		                	int pos=selectedPositions.get(i);
		                	MyFaceInfo face=faces.get(pos);
		                	pendingDeleteIds[i]=face.getFaceId();
		                	favs.add(face);
		                }
						//删除
						for (MyFaceInfo f : favs) {
							FaceDbUtil.updateFace(f);
							faces.remove(f);
						}
						RemoteRequests.deleteMoments(context, pendingDeleteIds, faceHandler);
						selectedPositions.clear();
						notifyDataSetChanged();
						if(deletePopup!=null){
							deletePopup.dismiss();
						}
					}
				});
                break;

            default:
                this.selectedPositions.clear();
                notifyDataSetChanged();
                break;
        }
    }
    private String[] pendingDeleteIds=null;
    
    public void setAddClickListener(View.OnClickListener add_listener) {
        this.addClickListener = add_listener;
    }

    public void setSelectionListener(OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Shared by all holders: it is -1 until the first tile is laid out, then holds the measured
     * width used as both sides of later tiles.
     */
    int itemSize=-1;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ExpressionViewHolder viewHolder = (ExpressionViewHolder) holder;
        if (position == getItemCount() - 1) {//last
            // add
            viewHolder.expressionImage.setBackgroundResource(R.drawable.expression_add_selected);
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addClickListener != null) {
                        addClickListener.onClick(v);
                    }
                }
            });
        } else {
            if (selectMode) {
                viewHolder.clickedImage.setVisibility(View.VISIBLE);
                viewHolder.clickedImage.setImageResource(selectedPositions.contains(position) ? R.mipmap.expression_clicked : R.mipmap.expression_not_clicked);
            } else {
                viewHolder.clickedImage.setVisibility(View.GONE);
            }
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode) {
                        // Uses the position captured at bind time. The (Integer) cast makes remove
                        // drop that value rather than the entry at that index: removing 3 from [7,
                        // 3] gives [7] instead of failing on index 3.
                        if (selectedPositions.contains(position)) {
                            selectedPositions.remove((Integer) position);
                            viewHolder.clickedImage.setImageResource(R.mipmap.expression_not_clicked);
                        } else {
                            viewHolder.clickedImage.setImageResource(R.mipmap.expression_clicked);
                            selectedPositions.add(position);
                        }
                        // There is no null check on selectionListener, so it must be set before
                        // select mode is turned on.
                        selectionListener.onSelectionChanged();
                    }
                }
            });
            ImageLoader.loadUrlAsBitmapWithPlaceholder(viewHolder.expressionImage.getContext(), ImageUtil.getAbsoluteImageUrl(faces.get(position).getFaceUrl()), viewHolder.expressionImage, MediaConstants.defaultRectPictureRes);
        }

    }

    @Override
    public int getItemCount() {
        return faces.size() + 1;
    }

    class ExpressionViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView expressionImage;
        ImageView clickedImage;

    	public ExpressionViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            expressionImage = (ImageView) this.rootView.findViewById(R.id.iv_expression);
            clickedImage = (ImageView) rootView.findViewById(R.id.iv_clicked);
            // Once itemSize is known, new holders are sized directly; before that, a layout
            // listener makes the first tiles square.
            if(itemSize!=-1){
            	itemView.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
            }else{
	            rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
	                @Override
	                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
	                    // Runs on every layout but only acts while width and height differ. A
	                    // 120-pixel-wide tile gets height 120, itemSize becomes 120, and the image
	                    // height is set to match.
	                    if (v.getWidth() != v.getHeight()) {
	                        ViewGroup.LayoutParams layout = v.getLayoutParams();
	                        layout.height = v.getWidth();
	                        itemSize=layout.height;
	                        v.setLayoutParams(layout);
	
	                        ViewGroup.LayoutParams layoutParams = expressionImage.getLayoutParams();
	                        layoutParams.height = itemSize;
	                        expressionImage.setLayoutParams(layoutParams);
	                    }
	                }
	            });
            }
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

}

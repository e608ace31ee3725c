/*
 * Lets the user write a new comment on a discussion or edit an existing one, optionally with a
 * picture from the camera or the gallery, and returns the posted comment to the caller.
 * initComponents reads the user's key and, in edit mode, fills the text box from the former
 * comment's body, while onActivityResult decodes a chosen picture into picture and photoPath.
 * Tapping the finish text runs postCom, which either uploads the picture through postPhoto and
 * then posts the text, or posts the text directly. Network work runs on plain threads and reports
 * back through mHandler, which closes the progress dialog and then returns the result, shows an
 * error, or goes on to postComment after an upload.
 */
package com.android.telvara;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.telvara.model.Comment1;
import com.android.telvara.util.AsyncBitmapLoader;
import com.android.telvara.util.AsyncBitmapLoader.ImageCallBack;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.HttpUtils.FormFile;
import com.android.tataufo.util.IOUtil;
import com.android.tataufo.util.RequestUtil;
import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnLeftButtonClickListener;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnRightTextClickListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PostCommentActivity extends BaseActivity {
    /**
     * Request codes for onActivityResult; the camera request returns no path of its own, so the
     * image is read from the file already named in photoPath.
     */
    private static final int REQUEST_FROM_CAMERA = 0X000A;
    private static final int REQUEST_FROM_FILE = 0X0014;

    /**
     * Extra key under which the new or edited Comment1 goes back to the caller, together with
     * result code 10.
     */
    public static String PUBED_RESULT="pubed_result";
    /**
     * Message codes handled by mHandler; POST_SUCCESS carries a Comment1 and PUB_PHOTO_COMPLETED
     * carries the uploaded image's pk as msg.obj.
     */
    private static final int POST_SUCCESS = 0X0001;
    private static final int POST_FAIL = 0X0002;
    private static final int PUB_PHOTO_COMPLETED=0X0014;
    private static final int PUB_PHOTO_FAILED=0X001E;
    private MyCustomButtonTitleWidget comment_edit_title;
    private ImageView takephoto_camera;
    private ImageView takephoto_book;
    EditText comment_content;
    private SharedPreferences sp;
    /**
     * Filled by getUserInfos from the "userinfo" preferences, with -100 when no user id is stored.
     */
    private Long userID;
    String private_key;
    /**
     * Path of the captured or picked image; postCom uploads the picture only when both this and
     * picture are set.
     */
    String photoPath;
    private ImageView picImage;
    private Bitmap picture;
    private AsyncBitmapLoader asyncBitmapLoader;
    private String user_email,user_name;
    Comment1 formerComment=null;//编辑评论需要
    long discussion_id;//评论到哪个话题id
    /**
     * First image URL found in the edited comment's body, kept aside so the image tag can be added
     * back after the user edits the text.
     */
    private String formerImageUrl=null;
    /**
     * Created during field initialisation while the activity is built, so its messages run on the
     * main thread, where the views and finish may be touched.
     */
    Handler mHandler=new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Runs for every message, pairing with the showProgressDialog in postComment or
            // postPhoto; after an upload the dialog closes here and postComment opens a new one.
            closeProgressDialog();
            switch(msg.what)
            {
                case POST_SUCCESS:
                    Comment1 temp=(Comment1) msg.obj;
                    Intent intent = new Intent();
                    intent.putExtra(PUBED_RESULT, temp);
                    setResult(10, intent);
                    finish();
                    break;
                case POST_FAIL:
                    Toast.makeText(PostCommentActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
                case PUB_PHOTO_COMPLETED:
                    // The body is read when the upload finishes, so text typed during the upload
                    // is included, and the picture pk goes along as url_pk.
                    String guest_comment=comment_content.getText().toString();
                    String url_pk=msg.obj.toString();
                    postComment(guest_comment, formerComment, url_pk);
                    break;
                case PUB_PHOTO_FAILED:
                    Toast.makeText(PostCommentActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    @Override
    public void loadContentView() {
        setContentView(R.layout.guest_comment);
    }

    @Override
    public void initComponents() {
        // Must run first: postCom and the upload threads read private_key, which stays null if no
        // key is stored.
        getUserInfos();
        comment_edit_title=(MyCustomButtonTitleWidget)findViewById(R.id.comment_edit_title);
        StringBuilder sb=new StringBuilder();
        // Cache folder for loaded images, telvara/history under external storage, handed to the
        // bitmap loader.
        sb.append(Environment.getExternalStorageDirectory()).append(File.separator).append("telvara").append(File.separator).append("history").append(File.separator);
        asyncBitmapLoader=new AsyncBitmapLoader(sb.toString());
        SharedPreferences sp=getSharedPreferences("userinfo",Context.MODE_PRIVATE);
        user_email=sp.getString("useremail", "");
        user_name=sp.getString("user_garden_name", "");
        // A null extra means a new comment; otherwise the comment is edited, the title changes and
        // the tool bar is hidden.
        formerComment=(Comment1) getIntent().getSerializableExtra("key_comment");
        RelativeLayout layout_tool_bar=(RelativeLayout) findViewById(R.id.layout_tool_bar);
        if(formerComment!=null){
            comment_edit_title.SetTitleText("编辑评论");
            layout_tool_bar.setVisibility(View.GONE);
        }else{
            comment_edit_title.SetTitleText("发表评论");
        }
        picImage=(ImageView)findViewById(R.id.pic_iamge);
        // Thread id used in the new-comment URL; it is -1 when the caller passes no
        // key_discussion_id.
        discussion_id=getIntent().getLongExtra("key_discussion_id", -1);
        takephoto_book=(ImageView) findViewById(R.id.takephoto_book);
        takephoto_camera=(ImageView) findViewById(R.id.takephoto_camera);
        comment_content=(EditText) findViewById(R.id.comment_content);
        comment_edit_title.SetLeftButton(R.drawable.exit, new OnLeftButtonClickListener() {

            @Override
            public void onClick(View v) {
                exitWay();
            }
        });
        comment_edit_title.SetRightText("完成", new OnRightTextClickListener() {

            @Override
            public void onClick(View v) {
                // Blank text is refused here, so postCom never runs with an empty body from this
                // button.
                if(TextUtils.isEmpty(comment_content.getText().toString())){
                    Toast.makeText(PostCommentActivity.this, "请输入内容！", Toast.LENGTH_SHORT).show();
                }else{
                    postCom();
                }

            }
        });
        if(formerComment!=null){
            // The body is stored with br tags, which are removed in the three spellings the code
            // knows before the text is shown for editing.
            String comt = formerComment.getBody().replaceAll("<br>", "").replaceAll("<br >", "").replaceAll("<br/>", "");
            comment_content.setText(comt);
            comment_content.setSelection(comt.length());
            List<String> imgs=Util.getImgSrc(formerComment.getBody());
            // When the body holds an image, the text box gets the body without img tags and the
            // first image's URL goes into formerImageUrl and the preview.
            if(imgs.size()>0){
                // Removes each img tag with a src attribute, e.g. "Hi<img src='a.png'>" becomes
                // "Hi".
                String formerCommentContent=formerComment.getBody().replaceAll("<img[^<>]*?\\ssrc=['\"]?(.*?)['\"].*?>", "").trim();
                comment_content.setText(formerCommentContent.replaceAll("<br>", "").replaceAll("<br >", "").replaceAll("<br/>", ""));
                comment_content.setSelection(formerCommentContent.replaceAll("<br>", "").replaceAll("<br >", "").replaceAll("<br/>", "").length());
                formerImageUrl=imgs.get(0).toString();
                asyncBitmapLoader.loadBitmap(picImage, imgs.get(0).toString(), new ImageCallBack() {
                    @Override
                    public void imageLoad(ImageView imageView, Bitmap bitmap) {
                        // The preview is only set when the loader returns a bitmap; otherwise the
                        // image view is left unchanged.
                        if(bitmap!=null){
                            imageView.setImageBitmap(bitmap);}
                    }
                });
            }else{
                comment_content.setText(formerComment.getBody().replaceAll("<br>", "").replaceAll("<br >", "").replaceAll("<br/>", ""));
                comment_content.setSelection(formerComment.getBody().replaceAll("<br>", "").replaceAll("<br >", "").replaceAll("<br/>", "").length());
            }
        }
    }

    @Override
    public void addListeners() {
        takephoto_book.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the gallery picker; the result comes back in onActivityResult as
                // REQUEST_FROM_FILE.
                getPhotoformExitedFile(-1);
            }
        });
        takephoto_camera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String sdcard = Environment.getExternalStorageDirectory().toString();
                String dir = File.separator + "telvara" + File.separator;
                // A timestamp to the second names the photo file, kept in photoPath so
                // onActivityResult can decode what the camera writes to EXTRA_OUTPUT.
                String filename = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                String path = sdcard + dir + filename + ".png";
                File file = new File(path);
                photoPath = path;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intent, REQUEST_FROM_CAMERA);

            }
        });
    }

    @Override
    public void doProgress() {

    }

    final void getPhotoformExitedFile(int orientation) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        this.startActivityForResult(intent, REQUEST_FROM_FILE);
    }

    private void getUserInfos() {
        sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        userID = sp.getLong("userid", -100);
        private_key = sp.getString("userkey", null);
    }

    final void postCom(){
        // Three cases: a new picture is uploaded first; else an edited comment keeps its former
        // image by re-adding the tag; else only the text is sent.
        if (picture!=null && photoPath!=null) {
            postPhoto(picture,photoPath,"https://img.campus-app.example/image/upload/");
        }else if(formerImageUrl!=null&&!TextUtils.isEmpty(formerImageUrl)){
            // The edited comment's image was taken out of the text for editing; its tag goes back
            // after the text.
            postComment(comment_content.getText().toString()+"<img src=\""+formerImageUrl+"\">", formerComment, null);
        }else{
            postComment(comment_content.getText().toString(), formerComment, null);
        }
    }
    final void postComment(final String guest_comment,final Comment1 former,final String url_pk){
        // The dialog stays up until mHandler gets POST_SUCCESS or POST_FAIL from the thread below.
        showProgressDialog();
        new Thread(){
            public void run(){
                long key = (System.currentTimeMillis()/1000);
                StringBuffer url=new StringBuffer();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // A null former posts a new comment to the discussion's thread; otherwise the
                // existing post is updated by its pk.
                if(former==null){
                    //新增评论
                    url.append("https://api.campus-app.example/forum/thread/"+discussion_id+"/post/new/");
                    params.add(new BasicNameValuePair("privatekey", private_key));
                    params.add(new BasicNameValuePair("body", guest_comment));
                    // The uploaded image is attached as imageset only for new comments and only
                    // when a pk came back.
                    if(url_pk!=null&&!"".equals(url_pk)){
                        params.add(new BasicNameValuePair("imageset", url_pk));
                    }
                }else{
                    //编辑评论
                    url.append("https://api.campus-app.example/forum/post/"+former.getPk()+"/");
                    params.add(new BasicNameValuePair("privatekey", private_key));
                    params.add(new BasicNameValuePair("body", guest_comment));
                }

                String result="";
                if(former==null){
                    // On success the reply's data.post object is turned into a Comment1 by Gson
                    // and handed back through POST_SUCCESS.
                    result=RequestUtil.postWithMapString(url.toString(), params);
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(result);
                        Comment1 bo=new Gson().fromJson(obj.getJSONObject("data").getJSONObject("post").toString(), Comment1.class);
                        Message msg=Message.obtain();
                        msg.what=POST_SUCCESS;
                        msg.obj=bo;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(POST_FAIL);
                    }

                }else{
                    // Edits are sent as a PUT; the reply's data field is a plain string, not a
                    // post object.
                    result=RequestUtil.doHttpPut2(url.toString(), params);
                    try {
                        JSONObject obj = new JSONObject(result);
                        String temp=obj.getString("data");
                        // The four checks cover every letter case of "ok", so "OK" or "Ok"
                        // anywhere in data counts as success.
                        if(temp.contains("ok")||temp.contains("OK")||temp.contains("oK")||temp.contains("Ok")){
                            // The sent body is written back into the caller's object, so it no
                            // longer holds the former line breaks; an image tag stays.
                            former.setBody(guest_comment);
                            Message msg=Message.obtain();
                            msg.what=POST_SUCCESS;
                            msg.obj=former;
                            mHandler.sendMessage(msg);
                        }else{
                            mHandler.sendEmptyMessage(POST_FAIL);
                        }
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(POST_FAIL);
                    }
                }
            }
        }.start();
    }

    private void postPhoto(final Bitmap photo,final String actual_file,final String url) {
        showProgressDialog();
        new Thread(){
            public void run(){
                byte[] bytes = null;
                if (photo != null) {
                    // The decoded picture is compressed at quality 100; the file is read only when
                    // no bitmap is given.
                    bytes = IOUtil.getBytesFromBitmap(photo, 100);
                } else {
                    bytes = IOUtil.getBytesFromFile(new File(actual_file));
                }
                StringBuilder sb=new StringBuilder();
                sb.append(Environment.getExternalStorageDirectory());
                sb.append(File.separator+"telvara"+File.separator);
                sb.append(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                try
                {
                    // Every branch appends ".png", so the upload name is always a timestamp with
                    // that ending under telvara.
                    if(actual_file.indexOf(".")==-1){
                        sb.append(".png");
                    }else{
                        actual_file.split("\\.");
                        sb.append(".png");
                    }
                }catch (Exception e) {
                    sb.append(".png");
                }
                // The bytes go in the form field "image_file" with the given name and content
                // type.
                FormFile formile = new FormFile(sb.toString(), bytes,"image_file", "image/jpeg");

                final Map<String, String> params = new HashMap<String, String>();
                params.put("privatekey", private_key);

                // The server is expected to reply with data.pk; reading that pk is what marks the
                // upload as done.
                String pic_info = HttpUtils.postWithFile(url, params, formile);
                try {
                    JSONObject object = new JSONObject(pic_info);
                    object = object.getJSONObject("data");
                    String pic_pk = object.getString("pk");
                    Message  msg=Message.obtain();
                    msg.what=PUB_PHOTO_COMPLETED;
                    msg.obj=pic_pk;
                    mHandler.sendMessage(msg);

                }catch (Exception e) {
                    // Any failure here, including a reply without data.pk, stops the post: only a
                    // toast is shown and the text is not sent.
                    mHandler.sendEmptyMessage(PUB_PHOTO_FAILED);
                }
            }
        }.start();
    }
    final void exitWay() {
        // Nothing typed means nothing to lose, so the screen closes at once; otherwise
        // Util.makeSureToExit takes over.
        if (TextUtils.isEmpty(comment_content.getText().toString())) {
            finish();
        } else {
            Util.makeSureToExit(PostCommentActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same path as the title's exit button.
        exitWay();
    }
    @Override
    protected void onPause() {
        // Tells the analytics agent the page left the screen, matching the onResume call below.
        MobclickAgent.onPause(this);
        super.onPause();
    }
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera branch does not need data, since the picture is read from photoPath.
        if ( requestCode == REQUEST_FROM_CAMERA&&resultCode == Activity.RESULT_OK)
        {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, the decode fills only outWidth and outHeight and
            // returns no bitmap.
            picture=BitmapFactory.decodeFile(photoPath, options);
            options.inJustDecodeBounds = false;
            // Aims for a width near 650 px: a 1950 px wide photo gives 1950/650 = 3 and
            // inSampleSize 3, while a 600 px one gives 0, which becomes 1.
            int scale = (int)(options.outWidth/(float)650);
            options.inSampleSize = (scale <= 0) ? 1 : scale;
            picture=BitmapFactory.decodeFile(photoPath, options);
            picImage.setImageBitmap(picture);
        }

        // A gallery result with no data is ignored, and super is only called when data exists.
        if (data != null) {
            if (requestCode==REQUEST_FROM_FILE) {
                Uri uri = data.getData();
                ContentResolver resolver = getContentResolver();
                InputStream stream = null;
                Cursor cursor = null;
                try {
                    stream = resolver.openInputStream(uri);
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    picture=BitmapFactory.decodeStream(stream,null,options);
                    options.inJustDecodeBounds = false;
                    int scale = (int)(options.outWidth/(float)650);
                    options.inSampleSize = (scale <= 0) ? 1 : scale;
                    // The bounds pass used up the first stream, so it is closed and a fresh one is
                    // opened for the real decode.
                    if (stream != null) {
                        stream.close();
                    }
                    stream = resolver.openInputStream(uri);
                    picture=BitmapFactory.decodeStream(stream,null,options);
                    picImage.setImageBitmap(picture);

                    // The content URI stands in for the path when the provider gives none, since
                    // the upload sends the decoded picture.
                    photoPath=uri.toString();
                    cursor = resolver.query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // The DATA column gives a file path. postCom needs a path before it will
                        // upload the picture.
                        int dataIndex = cursor.getColumnIndex(android.provider.MediaStore.Images.ImageColumns.DATA);
                        if (dataIndex >= 0 && cursor.getString(dataIndex) != null) {
                            photoPath=cursor.getString(dataIndex);
                        }
                    }
                } catch (final Exception e) {

                } finally {
                    // Both the cursor and the stream are closed whether or not reading failed.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

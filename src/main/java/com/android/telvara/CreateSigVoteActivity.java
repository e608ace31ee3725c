/*
 * Runs the screen for composing a vote: a subject of up to 100 characters, two to ten options, up
 * to nine pictures, an end date and an anonymity toggle. initComponents binds the fixed view
 * arrays and sets the default end time, and addListeners wires the title buttons, the add-option
 * row and the date picker. Chosen pictures come back through onActivityResult (request code 44) or
 * handler messages; each is downsampled, JPEG-compressed and stored in bitmapList alongside its
 * path in picturePaths, while refreshPictures redraws the nine slots from picturePaths. Submitting
 * checks the subject and options, raises the uploading flag and hands a SubmitVoteTask to
 * TaskExecutor; saved state keeps only paths and gallery data and replays them through
 * onActivityResult.
 */
package com.android.telvara;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.telvara.model.CustomGallery;
import com.android.tataufo.util.BitmapCompressor;
import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.TaskExecutor;
import com.android.tataufo.util.HttpUtils.UploadImage;
import com.android.telvara.model.Action;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.lib.core.model.vote.VoteItem;
import com.lib.core.upload.Attachment;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CreateSigVoteActivity extends BaseActivity {
    /**
     * The activity itself, used as the Context for toasts and the date picker dialog.
     */
    Context context = CreateSigVoteActivity.this;
    private MyCustomButtonTitleWidget titleWidget;

    EditText subjectEdit;
    LinearLayout addItemLayout;
    String intentExtra;
    /**
     * Compressed uploads, meant to sit index-for-index with picturePaths, because the delete
     * handlers remove the same index from both lists.
     */
    List<UploadImage> bitmapList = new ArrayList<UploadImage>();

    /**
     * Passed to the picture chooser under "addpictures" and carried across saved state.
     */
    ArrayList<CustomGallery> galleryData = new ArrayList<CustomGallery>();
    /**
     * Saved and restored under the empty key; initComponents sets its sdcardPath.
     */
    private CustomGallery selectedGallery = new CustomGallery();
    private TextView pictureCountText;


    /**
     * The three arrays below each hold nine entries, and the index is the picture slot, matching
     * the index in picturePaths.
     */
    private ImageView[] thumbnailViews = null;
    private ImageView[] deleteViews = null;
    private RelativeLayout[] pictureLayouts = null;

    private RelativeLayout voteTimeLayout;
    TextView endTimeView;
    ToggleButton anonymousButton;

    /**
     * The ten option rows; only the first optionCount are visible and read, and optionCount starts
     * at minOptions and grows by one per tap on the add row.
     */
    View[] itemViews = null;
    private TextView[] optionInputs = null;
    private final int minOptions = 2;
    private final int maxOptions = 10;
    int optionCount = minOptions;

    /**
     * Scratch list that collectOptions clears and refills on each call.
     */
    private ArrayList<String> optionTexts = new ArrayList<String>();
    List<String> picturePaths;
    VoteItem[] voteItems;
    Attachment[] attachments;

    /**
     * The end time in Calendar fields; endMonth is zero-based, so the display adds one.
     */
    int endYear;
    int endMonth;
    int endDay;
    int endHour;
    int endMinute;

    /**
     * End time as seconds since the epoch, recomputed whenever the date is picked.
     */
    int endTimeSeconds;

    /**
     * Set once a submit starts; further taps on the submit button return early and handler
     * messages are dropped.
     */
    boolean uploading = false;
    /**
     * A message with what 0 carries a file path; it appends the path, decodes a scaled bitmap into
     * the slot at the new last index, queues its compressed upload and then redraws every slot.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog is dismissed before the uploading check, so it closes even when
            // the message itself is ignored.
            dismissProgressDialog();
            if(uploading)
                return;
            switch(msg.what){
                case 0:
                    String path = (String) msg.obj;
                    picturePaths.add(path);
                    // The new path's index, also captured by the delete listener below.
                    int position = picturePaths.size() - 1;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels,
                    // which the scale below needs.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    // Scales the longer side toward 600: 4000x3000 gives 4000/600 = 6.67,
                    // truncated to 6; a 500x400 image gives 0, clamped to 1 below.
                    int radio = (int) (Math.max(options.outHeight, options.outWidth)/600f);
                    if(radio<=0){
                        radio = 1;
                    }
                    options.inSampleSize = radio;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    options.inJustDecodeBounds = false;
                    try{
                        Bitmap bitmap = BitmapFactory
                                .decodeFile(path, options);
                        if (bitmap != null) {
                            pictureLayouts[position].setVisibility(View.VISIBLE);
                            pictureLayouts[position].setClickable(false);
                            thumbnailViews[position].setImageBitmap(bitmap);
                            deleteViews[position].setVisibility(View.VISIBLE);
                            deleteViews[position].setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    picturePaths
                                            .remove(position);
                                    refreshPictures();
                                }
                            });
                            // JPEG at quality 80; this upload is named by its path, whereas
                            // onActivityResult names uploads by the current time in milliseconds.
                            byte[] data = BitmapCompressor.compress(bitmap, 80);
                            UploadImage image = new UploadImage(path, data, path,
                            "image/jpeg");
                            bitmapList.add(image);
                        }
                    } catch(OutOfMemoryError err){}
                    refreshPictures();
                    break;
            }

        }

    };

    /**
     * Rebuilds all nine slots from picturePaths: slots below the count show a thumbnail and a
     * delete button, the slot at the count becomes the add tile that opens the chooser, and the
     * rest are hidden. With three paths, slots 0 to 2 show images, slot 3 is the add tile, slots 4
     * to 8 are gone and the caption shows 6 left.
     */
    final void refreshPictures(){
        for (int i = 0; i < 9; i++) {
            if (i < picturePaths.size()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(picturePaths.get(i), options);
                // A shorter side under 600 is decoded at half size; larger images are capped near
                // 64<<10 = 65536 pixels, so 1200x1600 gives ceil(sqrt(1920000/65536)) = 6, which
                // sampleSizeFor rounds up to 8, decoding to 150x200.
                if(Math.min(options.outHeight, options.outWidth)<600) {
                    options.inSampleSize = 2;
                } else
                    options.inSampleSize = sampleSizeFor(options, -1, 64<<10);
                options.inJustDecodeBounds = false;
                // Effectively final copy of i for the listener below.
                int position = i;
                try{
                    Bitmap bitmap = BitmapFactory
                            .decodeFile(picturePaths.get(i), options);
                    if (bitmap != null) {
                        pictureLayouts[i].setVisibility(View.VISIBLE);
                        pictureLayouts[i].setClickable(false);
                        thumbnailViews[i].setImageBitmap(bitmap);
                        deleteViews[i].setVisibility(View.VISIBLE);
                        deleteViews[i].setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Removing the same index from both lists keeps paths and uploads
                                // aligned; the redraw then shifts later pictures down one slot.
                                picturePaths
                                        .remove(position);
                                bitmapList.remove(position);
                                refreshPictures();
                            }
                        });
                    }
                } catch (OutOfMemoryError err){}

            } else if (i == picturePaths.size()){
                pictureLayouts[i].setVisibility(View.VISIBLE);
                pictureLayouts[i].setClickable(true);
                pictureLayouts[i].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Action.ACTION_MULTIPLE_PICK);
                        intent.putExtra("addpictures",
                                galleryData);
                        // Request code 44 is the one onActivityResult accepts.
                        startActivityForResult(intent, 44);
                    }
                });
                deleteViews[i].setVisibility(View.GONE);
                thumbnailViews[i].setImageResource(R.drawable.image_add);
            } else {
                pictureLayouts[i].setVisibility(View.GONE);
            }
        }
        pictureCountText.setText(getString(R.string.vote_upload_pic_info, 9 - picturePaths.size()));
    }

    /**
     * Reads the first optionCount inputs, trims them and skips blank ones, then numbers the rest
     * from 1 in order: rows "A", "", "B" give ids 1 and 2 for A and B. Fewer than two non-blank
     * options shows a toast and returns null; otherwise the array is also kept in voteItems.
     */
    final VoteItem[] collectOptions(){
        optionTexts.clear();
        for(int i = 0 ; i < optionCount ; i++){
            String input = optionInputs[i].getText().toString().trim();
            if(CommonUtils.isNotEmpty((CharSequence) input)){
                optionTexts.add(input);
            }
        }
        int cnt = optionTexts.size();
        if(cnt >= 2){
            voteItems = new VoteItem[cnt];
            for(int i = 0 ; i < cnt ; i++){
                VoteItem item = new VoteItem();
                item.id = i + 1;
                item.content = optionTexts.get(i);
                voteItems[i] = item;
            }
            return voteItems;
        } else {
            Toast.makeText(context, "请输入至少两个选项！", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Only the subject is checked: with an empty subject the screen finishes at once even if
     * options or pictures were entered, otherwise a discard dialog appears.
     */
    final void confirmExit(){
        if(!TextUtils.isEmpty(subjectEdit.getText().toString()))
            CommonUtils.showDiscardDialog(CreateSigVoteActivity.this, titleWidget);
        else
            finish();
    }
    /**
     * Rounds computeSampleSize's result: up to 8 it goes up to the next power of two (3 becomes 4,
     * 5 becomes 8); above 8 it goes up to the next multiple of 8 (9 becomes 16, 17 becomes 24).
     */
    public  int sampleSizeFor(BitmapFactory.Options opts, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleSize(opts, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * Shows the progress dialog first, then runs the upload task off the UI thread with the
     * trimmed subject.
     */
    protected void submitVote(String content) {
        showProgressDialog();
        TaskExecutor.getInstance().execute(new SubmitVoteTask(this, content));
    }

    /**
     * initialSize is ceil(sqrt(width*height/maxNumOfPixels)), or 1 when that cap is -1; lowerBound
     * is the smaller of each side divided by minSideLength, or 128 when that is -1. With
     * minSideLength -1, as refreshPictures passes, every branch returns initialSize.
     */
    public int computeSampleSize(BitmapFactory.Options options,
                                             int minSideLength, int maxNumOfPixels) {
        int initialSize = 0;
        double w = options.outWidth;
        double h = options.outHeight;
        if (maxNumOfPixels == -1)
            initialSize=1;
        else{
            initialSize = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        }
        int lowerBound = minSideLength == -1 ? 128 : (int) Math.min(
                Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        if (lowerBound < initialSize) {
            // return the larger one when there is no overlapping zone.
            return initialSize;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return initialSize;
        } else {
            return lowerBound;
        }
    }

    @Override
    public void initComponents() {
        intentExtra = getIntent().getStringExtra("");
        selectedGallery.sdcardPath = "addpictures" ;
        titleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.vote_title);
        titleWidget.setTitle("");
        subjectEdit = (EditText)findViewById(R.id.vote_subject);
        subjectEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});//限制长度100
        itemViews = new View[]{
                findViewById(R.id.item0),
                findViewById(R.id.item1),
                findViewById(R.id.item2),
                findViewById(R.id.item3),
                findViewById(R.id.item4),
                findViewById(R.id.item5),
                findViewById(R.id.item6),
                findViewById(R.id.item7),
                findViewById(R.id.item8),
                findViewById(R.id.item9)};
        // Inputs exist for all ten rows, so rows revealed later need no setup; the hint numbers
        // each row from 1.
        optionInputs = new TextView[maxOptions];

        for(int i = 0 ; i < maxOptions ; i++){
            optionInputs[i] = (EditText) itemViews[i].findViewById(R.id.vote_value);
            optionInputs[i].setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});//限制长度
            optionInputs[i].setHint(getString(R.string.vote_item, i + 1));
        }
        addItemLayout = (LinearLayout)findViewById(R.id.add_item);
        voteTimeLayout = (RelativeLayout) findViewById(R.id.vote_time);
        endTimeView = (TextView)findViewById(R.id.end_time);
        // The default end is one day from now at the current time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endDay = calendar.get(Calendar.DATE);
        endHour = calendar.get(Calendar.HOUR_OF_DAY);
        endMinute = calendar.get(Calendar.MINUTE);
        StringBuffer buffer = new StringBuffer();
        // Year, one-based month, day and hour are joined without separators; minutes are
        // zero-padded, so hour 9 and minute 5 end in "9:05".
        buffer.append(endYear + "" + (endMonth + 1) + "")
                .append(endDay + "")
                .append(endHour + ":");
        if (endMinute < 10)
            buffer.append("0" + endMinute);
        else
            buffer.append(endMinute);
        endTimeView.setText(buffer.toString());
        // The default keeps the current seconds; a picked date later resets seconds to zero.
        endTimeSeconds = (int) (calendar.getTimeInMillis()/1000);
        anonymousButton = (ToggleButton) findViewById(R.id.anonymous_button);

        // Created here, so refreshPictures, handler messages and the restore path in onCreate all
        // need initComponents to have run first.
        picturePaths = new ArrayList<String>();
        pictureCountText = ((TextView) findViewById(R.id.picture_num_metion));

        thumbnailViews = new ImageView[]{
                ((ImageView) findViewById(R.id.image_choosed_discussion1)),
                ((ImageView) findViewById(R.id.image_choosed_discussion2)),
                ((ImageView) findViewById(R.id.image_choosed_discussion3)),
                ((ImageView) findViewById(R.id.image_choosed_discussion4)),
                ((ImageView) findViewById(R.id.image_choosed_discussion5)),
                ((ImageView) findViewById(R.id.image_choosed_discussion6)),
                ((ImageView) findViewById(R.id.image_choosed_discussion7)),
                ((ImageView) findViewById(R.id.image_choosed_discussion8)),
                ((ImageView) findViewById(R.id.image_choosed_discussion9))
        };

        deleteViews = new ImageView[]{
                ((ImageView) findViewById(R.id.image_delete_discussion1)),
                ((ImageView) findViewById(R.id.image_delete_discussion2)),
                ((ImageView) findViewById(R.id.image_delete_discussion3)),
                ((ImageView) findViewById(R.id.image_delete_discussion4)),
                ((ImageView) findViewById(R.id.image_delete_discussion5)),
                ((ImageView) findViewById(R.id.image_delete_discussion6)),
                ((ImageView) findViewById(R.id.image_delete_discussion7)),
                ((ImageView) findViewById(R.id.image_delete_discussion8)),
                ((ImageView) findViewById(R.id.image_delete_discussion9))
        };

        pictureLayouts = new RelativeLayout[]{
                ((RelativeLayout) findViewById(R.id.parent_layout_discussion1)),
                ((RelativeLayout) findViewById(R.id.parent_layout_discussion2)),
                ((RelativeLayout) findViewById(R.id.parent_layout_discussion3)),
                ((RelativeLayout) findViewById(R.id.parent_layout_discussion4)),
                ((RelativeLayout) findViewById(R.id.parent_layout_discussion5)),
                ((RelativeLayout) findViewById(R.id.parent_layout_discussion6)),
                ((RelativeLayout) findViewById(R.id.parent_layout_discussion7)),
                ((RelativeLayout) findViewById(R.id.parent_layout_discussion8)),
                ((RelativeLayout) findViewById(R.id.parent_layout_discussion9))
        };
        // With no pictures, slot 0 becomes the add tile, the other slots are hidden and the
        // caption shows 9.
        refreshPictures();
    }

    @Override
    public void loadContentView() {
        setContentView(R.layout.create_sig_vote_activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the chooser's request code 44 with data is handled; every
        // other result goes straight to super.
        if (requestCode == 44 && resultCode == RESULT_OK && null != data) {
            List<String> imagesChosedPath = (List<String>) data
                    .getSerializableExtra("imageChoosed");
            int startPosition = picturePaths.size();
            if(imagesChosedPath != null){
                // Fills slots from the current count and stops at nine in total: with seven
                // pictures and four chosen, only the first two land in slots 7 and 8 and the rest
                // are dropped.
                for(int i = 0, position = startPosition ; i < imagesChosedPath.size() && position<9; i++, position++){
                    if(imagesChosedPath.get(i) != null){
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagesChosedPath.get(i),
                                options);
                        int radio = (int) (Math.max(options.outHeight, options.outWidth) / 600f);
                        if (radio <= 0) {
                            radio = 1;
                        }
                        options.inSampleSize = radio;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        options.inJustDecodeBounds = false;
                        // Copy of position captured by the delete listener.
                        int p = position;
                        try{
                            Bitmap bitmap = BitmapFactory
                                    .decodeFile(imagesChosedPath.get(i), options);
                            if (bitmap != null) {
                                thumbnailViews[p].setImageBitmap(bitmap);
                                deleteViews[p].setImageResource(R.drawable.delete_picture);
                                deleteViews[p].setVisibility(View.VISIBLE);

                                deleteViews[p].setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        picturePaths
                                                .remove(p);
                                        bitmapList.remove(p);
                                        refreshPictures();
                                    }
                                });
                                byte[] jpgData = BitmapCompressor.compress(bitmap, 80);
                                UploadImage image = new UploadImage(imagesChosedPath.get(i), jpgData, System.currentTimeMillis()+"",
                                        "image/jpeg");
                                bitmapList.add(image);
                                // The path is appended only after its bitmap decoded, so a failed
                                // decode does not count toward the nine.
                                picturePaths.add(imagesChosedPath.get(i));
                                pictureLayouts[p].setVisibility(View.VISIBLE);
                                pictureLayouts[p].setClickable(false);
                            }
                        } catch (OutOfMemoryError err){}
                    }
                }

                // After the batch, the first free slot becomes the add tile, unless all nine are
                // filled.
                if (picturePaths.size() < 9) {
                    thumbnailViews[picturePaths.size()].setImageResource(R.drawable.image_add);
                    pictureLayouts[picturePaths.size()].setVisibility(View.VISIBLE);
                    pictureLayouts[picturePaths.size()].setClickable(true);
                    pictureLayouts[picturePaths.size()]
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Action.ACTION_MULTIPLE_PICK);
                                    intent.putExtra("addpictures",
                                            galleryData);
                                    startActivityForResult(intent, 44);
                                }
                            });
                    deleteViews[picturePaths.size()].setVisibility(View.GONE);
                }
                pictureCountText.setText(getString(R.string.vote_upload_pic_info, 9 - picturePaths.size()));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            // Only the paths are saved: the pictures are read and compressed again as when the
            // chooser hands them back, which also fills their slots.
            if(savedInstanceState.getSerializable("imagechoosed") != null)
                onActivityResult(44, RESULT_OK, new Intent().putExtra("imageChoosed", savedInstanceState.getSerializable("imagechoosed")));
            // Gallery data is restored after the pictures are replayed, ready for the next chooser
            // launch.
            if(savedInstanceState.getSerializable("dataTChoosed") != null)
                galleryData = (ArrayList<CustomGallery>) savedInstanceState.getSerializable("dataTChoosed");
            if(savedInstanceState.getSerializable("") != null)
                selectedGallery = (CustomGallery) savedInstanceState.getSerializable("");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Umeng analytics session tracking is paired here with onResume.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The pictures' compressed bytes are left out, as they would overflow the saved state.
        outState.putSerializable("imagechoosed", (Serializable) picturePaths);
        // galleryData and selectedGallery are saved alongside the paths and read back in onCreate
        // under the same keys.
        outState.putSerializable("dataTChoosed", galleryData);
        outState.putSerializable("", selectedGallery);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void doProgress() {
    }

    @Override
    public void addListeners() {
        // The back arrow runs the same exit check as the system back key.
        titleWidget.setLeftButton(R.drawable.head_back1, new MyCustomButtonTitleWidget.OnButtonClickListener() {
            @Override
            public void onClick() {
                confirmExit();
            }
        });
        // Submit requires a trimmed, non-empty subject and at least two options; uploading is set
        // before the task starts, so repeated taps are ignored.
        titleWidget.setRightButton("", new MyCustomButtonTitleWidget.OnButtonClickListener() {
            @Override
            public void onClick() {
                if(uploading)
                    return;
                if(TextUtils.isEmpty(subjectEdit.getText().toString().trim())) {
                    Toast.makeText(context, "主题不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                voteItems = collectOptions();
                if(voteItems == null){
                    return;
                }
                uploading = true;
                submitVote(subjectEdit.getText().toString().trim());
            }
        });

        // Enables title button 1 whenever the raw subject is non-empty; a subject of only spaces
        // enables it, but submit then rejects it after trimming.
        subjectEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                titleWidget.setCustomButtonEnable(1,
                        (!TextUtils.isEmpty(s.toString())));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Each tap reveals the next hidden row; going from 2 to 10 takes eight taps, and the
        // eighth also hides the add row.
        addItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(optionCount < maxOptions){
                    itemViews[optionCount++].setVisibility(View.VISIBLE);
                    if(optionCount == maxOptions){
                        addItemLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        voteTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  // Only the date can be changed; hour and minute keep the defaults from
                  // initComponents.
                  DatePickerDialog dpd = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {

                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                endYear = year;
                                endMonth = monthOfYear;
                                endDay = dayOfMonth;
                                Calendar calendar = Calendar.getInstance();
                                // Seconds are set to zero before endTimeSeconds is recomputed.
                                calendar.set(endYear, endMonth, endDay, endHour, endMinute, 0);
                                endTimeSeconds = (int) (calendar.getTimeInMillis()/1000);
                                StringBuffer buffer = new StringBuffer();
                                int month = endMonth;
                                int day = endDay;
                                int hour = endHour;
                                int minute = endMinute;
                                buffer.append(endYear + "" + (month + 1) + "").append(day + "").append(hour + ":");
                                if (minute < 10)
                                    buffer.append("0" + minute);
                                else
                                    buffer.append(minute);
                                endTimeView.setText(buffer.toString());
                            }
                        }, endYear, endMonth, endDay);
                // Days before today cannot be picked.
                dpd.getDatePicker().setMinDate(System.currentTimeMillis());
                dpd.show();

              }
          });
        anonymousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        anonymousButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

}

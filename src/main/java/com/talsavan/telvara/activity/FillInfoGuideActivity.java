/*
 * A guide screen that lets the user choose between entering school details and entering work
 * details, each opened through ActivityLauncher.openEditEduCompany. The back key is swallowed, so
 * the title-bar icon is the only way out. That icon sends a status update with value 2 and closes
 * the screen with a slide-down animation. The guide also closes itself when the editor returns
 * result code 36 or 38. Replies to the status update arrive at `handler`, which shows error text
 * as a toast.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.model.EduCompanyModel;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.UserPrefs;

public class FillInfoGuideActivity extends BaseActivity {

  @BindView(R.id.title_bar)
  MyToolBarWidget titleBar;
  @BindView(R.id.fill_school_guide)
  View fillSchoolInfoGuide;
  @BindView(R.id.fill_company_guide)
  View fillCompanyInfoGuide;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fill_info_guide);
    ButterKnife.bind(this);
    titleBar.setLeftIconClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The request is started before finish. Its reply goes to `handler`, which is not tied to
        // the activity still being open.
        RemoteRequests.updateStatus(activity, 2, handler);
        FillInfoGuideActivity.this.finish();
        // Called right after finish so the closing transition uses the push-down animation instead
        // of the default.
        FillInfoGuideActivity.this.overridePendingTransition(0, R.anim.push_down_out);
      }
    });

    ((TextView)fillSchoolInfoGuide.findViewById(R.id.item_setting_name)).setText(R.string.string_id_im_stu);
    ((TextView)fillCompanyInfoGuide.findViewById(R.id.item_setting_name)).setText(R.string.string_id_i_joined_work);
  }

  @OnClick(R.id.fill_school_guide)
  void gotoFillSchoolInfo(){
    String schoolCompany = UserPrefs.getSchoolCompany(activity);
    // prefill with the stored school if there is one
    if (EmptyChecks.isNotEmpty(schoolCompany)){
      EduCompanyModel educationModel = new EduCompanyModel();
      educationModel.schoolCompany = schoolCompany;
      educationModel.majorPost = UserPrefs.getMajorPost(activity);
      ActivityLauncher.openEditEduCompany(activity, 1, educationModel, -1,
          1,35);
    }else {
      ActivityLauncher.openEditEduCompany(activity, 1, null, -1,
          1,35);
    }

  }

  @OnClick(R.id.fill_company_guide)
  void gotoFillCompanyInfo(){
    // The company path passes 2 and 37 where the school path passes 1 and 35, and it never
    // prefills from stored data.
    ActivityLauncher.openEditEduCompany(activity, 2, null, -1,
        1,37);
  }

  /**
   * An empty body consumes the back key, so the system back press does not close the guide.
   */
  @Override public void onBackPressed() {
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only resultCode is checked, so either editor's 36 or 38 closes the guide. Any other result
    // keeps it open.
    switch (resultCode){
      case 36:
      case 38:
        finish();
        break;
    }
  }

  private  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1102:
          // When MediaConstants.enabled is false, even string errors are dropped without a toast.
          if (!MediaConstants.enabled) {
            return;
          }
          if (msg.obj instanceof String) {
            ToastUtil.showShort(msg.obj.toString());
          }
          break;
        default:
          break;
      }
    }
  };
}

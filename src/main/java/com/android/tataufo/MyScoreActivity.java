/*
 * Shows the user's score screen: a total-score circle, male and female circles, and up to six
 * dated score bars, all filled from one server reply. initComponents reads the stored user id and
 * two values from the "userinfo" preferences. On a first visit it leaves the check button in
 * place; on later visits it asks at most once per day to confirm the star-candy cost before
 * calling refreshScore. refreshScore posts the user id, and its callback either shows an error
 * toast or swaps the placeholder layout for the filled one. The views found in initComponents are
 * shared with addListeners and with that callback.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tataufo.model.Request;
import com.android.telvara.model.Scores;
import com.android.tataufo.parser.Scores_Paser;
import com.android.telvara.widget.CircleProgressBar;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.android.telvara.widget.MyCustomTitleViewWidget.OnLeftButtonClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MyScoreActivity extends BaseActivity{
	private MyCustomTitleViewWidget myScore_title;
	CircleProgressBar cpb_boy,cpb_girl,cpb_my;
	private long user_id;
	LinearLayout parent1,parent2;
	ProgressBar[] pbs;
	TextView[] times,scorestxts;
	/**
	 * Read from preferences and true until the first visit stores false; it decides whether the
	 * check button stays visible.
	 */
	private Boolean isFirstScore=true;//第一次,

	@Override
	public void initComponents() {
		myScore_title=(MyCustomTitleViewWidget)findViewById(R.id.myScore_title);
		myScore_title.SetTitleText("我的评分");
		myScore_title.SetLeftButton(R.drawable.title_back_bg, new OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View v) {
				MyScoreActivity.this.finish();
				
			}
		});
		SharedPreferences myScoresp=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			// -100 is the fallback when no id is stored, and refreshScore sends it to the server
			// unchanged.
			user_id=myScoresp.getLong("userid", -100);
			
			isFirstScore=myScoresp.getBoolean("isFirstScore", true);
			
		
		
		parent1=(LinearLayout)findViewById(R.id.myscore_linear1);
		// The result layout stays hidden until a successful reply, when parent2 is hidden in its
		// place.
		parent1.setVisibility(View.GONE);
		parent2=(LinearLayout)findViewById(R.id.myscore_linear2);
		
		cpb_girl=(CircleProgressBar)findViewById(R.id.cpb_girl);
		cpb_boy=(CircleProgressBar)findViewById(R.id.cpb_boy);
		cpb_my=(CircleProgressBar)findViewById(R.id.cpb_my);
		
		pbs=new ProgressBar[]{(ProgressBar)findViewById(R.id.myscore_pr1),(ProgressBar)findViewById(R.id.myscore_pr2),(ProgressBar)findViewById(R.id.myscore_pr3),(ProgressBar)findViewById(R.id.myscore_pr4)
				,(ProgressBar)findViewById(R.id.myscore_pr5),(ProgressBar)findViewById(R.id.myscore_pr6)};
		times=new TextView[]{(TextView)findViewById(R.id.myscore_tv1),(TextView)findViewById(R.id.myscore_tv2),(TextView)findViewById(R.id.myscore_tv3),(TextView)findViewById(R.id.myscore_tv4)
				,(TextView)findViewById(R.id.myscore_tv5),(TextView)findViewById(R.id.myscore_tv6)};
		scorestxts=new TextView[]{(TextView)findViewById(R.id.myscore_tvs1),(TextView)findViewById(R.id.myscore_tvs2),(TextView)findViewById(R.id.myscore_tvs3),(TextView)findViewById(R.id.myscore_tvs4)
				,(TextView)findViewById(R.id.myscore_tvs5),(TextView)findViewById(R.id.myscore_tvs6)};
		
		checkMyScore=(Button)findViewById(R.id.look_myscore);
		
		// On later visits the button is hidden and the day check below decides whether to charge
		// again. On the first visit the button stays and only the flag is saved, so the user loads
		// the score by clicking it.
		if(!isFirstScore){
		//时间控制
				checkMyScore.setVisibility(View.GONE);
			// Midnight of today, but milliseconds are not reset, so the comparison below divides
			// by 1000 to drop them.
			Calendar today=Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE,0);
			today.set(Calendar.SECOND, 0);
			
			// Is -1 when the cost was never confirmed; -1/1000 is 0 in integer division, so the
			// dialog is shown.
			long myscoretime=myScoresp.getLong("scoretime", -1);
			
			// Compares whole seconds, so two midnights that differ only in milliseconds count as
			// equal: a stored 86400123 and a current 86400456 both give 86400, and the score loads
			// without asking.
			if(today.getTimeInMillis()/1000>myscoretime/1000){
				
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setMessage("本次操作要花费5颗星星糖，要继续吗？");
				builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i){
						Calendar today=Calendar.getInstance();
						today.set(Calendar.HOUR_OF_DAY, 0);
						today.set(Calendar.MINUTE,0);
						today.set(Calendar.SECOND, 0);
						// Storing today's midnight marks the charge as taken for the rest of the
						// day; the next day's midnight is greater, so the dialog appears again.
						SharedPreferences.Editor editor= myScoresp.edit();
						editor.putLong("scoretime", today.getTimeInMillis());
						editor.commit();
						refreshScore();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i){}
				});
				builder.create();
				builder.show();
			}
			else{
				refreshScore();
			}
			//时间控制结束
		}
		else{
		
			
			// The flag is cleared at once, before the user confirms anything, so the next visit
			// takes the daily-charge branch.
			SharedPreferences.Editor editor= myScoresp.edit();
			editor.putBoolean("isFirstScore", false);
			editor.commit();
		}
		
		
		
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.myscore_layout);
	}

	@Override
	public void addListeners() {
		// Relies on initComponents having assigned checkMyScore; this path confirms the cost but
		// stores no scoretime.
		checkMyScore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.e("", "我被点击啦啦啦啦啦啦---------------------");
				
				AlertDialog.Builder builder=new AlertDialog.Builder(MyScoreActivity.this);
				builder.setMessage("本次操作要花费5颗星星糖，要继续吗？");
				builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i){
						refreshScore();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i){}
				});
				builder.create();
				builder.show();
				
			}
		});
	}

	@Override
	public void doProgress() {

	}
	/**
	 * Styles the two gender circles, then requests the scores for user_id; every score view is
	 * updated inside the callback, which treats null data as a failed request.
	 */
	public void refreshScore(){
		//解析数据！
		//分别赋值给圆盘和进度条
		cpb_boy.setCircleColor(Color.rgb(77,195,255));
		cpb_girl.setCircleColor(Color.rgb(255,107,142));
		Bitmap bmpgril= BitmapFactory.decodeResource(getResources(), R.drawable.pbgril);
		cpb_girl.setImg(bmpgril);
		Bitmap bmpboy= BitmapFactory.decodeResource(getResources(), R.drawable.pbboy);
		cpb_boy.setImg(bmpboy);
		
		Scores_Paser paser = new Scores_Paser();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", String.valueOf(user_id));
		Request<Scores> req = new Request<Scores>(
				"http://www.sample-app.example/index.php/mobile/data/phone_myscore", map, paser);
		getDataFromServer(req,
				new RequestCallback<Scores>() {

					@Override
					public void progressDate(Scores data) {
						// Three outcomes: no data, a nonzero errtype shown with its errinfo, or
						// errtype 0 with data to display.
						if (null == data) {
							Toast.makeText(MyScoreActivity.this,
									getString(R.string.request_fail),
									Toast.LENGTH_SHORT).show();
						} else if(data.getErrtype()!=0) {
							Toast.makeText(MyScoreActivity.this,
									data.getErrinfo(), Toast.LENGTH_SHORT)
									.show();
						} else {
						
								// Swap the placeholder layout for the filled one.
								parent1.setVisibility(View.VISIBLE);
								parent2.setVisibility(View.GONE);
						//数据存在，则解析出来后 分别赋值给圆盘和进度条
						
						//我的总分
						cpb_my.setScore(data.getScore());
						cpb_my.setCircleColor(getResources().getColor(R.color.score_myscore));
						
						//圆形进度条
						
						cpb_boy.setScore(data.getMalescore());
						cpb_girl.setScore(data.getFemalescore());
						
						
						//直线进度条
						for(int i=0;i<6;i++){
							// Fills up to six bars from myscore in order. With four entries, slots
							// 4 and 5 have their bar, time and score hidden; entries after the
							// sixth are ignored.
							if(data.getMyscore().length>i){
							pbs[i].setProgress(data.getMyscore()[i].getScore());
							times[i].setText(data.getMyscore()[i].getAddtime());
							scorestxts[i].setText(data.getMyscore()[i].getScore()+"分");}
							else{
								pbs[i].setVisibility(View.GONE);
								times[i].setVisibility(View.GONE);
								scorestxts[i].setVisibility(View.GONE);
							}
						}
						
						}	
						
					}
					
					
				}, "正在刷新...");
		
		
		
	}
	
	/**
	 * Reports pause and resume to the analytics agent around the superclass calls.
	 */
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	/**
	 * Visible only on the first visit; its click confirms the cost and loads the score.
	 */
	private Button checkMyScore;//查看我的评分
	
}

/*
 * Lets the user pick a date within a fixed range and returns it to the caller as a three-int array
 * under the "birthday" extra. onCreate reads an incoming array of the same shape to preset the
 * picker. The confirm handler writes the chosen date back in that shape with a one-based month,
 * and cancel returns the same result code with no data.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.TimeUtils;
import com.telvara.tatalib.util.LanguageHelper;
import com.telvara.tatalib.util.TextViewUtils;

import java.util.Calendar;

public class DatePickerActivity extends Activity {
    private Context context=this;

    private int[] birthday;
    private int[] selectedBirthday;
    private  Calendar calendar;

    @BindView(R.id.date_picker)
    DatePicker datePicker;
    @BindView(R.id.date_picker_cancel)
    TextView btnCancel;
    @BindView(R.id.date_picker_confirm)
    TextView btnConfirm;

    private int year;
    private int month;
    private int dayOfMonth;

    @OnClick(R.id.date_picker_cancel)
    void setBtnCancel(){
        // Cancel and confirm both use result code 14, so the caller tells them apart by whether
        // the returned Intent is null.
        setResult(14,null);
        finish();
    }

    @OnClick(R.id.date_picker_confirm)
    void setBtnConfirm(){
        year=datePicker.getYear();
        month=datePicker.getMonth();
        dayOfMonth=datePicker.getDayOfMonth();
        // DatePicker months run from 0 and the array's run from 1: picking 5 March 1992 gives
        // getMonth() 2 and stores {1992, 3, 5}.
        selectedBirthday =new int[]{year,month+1,dayOfMonth};
        Intent intent=new Intent();
        intent.putExtra("birthday", selectedBirthday);
        setResult(14,intent);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_picker);
        ButterKnife.bind(this);
        TextViewUtils.setBold(btnCancel);
        TextViewUtils.setBold(btnConfirm);
        birthday=getIntent().getIntArrayExtra("birthday");

        datePicker.setCalendarViewShown(false);
        calendar=Calendar.getInstance();
        // The picker is limited to 1980 through the last second of 2005, so both a preset date and
        // the user's choice fall inside that span.
        datePicker.setMinDate(TimeUtils.toTimeMillis(1980,1,1,0,0,0));
        datePicker.setMaxDate(TimeUtils.toTimeMillis(2005,12,31,23,59,59));
        // A missing or shorter array falls back to 1 January 1990; otherwise the stored one-based
        // month is shifted back down, so {1992, 3, 5} opens with month index 2, March.
        if(birthday!=null&&birthday.length>=3) {
            datePicker.init(birthday[0], birthday[1]-1, birthday[2], null);
        }else{
            datePicker.init(1990,0,1,null);
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }

}

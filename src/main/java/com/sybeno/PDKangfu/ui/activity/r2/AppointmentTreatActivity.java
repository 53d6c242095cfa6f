/*
 * Shows a seven-day appointment window starting today and lets the user page it one week forward
 * or back. onCreate runs initView, initEvent and initData once: initEvent sets startday and
 * endday, and initData wires the arrows, prints the range and attaches a fresh schedule fragment.
 * Each arrow click shifts both dates by a week, then runs initView and initData again, which
 * re-inflates the layout and writes the studio, customer and date values back onto the activity's
 * own intent.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.ui.fragment.r2.FragmentAppintmentTreat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppointmentTreatActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

    String studioid;
    String endday;
    String startday;
    private TextView et_back, et_next;
    private TextView et_showdate;
    String symptom;
    String studioName;
    String age, customername, et_blockid, et_photo, et_area;
    private EditText et_symptom;
    /**
     * Rejects a space typed as the very first character of the symptom text; returning an empty
     * string drops the input, while null accepts it unchanged.
     */
    private InputFilter filter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.equals(" ") && dstart == 0)//禁止首位输入空格
                return "";
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initData();

    }

    private void initView() {
        setContentView(R.layout.activity_appointment_treat);
        setCommonTitle("预约治疗");
        studioid = getIntent().getStringExtra("studioid");
        studioName = getIntent().getStringExtra("studioName");
        age = getIntent().getStringExtra("age");
        customername = getIntent().getStringExtra("customername");
        et_blockid = getIntent().getStringExtra("et_blockid");
        et_photo = getIntent().getStringExtra("et_photo");
        et_back = (TextView) findViewById(R.id.et_back);
        et_next = (TextView) findViewById(R.id.et_next);
        et_showdate = (TextView) findViewById(R.id.et_showdate);
        // onClick calls this method again and setContentView inflates fresh views, so the text in
        // the old symptom field is saved first and restored into the new one; on the first call
        // the field is still null and symptom stays null.
        if (et_symptom != null) {
            symptom = et_symptom.getText().toString();
        }
        et_symptom = (EditText) findViewById(R.id.et_symptom);
        et_symptom.setFilters(new InputFilter[]{filter});
        et_symptom.setText(symptom);

    }

    private void initEvent() {
        //程序代码要获得当前日期
        //1.创建Date类的无参对象，代表当前时间的毫秒数
        //2.创建日期格式化对象，指定格式化样式
        //3.调用格式化对象方法，日期转换指定格式字符
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        // The window is inclusive and adds 6 days, not 7, so a start on the 10th ends on the 16th;
        // the int product 518,400,000 ms stays below the int limit.
        startday = formatter.format(curDate);
        //创建Date类的无参对象，代表当前时间的毫秒数
        Date date = new Date();
        //date.getTime()当前时间距1970-1-1的毫秒数
        long aftertime = date.getTime() + (6 * 24 * 60 * 60 * 1000);
        //代表date+6天后的日期
        endday = formatter.format(aftertime);
    }

    private void initData() {
        //当前周不允许再往前翻
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        if (!startday.equals(formatter.format(curDate))) {
            et_back.setOnClickListener(this);
        }
        et_next.setOnClickListener(this);

        // substring(5) strips the year and dash from yyyy-MM-dd, so the label reads MM-dd~MM-dd.
        et_showdate.setText(startday.substring(5) + "~" + endday.substring(5));

        // Writing the values onto this activity's own intent keeps getIntent() current after each
        // week change.
        getIntent().putExtra("studioid", studioid);
        getIntent().putExtra("studioName", studioName);
        getIntent().putExtra("startday", startday);
        getIntent().putExtra("endday", endday);
        getIntent().putExtra("age", age);
        getIntent().putExtra("customername", customername);
        getIntent().putExtra("et_blockid", et_blockid);
        getIntent().putExtra("et_photo", et_photo);

        // A new fragment instance replaces any earlier one on every call, including each week change.
        getSupportFragmentManager().beginTransaction().replace(R.id.div_schedule_list, new FragmentAppintmentTreat()).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_back:
                //获取并显示上一周的日期
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // Steps back from the current start: the new end is the day before it and the
                    // new start is seven days before it, so the 10th–16th becomes the 3rd–9th.
                    Date date = formatter.parse(startday);
                    //计算减一周时间的毫秒数
                    long tt = (date.getTime() - (7 * 24 * 60 * 60 * 1000));
                    startday = formatter.format(tt);
                    long ty = (date.getTime() - (24 * 60 * 60 * 1000));
                    endday = formatter.format(ty);
                } catch (ParseException e) {
                    // On a parse failure the dates stay as they were, but the screen is still
                    // rebuilt below.
                    e.printStackTrace();
                }

                // Re-inflates the layout, keeping the symptom text, then republishes the extras
                // and replaces the schedule fragment.
                initView();
                initData();
                break;
            case R.id.et_next:

                //获取并显示下一周的日期
                SimpleDateFormat formatterr = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // Steps forward from the current end: the new start is the next day and the
                    // new end is seven days later, so the 10th–16th becomes the 17th–23rd.
                    Date date = formatterr.parse(endday);
                    //计算加一周时间的毫秒数
                    long tt = (date.getTime() + (7 * 24 * 60 * 60 * 1000));
                    endday = formatterr.format(tt);
                    long ty = (date.getTime() + (24 * 60 * 60 * 1000));
                    startday = formatterr.format(ty);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                initView();
                initData();
                break;
        }
    }
}

/*
 * Two tabs, received and sent red envelopes, each backed by a fragment, with a year-month picker
 * in the title bar. Picking a month resets both fragments to page 1 and makes each reload for that
 * month in yyyy-MM form. The picker's allowed range is built from the dates array that
 * processLogic fills, so initTimePicker must run after those entries are set.
 */
package com.selvalio.im.ui.activity.redenvelope;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.selvalio.im.R;
import com.selvalio.im.databinding.ActivityRedEnvelopeRecordBinding;
import com.selvalio.im.ui.activity.redenvelope.record.ViewPagerAdapter;
import com.selvalio.im.ui.activity.redenvelope.record.receive.ReceiveFragment;
import com.selvalio.im.ui.activity.redenvelope.record.send.SendFragment;
import com.selvalio.im.ui.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RedEnvelopeRecordActivity extends BaseActivity {

    private List<Fragment> fragmentList;
    private List<String> titeList;
    private ViewPagerAdapter viewPagerAdapter;
    public static int index;

    ReceiveFragment receiveFragment;
    SendFragment sendFragment;

    private ActivityRedEnvelopeRecordBinding viewBinding;
    String[] tab;
    /**
     * Year strings for the picker range: [0] is the current year, [1] the previous year and [2]
     * two years back.
     */
    String[] dates = new String[3];

    @Override
    protected void loadViewLayout() {
        viewBinding = ActivityRedEnvelopeRecordBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.getRoot());
    }

    @Override
    protected void processLogic() {
        viewBinding.titleBar.tvTitle.setText("红包明细");
        viewBinding.titleBar.tvRightBlue.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        viewBinding.titleBar.tvRightBlue.setCompoundDrawables(null, null, drawable, null);


        // The title starts at the current month in the same yyyy-MM form that getTime later
        // produces for picked dates.
        SimpleDateFormat yearMonth = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat year = new SimpleDateFormat("yyyy");
        long currentTimeMillis = System.currentTimeMillis();
        String s = yearMonth.format(currentTimeMillis);
        viewBinding.titleBar.tvRightBlue.setText(s);
        dates[0] = year.format(currentTimeMillis);
        tab = new String[]{s, s, s, s};

        Calendar calendar = Calendar.getInstance();
        // Moves calendar back one year, which gives dates[1].
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
        Date date = calendar.getTime();
        dates[1] = year.format(date);

        Calendar calendar2 = Calendar.getInstance();
        // This reads calendar's year, which is already one year back, and subtracts one more, so
        // dates[2] is two years before the current year.
        calendar2.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
        Date date2 = calendar2.getTime();
        dates[2] = year.format(date2);

        // Must come after dates[0] and dates[2] are filled, because initTimePicker parses them as
        // years.
        initTimePicker();
        titeList = new ArrayList<>();
        fragmentList = new ArrayList<>();
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        titeList.add("我收到的");
        titeList.add("我发出的");
        receiveFragment = new ReceiveFragment();
        sendFragment = new SendFragment();
        fragmentList.add(receiveFragment);
        fragmentList.add(sendFragment);
        // The order of the two lists fixes the tab order: received first, sent second.
        viewPagerAdapter.bind(fragmentList, titeList);
        viewBinding.viewpager.setAdapter(viewPagerAdapter);
        viewBinding.tabLayout.setupWithViewPager(viewBinding.viewpager);


        viewBinding.titleBar.tvRightBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pvTime was built by initTimePicker earlier in processLogic.
                pvTime.show();
            }
        });

        viewBinding.titleBar.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewBinding.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private TimePickerView pvTime;

    private void initTimePicker() {
        //控制时间范围
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero based, so the range runs from 23 January of the year in
        // dates[2] to 28 December of the current year.
        startDate.set(Integer.parseInt(dates[2]), 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(Integer.parseInt(dates[0]), 11, 28);
        // Only year and month columns are enabled, so the picked date is reduced to yyyy-MM before
        // it is shown and sent.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                viewBinding.titleBar.tvRightBlue.setText(getTime(date));
                // Both fragments are reset to page 1 before reloading, so paging restarts for the
                // new month.
                receiveFragment.setPage(1);
                sendFragment.setPage(1);
                receiveFragment.getDataFromServer(1, getTime(date));
                sendFragment.getDataFromServer(1, getTime(date));
            }
        }).setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentTextSize(21)
                .setSubmitColor(Color.parseColor("#19BE61"))
                .setCancelColor(Color.parseColor("#19BE61"))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x00FFFFFF) //设置外部遮罩颜色
                .setDecorView(null)
                .isDialog(false)//是否显示为对话框样式
                .build();
    }

    /**
     * A new formatter is created on each call; the same yyyy-MM form is used for the title text
     * and for the fragments' queries.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }
}
